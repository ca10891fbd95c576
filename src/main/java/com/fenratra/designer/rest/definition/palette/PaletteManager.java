package com.fenratra.designer.rest.definition.palette;

import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.DefinitionHandlerFactory;
import com.fenratra.designer.rest.definition.common.manager.AbstractSaxDefinitionManager;
import com.fenratra.designer.rest.definition.palette.handler.PaletteSaxHandler;
import com.fenratra.designer.rest.definition.palette.model.PaletteDefine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * PaletteManager 클래스는 파레트 정의 정보를 관리할 수 있도록 제공한다.
 *
 * AbstractSaxDefinitionManager를 상속받아 XML 로드 및 파싱 로직은 부모 클래스에게 위임하고,
 * 본 클래스는 파레트 정의 특화 기능만 담당한다.
 */
public class PaletteManager extends AbstractSaxDefinitionManager {

    /**
     * Holds one definition per language. getPaletteDefine reads without locking while init may
     * still be writing, so the map must allow concurrent put and get.
     */
    private final Map<LANG, PaletteDefine> _defineInfoMap = new ConcurrentHashMap<>();

    /**
     * Instantiates a new palette manager.
     */
    private PaletteManager() {
    }

    /**
     * Holder 클래스는 {@code PaletteManager}의 유일한 {@code instance}값을 갖는다.
     */
    private static class Holder {

        /**
         * {@link PaletteManager} instance.
         */
        private static final PaletteManager INSTANCE = new PaletteManager();
    }

    /**
     * {@code PaletteManager}의 유일한 {@code instance}를 가져온다.
     *
     * @return {@link PaletteManager} instance
     */
    public static PaletteManager getInstance() {
        // The holder idiom creates the instance on first call, and JVM class initialization makes
        // that creation thread-safe.
        return Holder.INSTANCE;
    }

    /**
     * 파레트 정의 정보를 초기화한다.
     *
     * @throws DefinitionException the definition exception
     */
    @Override
    public synchronized void init() throws DefinitionException {
        // Loads one file per LANG value. A missing resource throws IllegalArgumentException, which
        // is not wrapped and stops the loop; languages already loaded stay registered.
        for (LANG lang : LANG.values()) {
            // try-with-resources closes the stream even when parsing throws.
            try (InputStream in = getPaletteDefineStream(lang)) {
                loadAndRegister(in, lang);
            } catch (IOException e) {
                // IOException, including one from closing the stream, is wrapped with code 5003.
                throw new DefinitionException("Failed to load PaletteDefine.xconf", 5003, e);
            }
        }
    }

    /**
     * 유닛 테스트용으로 주어진 입력 스트림에서 파레트 정의 정보를 읽어 등록한다.
     *
     * @param in the input stream
     * @param lang the lang
     * @throws DefinitionException the definition exception
     */
    public void loadDefinitionForTest(InputStream in, LANG lang) throws DefinitionException {
        loadAndRegister(in, lang);
    }

    /**
     * 파레트 정의 정보를 읽어 등록처리 한다.
     *
     * @param in the input stream
     * @param lang the lang
     * @throws DefinitionException the definition exception
     */
    private void loadAndRegister(InputStream in, LANG lang) throws DefinitionException {
        // The result is stored only when the handler delivers it, which happens at the closing
        // root tag. A later load for the same language replaces the earlier entry.
        PaletteSaxHandler handler = DefinitionHandlerFactory.createPaletteSaxHandler(
                lang,
                paletteDefine -> _defineInfoMap.put(lang, paletteDefine)
        );
        loadDefinition(in, handler);
    }

    /**
     * PaletteDefine 입력 스트림 정보를 가져온다.
     *
     * @param lang the lang
     * @return PaletteDefine.xconf 입력 스트림 정보
     */
    private InputStream getPaletteDefineStream(LANG lang) {
        // The leading slash resolves from the classpath root, for example LANG.en gives
        // "/conf/en/PaletteDefine.xconf".
        String resourcePath = String.format("/conf/%s/PaletteDefine.xconf", lang.name());

        InputStream is = getClass().getResourceAsStream(resourcePath);
        // PaletteDefine 파일을 읽을 수 없을 경우, 예외 처리
        if (is == null) {
            throw new IllegalArgumentException("Resource not found: " + resourcePath);
        }
        return is;
    }

    /**
     * 팔레트 정의를 가져온다.
     *
     * @param lang the lang
     * @return {@link PaletteDefine}
     */
    public PaletteDefine getPaletteDefine(LANG lang) {
        // Returns null for a language that has not been loaded.
        return _defineInfoMap.get(lang);
    }
}
