/*
 * Holds the single shared registry of connection types loaded from component jars, with their
 * per-language metadata, converters and the connection factory. init must run before the query
 * methods. It loads all metadata, files each language's metadata under its connection type,
 * registers each entry class with the engine's entry factory, reorders the types into a fixed
 * display order and builds the ConnectionFactory. Later lookups read _converterInfoMap.
 * getConverterByType delegates to a converter factory that the constructor fills with one
 * converter per built-in type, on top of the MetadataConnectionConverter supplier given when it is
 * created.
 */
package com.fenratra.designer.rest.definition.connection;

import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.connection.converter.ConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.ConnectionConverterFactory;
import com.fenratra.designer.rest.definition.connection.converter.FtpConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.GenericConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.HttpConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.Imap4ConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.JndiConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.MetadataConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.Pop3ConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.QueueConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.RdbConnectionConverter;
import com.fenratra.designer.rest.definition.connection.converter.SmtpConnectionConverter;
import com.fenratra.designer.rest.definition.connection.model.ConnectionConverterInfo;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.fenratra.designer.rest.definition.connection.parser.ConnectionMetadataLoader;
import com.fenratra.designer.rest.definition.connection.parser.ConnectionMetadataParser;
import com.fenratra.designer.rest.definition.connection.parser.DefaultPropertyFactory;
import com.fenratra.designer.rest.definition.connection.util.ConnectionIconCopier;
import com.infoteria.fenratra.connection.ConnectionFactory;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.definition.Struct;
import com.infoteria.fenratra.definition.StructFactory;
import com.infoteria.fenratra.flowengine2.jar.JarManager;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConnectionDefinitionManager {


    /**
     * Keyed by connection type and replaced by a reordered copy at the end of init; before that
     * call it is empty, so every type counts as unsupported.
     */
    private Map<String, ConnectionConverterInfo> _converterInfoMap = new LinkedHashMap<>();
    /**
     * Stays null until init reaches createFactory.
     */
    private ConnectionFactory _factory;

    private final ConnectionConverterFactory _converterFactory = new ConnectionConverterFactory(MetadataConnectionConverter::new);

    private ConnectionDefinitionManager() {
        _converterFactory.registerConverter("RDBConnection",     RdbConnectionConverter::new);
        _converterFactory.registerConverter("HTTPConnection",    HttpConnectionConverter::new);
        _converterFactory.registerConverter("FTPConnection",     FtpConnectionConverter::new);
        _converterFactory.registerConverter("SMTPConnection",    SmtpConnectionConverter::new);
        _converterFactory.registerConverter("POP3Connection",    Pop3ConnectionConverter::new);
        _converterFactory.registerConverter("IMAP4Connection",   Imap4ConnectionConverter::new);
        _converterFactory.registerConverter("QueueConnection",   QueueConnectionConverter::new);
        _converterFactory.registerConverter("JNDIConnection",    JndiConnectionConverter::new);
        _converterFactory.registerConverter("CommonConnection",  GenericConnectionConverter::new);
    }

    /**
     * Holder is loaded only on the first getInstance call, and JVM class initialization guarantees
     * that INSTANCE is created once, even when several threads call at the same time.
     */
    private static class Holder {
        private static final ConnectionDefinitionManager INSTANCE = new ConnectionDefinitionManager();
    }

    public static ConnectionDefinitionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init() throws DefinitionException {
        ConnectionMetadataLoader loader = new ConnectionMetadataLoader(
            new ConnectionMetadataParser(new DefaultPropertyFactory()),
            getJarManager(),
            new ConnectionIconCopier()
        );

        Map<String, Map<LANG, ConnectionMetadata>> loadedMap = loader.loadAll();

        // addEntryFactory runs once per language, so a type with two languages registers the same
        // entry class twice. A missing or non-Struct class aborts init with the map only partly
        // filled.
        for (Map<LANG, ConnectionMetadata> values : loadedMap.values()) {
            for (Map.Entry<LANG, ConnectionMetadata> entry : values.entrySet()) {
                registerMetaData(entry.getValue(), entry.getKey());
                addEntryFactory(entry.getValue());
            }
        }

        // Sorting must follow the loop, because registerMetaData inserts types in load order.
        this._converterInfoMap = sortMapByCustomOrder(this._converterInfoMap);
        this._factory = createFactory(loadedMap);
    }

    private ConnectionFactory createFactory(Map<String, Map<LANG, ConnectionMetadata>> loadedMap) throws DefinitionException {

        try {
            ConnectionFactory factory = new DefaultConnectionFactory("FLOW_CONF_CONNECTIONS_CONNECTIONENTRY_XCONF");

            for (Map.Entry<String, Map<LANG, ConnectionMetadata>> parentEntry: loadedMap.entrySet()) {
                // Only one class name is registered per type, taken from whichever entry the inner
                // map yields first; types with an empty language map are skipped.
                var iterator = parentEntry.getValue().entrySet().iterator();
                if (iterator.hasNext()) {
                    var entry = iterator.next();
                    factory.registerConnectionType(parentEntry.getKey(), entry.getValue().getClassName());
                }
            }
            return factory;
        } catch (IOException | com.infoteria.fenratra.definition.DefinitionException e) {
            // The IOException and the engine's own DefinitionException are both rethrown as this
            // package's DefinitionException with code 5000.
            throw new DefinitionException("Failed to create ConnectionFactory", 5000, e);
        }
    }

    /**
     * For example, keys CommonConnection, MyConn, HTTPConnection, RDBConnection come out as
     * RDBConnection, HTTPConnection, MyConn, CommonConnection; other types keep their relative
     * order between the fixed ones and CommonConnection.
     */
    public Map<String, ConnectionConverterInfo> sortMapByCustomOrder(Map<String, ConnectionConverterInfo> originalMap) {
        List<String> keyOrder = Arrays.asList(
                "RDBConnection", "HTTPConnection", "FTPConnection", "SMTPConnection",
                "POP3Connection", "IMAP4Connection", "QueueConnection", "JNDIConnection"
        );

        Map<String, ConnectionConverterInfo> sortedMap = new LinkedHashMap<>();

        // Step 1: Items matching `keyOrder`, in the given order
        for (String key : keyOrder) {
            if (originalMap.containsKey(key)) {
                sortedMap.put(key, originalMap.get(key));
            }
        }

        // Step 2: Append all other entries (except "CommonConnection")
        for (Map.Entry<String, ConnectionConverterInfo> entry : originalMap.entrySet()) {
            if (!"CommonConnection".equalsIgnoreCase(entry.getKey()) && !sortedMap.containsKey(entry.getKey())) {
                sortedMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Step 3: Append "CommonConnection" at the end if present
        if (originalMap.containsKey("CommonConnection")) {
            sortedMap.put("CommonConnection", originalMap.get("CommonConnection"));
        }

        return sortedMap;
    }

    private JarManager getJarManager() {
        JarManager jm = new JarManager();
        // Scans the components folder under the system library path, then the component library
        // path.
        jm.addTargetDirectory(new File(PathManager.getSystemLibraryPath() + PathManager.separator + "components"));
        jm.addTargetDirectory(new File(PathManager.getComponentLibraryPath()));
        return jm;
    }

    private void registerMetaData(ConnectionMetadata metadata, LANG lang) {
        // Use connection type (not display name) as key for reliable lookup from connection definitions
        String type = metadata.getName();

        // One info object gathers every language of a type; putting an existing key again leaves
        // its LinkedHashMap position unchanged.
        ConnectionConverterInfo info = _converterInfoMap.get(type);
        if (info == null) {
            info = new ConnectionConverterInfo(type);
        }
        info.putMetadata(lang, metadata);

        _converterInfoMap.put(type, info);
    }

    private void addEntryFactory(ConnectionMetadata metadata) throws DefinitionException {
        StructFactory entryFactory = ConnectionManager.getConnectionEntryFactory();

        try {
            // Class.forName resolves the entry class through this class's loader, and asSubclass
            // rejects any class that does not extend Struct; both failures map to code 2901 with
            // the display name.
            entryFactory.addMapType(metadata.getName(), Class.forName(metadata.getEntry()).asSubclass(Struct.class));
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new DefinitionException(String.format("Failed to init connection : %s", metadata.getDisplayName()), 2901, e);
        }
    }

    public ConnectionFactory getConnectionFactory() {
        return this._factory;
    }

    public boolean isSupportedType(String type) {
        return _converterInfoMap.get(type) != null;
    }

    public Set<String> getSupportedTypes() {
        // Returns the map's live key view, in the order set by sortMapByCustomOrder.
        return _converterInfoMap.keySet();
    }

    public String getConnectionType(String type) {
        // The type must be supported: an unknown type yields a null info and a
        // NullPointerException.
        return _converterInfoMap.get(type).getConnectionType();
    }

    public ConnectionConverter getConverterByType(String type) throws DefinitionException {
        // Converters are always built from the English metadata, which is null for an unknown
        // type.
        ConnectionMetadata metadata = getConnectionMetadata(type);
        return _converterFactory.getConverterByType(type, metadata);
    }

    public ConnectionMetadata getConnectionMetadata(String type) {
        return getConnectionMetadata(type, LANG.en.name());
    }

    public List<ConnectionMetadata> getLicensedConnectionMetadataList(LANG lang) {
        List<ConnectionMetadata> ret = new ArrayList<>();
        for (Map.Entry<String, ConnectionConverterInfo> entry : _converterInfoMap.entrySet()) {
            // The license is judged on the English metadata, but the returned entry is in the
            // requested language. Types lacking that language are left out, and the list follows
            // the sorted order.
            if (hasLicenseWithConnectionType(entry.getKey())) {

                ConnectionMetadata connectionMetadata = entry.getValue().getConnectionMetadata(lang);
                if (connectionMetadata != null) {
                    ret.add(connectionMetadata);
                }
            }
        }
        return ret;
    }

    /**
     * LANG.fromString maps a locale that is not a LANG constant to the default language.
     */
    public ConnectionMetadata getConnectionMetadata(String type, String locale) {
        ConnectionConverterInfo info = _converterInfoMap.get(type);
        if (info == null) {
            // An unknown type gives null rather than an exception.
            return null;
        }
        return info.getConnectionMetadata(LANG.fromString(locale));
    }

    private boolean hasLicenseWithConnectionType(String connectionType) {
        ConnectionMetadata metadata = getConnectionMetadata(connectionType);
        // A type with no English metadata or no required license counts as licensed; only a
        // non-empty license name is checked.
        if (metadata != null) {
            String requiredLicence = metadata.getRequiredLicense();
            if (!StringUtil.isEmpty(requiredLicence)) {
                return LicenseChecker.hasLicense(requiredLicence);
            }
        }
        return true;
    }

}
