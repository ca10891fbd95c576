package com.fenratra.designer.rest.common.util;

import com.infoteria.fenratra.util.mime.Encoder;

import java.io.IOException;

/**
 * base64 変換ライブラリです。
 */
public class Base64Utils {
	
	/**
	 * バイナリをbase64にエンコードします。
	 * @param b エンコード対象バイナリ
	 * @return base64エンコードされたバイナリ
	 * @throws IOException
	 */
	public static byte[] b64encodeBytes(byte[] b) throws IOException {
		return Encoder.encode(b, "base64");
	}

	/**
	 * バイナリをbase64にエンコードします。
	 * @param b エンコード対象バイナリ
	 * @return base64エンコードされた文字列
	 * @throws IOException
	 */
	public static String b64encode(byte[] b) throws IOException {
		// Base64 output is plain ASCII, so decoding it as UTF-8 gives the same characters.
		return new String(Encoder.encode(b, "base64"), "utf-8");
	}

	/**
	 * バイナリをbase64からデコードします。
	 * @param b デコード対象バイナリ
	 * @return base64デコードされたバイナリ
	 * @throws IOException
	 */
	public static byte[] b64decodeBytes(byte[] b) throws IOException {
		return Encoder.decode(b, "base64");
	}

	/**
	 * バイナリをbase64からデコードします。
	 * @param b64string デコード対象文字列
	 * @return base64デコードされたバイナリ
	 * @throws IOException
	 */
	public static byte[] b64decode(String b64string) throws IOException {
		// A null string throws before decoding. The text is turned into UTF-8 bytes first.
		return b64decodeBytes(b64string.getBytes("utf-8"));
	}

}
