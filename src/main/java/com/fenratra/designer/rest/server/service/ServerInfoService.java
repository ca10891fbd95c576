/*
 * Builds the server description for the info endpoint as a DataMap holding four nested maps:
 * product version from ProductInfo, installation and data directories from PathManager, operating
 * system details, and Java runtime details from JVM system properties and defaults. getServerInfo
 * calls one private builder per section and stores each result under its ResponseParams key, and
 * the builders share no state. A license builder reloads license keys from ALM and gathers license
 * and option names, with generateLicenseName putting the product name into each license name.
 */
package com.fenratra.designer.rest.server.service;

import com.fenratra.designer.rest.common.data.DataArray;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.license.ALM;
import com.infoteria.fenratra.license.LicenseKey;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.util.file.FileUtil;
import com.infoteria.fenratra.version.ProductInfo;

import java.util.Locale;
import java.util.TimeZone;

public class ServerInfoService extends AbstractService {
    public ServerInfoService(Logger logger) {
        super(logger);
    }

    /**
     * Each call rebuilds every section from scratch, so the result follows current system
     * properties and paths and nothing is cached.
     */
    public DataMap getServerInfo(Locale locale) {
        DataMap data;
        DataMap version;
        DataMap location;
        DataMap os;
        DataMap java;

        //** Version
        version = buildVersionMap();
        //** Location
        location = buildLocationMap();
        //** OS
        os = buildOsMap();
        //** Java
        java = buildJavaMap();

        // data
        data = new DataMap();
        data.putDataMap(ResponseParams.VERSION.getKey(), version);
        data.putDataMap(ResponseParams.LOCATION.getKey(), location);
        data.putDataMap(ResponseParams.OS.getKey(), os);
        data.putDataMap(ResponseParams.JAVA.getKey(), java);

        return data;
    }

    // Version
    private DataMap buildVersionMap() {
        DataMap version = new DataMap();

        // Both version strings come from ProductInfo.getVersion and differ only in the argument
        // passed.
        version.putString(ResponseParams.VERSION_MAJOR.getKey(), ProductInfo.getVersion(1));
        version.putString(ResponseParams.VERSION_BUILD.getKey(), ProductInfo.getVersion(2));

        return version;
    }

    // Location
    private DataMap buildLocationMap() {
        DataMap location = new DataMap();

        // Both directory paths go through the same FileUtil.normalizeSeparator call before being
        // stored.
        location.putString(ResponseParams.LOCATION_INSTALLATION_DIRECTORY.getKey(), FileUtil.normalizeSeparator(PathManager.getInstallationPath()));
        location.putString(ResponseParams.LOCATION_DATA_DIRECTORY.getKey(), FileUtil.normalizeSeparator(PathManager.getDataDirPath()));

        return location;
    }

    // OS
    private DataMap buildOsMap() {
        DataMap os = new DataMap();

        // System.getProperty returns null for a property the JVM does not set, and that null goes
        // to putString unchanged.
        os.putString(ResponseParams.OS_ARCHITECTURE.getKey(), System.getProperty("os.arch"));
        os.putString(ResponseParams.OS_NAME.getKey(), System.getProperty("os.name"));
        os.putString(ResponseParams.OS_VERSION.getKey(), System.getProperty("os.version"));
        // This describes the JVM default, not the locale of the request; Locale.toString gives
        // forms such as "en_US".
        os.putString(ResponseParams.OS_LOCALE.getKey(), Locale.getDefault().toString());
        // toZoneId().getId() yields a region ID such as "Europe/Paris" when the default zone has
        // one, rather than a short abbreviation.
        os.putString(ResponseParams.OS_TIMEZONE.getKey(), TimeZone.getDefault().toZoneId().getId());

        return os;
    }

    // Java
    private DataMap buildJavaMap() {
        DataMap java = new DataMap();

        java.putString(ResponseParams.JAVA_VENDOR.getKey(), System.getProperty("java.vendor"));
        java.putString(ResponseParams.JAVA_VERSION.getKey(), System.getProperty("java.version"));
        // HotSpot-based JVMs set sun.arch.data.model, typically to "64" or "32"; other JVMs may
        // leave it null.
        java.putString(ResponseParams.JAVA_DATA_MODEL.getKey(), System.getProperty("sun.arch.data.model"));

        return java;
    }

    /**
     * License Map.
     */
    private DataMap buildLicenseMap(Locale locale) {
        // The reload runs before getLicenseKeys so that the keys read reflect the current license
        // state.
        ALM.reload();
        LicenseKey[] licenses = ALM.getLicenseKeys();
        DataMap licenseList = new DataMap();

        for (int i = 0; i < licenses.length; i++) {
            if (!licenses[i].getProductType().equals("lic")) {
                licenseList.putString(ResponseParams.LICENSE_TYPE.getKey(), licenses[i].getProductType());
                licenseList.putString(ResponseParams.LICENSE_NAME.getKey(), generateLicenseName(licenses[i].getProductName(), ProductInfo.getName()));
                licenseList.putString(ResponseParams.LICENSE_EXPIRE_DATE.getKey(), licenses[i].getExpiryDateByString("yyyy-MM-dd"));
            }
        }

        //** options
        String[] adapters = ALM.getLicenseDispNames(2, locale.toString());
        DataArray<DataMap> options = new DataMapArray();

        for (int i = 0; i < adapters.length; i++) {
            DataMap option = new DataMap();
            option.putString(ResponseParams.LICENSE_NAME.getKey(), adapters[i].toString());
            options.add(option);
        }
        // The options array is stored under its own key in the same map as the license fields, so
        // a single map carries both.
        licenseList.putDataArray(ResponseParams.LICENSE_OPTIONS.getKey(), options);

        return licenseList;
    }

    private String generateLicenseName(String nameOfLicense, String nameOfAsVersion) {
        // replaceAll reads its first argument as a regular expression; this literal has no
        // metacharacters, so every occurrence is replaced. With product name "N", "FENRATRA Warp
        // Adapter" becomes "N Adapter".
        return nameOfLicense.replaceAll("FENRATRA Warp", nameOfAsVersion);
    }
}
