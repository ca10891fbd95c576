package com.infoteria.fenratra.version;

/** Stand-in for the host's product information. */
public final class ProductInfo {
	private ProductInfo() {
	}

	/** Part 1 is the major version, part 2 the build. */
	public static String getVersion(int part) {
		return switch (part) {
		case 1 -> "1";
		case 2 -> "0";
		default -> "";
		};
	}

	public static String getName() {
		return "Stand-in host";
	}
}
