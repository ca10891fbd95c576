package com.fenratra.designer.rest.common.license;

/**
 * Functional interface for license checking.
 * This abstraction allows replacing the ALM-based implementation.
 */
@FunctionalInterface
public interface LicenseCheckDelegate {
	/**
	 * Returns whether the plan is available; the default treats a null plan as available.
	 */
	boolean hasLicense(String licensePlan);
}
