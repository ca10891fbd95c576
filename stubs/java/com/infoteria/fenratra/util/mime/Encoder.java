package com.infoteria.fenratra.util.mime;

import java.io.IOException;
import java.util.Base64;

/** The host's transfer encodings; only base64 is known. */
public final class Encoder {
	private Encoder() {
	}

	public static byte[] encode(byte[] data, String encoding) throws IOException {
		check(encoding);
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data, String encoding) throws IOException {
		check(encoding);
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	private static void check(String encoding) throws IOException {
		if (!"base64".equalsIgnoreCase(encoding)) throw new IOException("Unsupported encoding: " + encoding);
	}
}
