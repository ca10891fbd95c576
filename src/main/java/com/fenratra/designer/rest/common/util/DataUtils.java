package com.fenratra.designer.rest.common.util;

import com.fenratra.designer.rest.common.data.DataArray;
import com.fenratra.designer.rest.common.data.StringArray;
import com.fenratra.designer.rest.common.data.ValueType;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;

public final class DataUtils {
	
	private DataUtils() {
	}
	
	/**
	 * StringArrayをseperator区切りで連結したStringを返す
	 * @param arr StringArray
	 * @param seperator 区切り文字
	 * @return StringArrayをseperator区切りで組み立てたString
	 */
	public static String getStringFromArray(DataArray<String> arr, String seperator) {
		StringBuilder result = new StringBuilder();
		for (String s : arr.getList()) {
			result.append(s).append(seperator);
		}
		// Removes the separator appended after the last element. For ["a","b"] with "," the
		// builder holds "a,b," and ends as "a,b". An empty list returns "".
		if (result.length() > 0) result.setLength(result.length() - seperator.length());
		return result.toString();
	}
	
	/**
	 * String値をseperator区切りに従ってStringArrayにして返す
	 * @param valueString 文字列
	 * @param seperator　区切り文字(split関数の引数と同等)
	 * @return 文字列を文字列の配列にまとめたもの
	 */
	public static DataArray<String> getArrayFromString(String valueString, String seperator) {
		DataArray<String> arr = new StringArray();
		// The separator is a regular expression, so "." or "|" must be escaped. Trailing empty
		// strings are dropped, so "a,b,," gives [a,b] and "" gives one empty element.
		for (String s : valueString.split(seperator)) {
			arr.add(s);
		}
		return arr;
	}

	/**
	 * "on"および"true"（大文字小文字は問わない）を真とし、それ以外を偽とする。
	 * @param str "on" or "true"
	 * @return true or falseのbool変数を返す。
	 */
	public static boolean getBooleanByString(String str) {
		// A null string gives false, because equalsIgnoreCase returns false for null.
		if (ConstantValues.ON.equalsIgnoreCase(str)) {
			return true;
		}
		if (ConstantValues.TRUE.equalsIgnoreCase(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * "on"および"true"（大文字小文字は問わない）を真とし、それ以外を偽とする。もしnullならfalseを返す
	 * @param obj 判定対象のオブジェクト
	 * @return true or falseのbool変数を返す。
	 */
	public static boolean getBooleanByObject(Object obj) {
		// Uses toString, so Boolean.TRUE and a string like "ON" both count as true.
		return (obj == null ? false : getBooleanByString(obj.toString()));
	}
	
	/**
	 * onやtrueに対して"true"、それ以外に対して"false"を返します。
	 * @param str 判定対象の文字列
	 * @return "true" or "false"
	 */
	public static String getBooleanStringByString(String str) {
		return getBooleanByString(str) ? ConstantValues.TRUE : ConstantValues.FALSE;
	}
	
	/**
	 * 文字列を整数に変換して返します
	 * @param str 変換対象の文字列
	 * @param key エラー時に報告するキー名
	 * @return 変換した整数値
	 * @throws DataTypeMismatchException 整数に変換できない場合
	 */
	public static int getIntegerByString(String str, String key) throws DataTypeMismatchException {
		try {
			// Null, non-numeric text and values outside the int range all throw
			// NumberFormatException. "2147483648" fails this way.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			// For null input the reported type is "null".
			String actualType = (str == null) ? "null" : str.getClass().getSimpleName();
            throw new DataTypeMismatchException(key, ValueType.NUMBER.getValue(),
                    String.format("Type mismatch for key '%s': expected %s, but found %s.",
                            key, ValueType.NUMBER.getValue(), actualType));
		}
	}
}
