/*
 * Lists the stream format names and parses them case-insensitively after trimming. It also picks
 * one format from an accept value, falling back to BINARY when that value is empty, ALL or
 * unparsable.
 */
package com.fenratra.designer.rest.definition.component;

/**
 * ストリームのフォーマットタイプを表すEnum
 */
public enum StreamFormat {
	BINARY,
	TEXT,
	HTML,
	ParameterList,
	Record,
	CSV,
	FixedLength,
	MIME,
	XML,
	JSON,
	ALL;

	/**
	 * 文字列からStreamFormatに変換する
	 *
	 * @param value 変換する文字列
	 * @return 対応するStreamFormat
	 * @throws IllegalArgumentException 無効な値の場合
	 */
	public static StreamFormat fromString(String value) {
		for (StreamFormat format : values()) {
			// A null value makes trim() throw NullPointerException. Mixed-case names also match,
			// so " parameterlist " gives ParameterList.
			if (format.name().equalsIgnoreCase(value.trim())) {
				return format;
			}
		}
		throw new IllegalArgumentException("Invalid stream format: " + value);
	}

	/**
	 * acceptパラメータから最初のフォーマットタイプを取得する(セミコロン区切りの場合はその最初のタイプのみ)
	 * 省略時または"ALL"の場合はBINARY
	 *
	 * @param accept acceptパラメータの値
	 * @return 優先されるStreamFormat
	 */
	public static StreamFormat getDefaultFromAccept(String accept) {
		if (accept == null || accept.trim().isEmpty()) {
			return BINARY; // 省略時はBINARY
		}

		if ("ALL".equalsIgnoreCase(accept.trim())) {
			return BINARY; // "ALL"の場合はBINARY
		}

		// セミコロン区切りから最初の値のみを使用
		String[] formats = accept.split(";");
		try {
			// Only the first segment is tried: "csv;xml" gives CSV, while "foo;xml" gives BINARY
			// without looking at XML.
			StreamFormat first = fromString(formats[0]);
			return first == ALL ? BINARY : first; // "ALL"の場合はBINARY
		} catch (IllegalArgumentException e) {
			// 無効な値の場合はBINARYをデフォルトとして返す
			return BINARY;
		}
	}
}
