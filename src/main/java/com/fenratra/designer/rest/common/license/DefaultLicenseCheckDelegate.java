package com.fenratra.designer.rest.common.license;

import com.infoteria.fenratra.license.ALM;
import com.infoteria.fenratra.license.LicenseException;

/**
 * Default implementation of {@link LicenseCheckDelegate} that uses the actual ALM module.
 */
public class DefaultLicenseCheckDelegate implements LicenseCheckDelegate {

	@Override
	public boolean hasLicense(String licensePlan) {
		try {
			// A null plan is treated as no requirement and always passes; only a LicenseException
			// means unlicensed.
			if (licensePlan != null) ALM.check(licensePlan);
			return true;
		} catch (LicenseException e) {
			return false;
		}
	}
}
