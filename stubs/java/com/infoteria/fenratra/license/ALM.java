package com.infoteria.fenratra.license;

/** Stand-in for the host's licence server: it holds no key and refuses every check. */
public final class ALM {
	private ALM() {
	}

	public static void check(String plan) throws LicenseException {
		throw new LicenseException("No licence for " + plan);
	}

	public static void reload() {
	}

	public static LicenseKey[] getLicenseKeys() {
		return new LicenseKey[0];
	}

	public static String[] getLicenseDispNames(int type, String locale) {
		return new String[0];
	}
}
