package com.fenratra.designer.rest.common.license;

/**
 * License checker delegating to a {@link LicenseCheckDelegate}, by default the ALM module.
 */
public final class LicenseChecker {

	/**
	 * Static and shared, so setDelegate changes the result of every later check.
	 */
	private static LicenseCheckDelegate _delegate = new DefaultLicenseCheckDelegate();

	private LicenseChecker() {
	}

	/**
	 * Sets a delegate for license checking. Package-private.
	 *
	 * @param delegate the delegate to use for license checking
	 */
	static void setDelegate(LicenseCheckDelegate delegate) {
		_delegate = delegate;
	}

	/**
	 * Checks if the specified license plan is available.
	 *
	 * @param licensePlan the license plan to check (e.g., "plan-standard")
	 * @return true if the license is valid, false otherwise
	 */
	public static boolean hasLicense(String licensePlan) {
		return _delegate.hasLicense(licensePlan);
	}

	/**
	 * Checks if a license of plan-coreplus or higher is available.
	 * Returns true if plan-coreplus, plan-coredoubleplus, plan-standard or plan-enterprise is available.
	 *
	 * @return true if the license plan is plan-coreplus or higher, false otherwise
	 */
	public static boolean hasLicenseAboveCoreplus() {
		// Each tier falls through to the next higher one, so any higher plan passes. This check
		// may ask the delegate up to four times.
		return hasLicense("plan-coreplus") || hasLicenseAboveCoredoubleplus();
	}

	/**
	 * Checks if a license of plan-coredoubleplus or higher is available.
	 * Returns true if plan-coredoubleplus, plan-standard or plan-enterprise is available.
	 *
	 * @return true if the license plan is plan-coredoubleplus or higher, false otherwise
	 */
	public static boolean hasLicenseAboveCoredoubleplus() {
		return hasLicense("plan-coredoubleplus") || hasLicenseAboveStandard();
	}

	/**
	 * Checks if a license of plan-standard or higher is available.
	 * Returns true if plan-standard or plan-enterprise is available.
	 *
	 * @return true if the license plan is plan-standard or higher, false otherwise
	 */
	public static boolean hasLicenseAboveStandard() {
		// Top two plans: enterprise is asked only when standard is missing.
		return hasLicense("plan-standard") || hasLicense("plan-enterprise");
	}

	/**
	 * Checks if a plan-enterprise license is available.
	 *
	 * @return true if plan-enterprise is available, false otherwise
	 */
	public static boolean hasLicenseAboveEnterprise() {
		// Only plan-enterprise is checked, as no higher plan exists.
		return hasLicense("plan-enterprise");
	}
}
