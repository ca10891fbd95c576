package com.fenratra.designer.rest.common.license;

/**
 * Enum representing the required license levels for different operations.
 */
public enum RequiredLicense {


	CORE,

	COREPLUS,

	COREDOUBLEPLUS,
	/**
	 * Standard edition
	 */
	STANDARD,
	/**
	 * Enterprise edition
	 */
	ENTERPRISE;
	/**
	 * Check if this license requirement is satisfied.
	 *
	 * @return true if the current license meets this requirement
	 */
	public boolean isSatisfied() {
		// CORE needs no check; every other level accepts its own plan or any higher one.
		switch (this) {
		case CORE:
			return true;
		case COREPLUS:
			return LicenseChecker.hasLicenseAboveCoreplus();
		case COREDOUBLEPLUS:
			return LicenseChecker.hasLicenseAboveCoredoubleplus();
		case STANDARD:
			return LicenseChecker.hasLicenseAboveStandard();
		case ENTERPRISE:
			return LicenseChecker.hasLicenseAboveEnterprise();
		default:
			// Unreachable for the current constants; present so the method returns on every path.
			return false;
		}
	}
}
