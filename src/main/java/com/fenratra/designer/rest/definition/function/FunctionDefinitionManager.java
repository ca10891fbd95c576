/*
 * Holds the function definitions read from flow jars, per language, and answers lookups by name,
 * category and licence. Loading opens each jar's XMF entry for every LANG and parses it through a
 * SAX handler that calls addFunction once per function. addFunction appends the function to a flat
 * list, a name index and a category index, all keyed first by language. Adding and clearing are
 * synchronized, while lookups read the maps without locking. clear empties all three maps
 * together.
 */
package com.fenratra.designer.rest.definition.function;

import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.DefinitionHandlerFactory;
import com.fenratra.designer.rest.definition.common.manager.AbstractJarSaxDefinitionManager;
import com.fenratra.designer.rest.definition.function.handler.FunctionSaxHandler;
import com.fenratra.designer.rest.definition.function.model.Function;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.stream.Collectors;

public class FunctionDefinitionManager extends AbstractJarSaxDefinitionManager {

    /**
     * Functions per language, in the order they were added; getLicensedFunctions filters this
     * list.
     */
    private final Map<LANG, List<Function>> _functions = new ConcurrentHashMap<>();
    /**
     * Maps language, then function name, to every function with that name; functions sharing a
     * name share one list.
     */
    private final Map<LANG, Map<String, List<Function>>> _nameIndex = new ConcurrentHashMap<>();
    private final Map<LANG, Map<String, List<Function>>> _categoryIndex = new ConcurrentHashMap<>();

    /**
     * The constructor is private, so the Holder's instance is the only one; it is built when
     * getInstance first loads Holder.
     */
    private FunctionDefinitionManager() {
    }

    private static class Holder {
        private static final FunctionDefinitionManager INSTANCE = new FunctionDefinitionManager();
    }

    public static FunctionDefinitionManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected void loadFromJar(File jar) throws DefinitionException {
        try (FlowJarFile flowJarFile = new FlowJarFile(jar)) {
            for (LANG lang : LANG.values()) {
                // The entry is looked up by the constant's name; a language with no entry in this
                // jar is skipped.
                JarEntry xmfEntry = flowJarFile.getXMFEntry(lang.name());
                if (xmfEntry != null) {
                    try (InputStream in = flowJarFile.getInputStream(xmfEntry)) {
                        FunctionSaxHandler handler = DefinitionHandlerFactory.createFunctionHandler(lang, this::addFunction);
                        loadDefinition(in, handler);
                    }
                }
            }
        } catch (IOException e) {
            // Failures opening the jar or reading any entry surface as DefinitionException 5601,
            // naming the jar.
            throw new DefinitionException(String.format("Failed to read xmf file in %s", jar.getName()), 5601, e);
        }
    }

    @Override
    public synchronized void clear() {
        _functions.clear();
        _nameIndex.clear();
        _categoryIndex.clear();
    }

    public synchronized void addFunction(Function func) {
        // The language key comes from the function's own lang string via LANG.fromString, not from
        // the lang the handler was created with.
        LANG lang = LANG.fromString(func.getLang());
        _functions.computeIfAbsent(lang, k -> new ArrayList<>()).add(func);
        _nameIndex.computeIfAbsent(lang, k -> new HashMap<>())
                .computeIfAbsent(func.getName(), k -> new ArrayList<>()).add(func);
        _categoryIndex.computeIfAbsent(lang, k -> new HashMap<>())
                .computeIfAbsent(func.getCategory(), k -> new ArrayList<>()).add(func);
    }

    public List<Function> findByName(LANG lang, String name) {
        // Returns the stored list itself, not a copy, so callers must not modify it. An unknown
        // language or name gives an empty list.
        return _nameIndex.getOrDefault(lang, Collections.emptyMap())
                .getOrDefault(name, Collections.emptyList());
    }

    public List<Function> findByCategory(LANG lang, String category) {
        return _categoryIndex.getOrDefault(lang, Collections.emptyMap())
                .getOrDefault(category, Collections.emptyList());
    }

    /**
     * Narrows the name matches to an exact category and returns a new list. category must not be
     * null, because equals is called on it.
     */
    public List<Function> findByNameAndCategory(LANG lang, String name, String category) {
        return findByName(lang, name).stream()
                .filter(c -> category.equals(c.getCategory()))
                .collect(Collectors.toList());
    }

    /**
     * An unknown language yields an empty list. The result is unmodifiable and rebuilt on every
     * call, so the licence check runs again each time.
     */
    public List<Function> getLicensedFunctions(LANG lang) {
        return _functions.getOrDefault(lang, Collections.emptyList()).stream()
                .filter(this::isFunctionLicensed)
                .collect(Collectors.toUnmodifiableList());
    }

    private boolean isFunctionLicensed(Function function) {
        return LicenseChecker.hasLicense(function.getRequiredLicense());
    }

    /* For test */
    public synchronized void appendFromTest(LANG lang, String xmlString) throws DefinitionException {
        try (InputStream stream = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8))) {
            FunctionSaxHandler handler = DefinitionHandlerFactory.createFunctionHandler(lang, this::addFunction);
            loadDefinition(stream, handler);
        } catch (IOException e) {
            throw new DefinitionException("Failed to read file : %s", 5003, e);
        }
    }

    /* For test */
    public synchronized void clearForTest() {
        clear();
    }

}
