package com.fenratra.designer.rest.common.license;

/** Lets a test run code that sits behind the licence check, then puts the refusing check back. */
public final class TestLicense {

	private TestLicense() {
	}

	public static void grantAll() {
		LicenseChecker.setDelegate(plan -> true);
	}

	public static void restore() {
		LicenseChecker.setDelegate(new DefaultLicenseCheckDelegate());
	}
}
