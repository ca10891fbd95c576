package com.infoteria.fenratra.license;

/** An installed licence key. */
public interface LicenseKey {
	String getProductType();

	String getProductName();

	String getExpiryDateByString(String pattern);
}
