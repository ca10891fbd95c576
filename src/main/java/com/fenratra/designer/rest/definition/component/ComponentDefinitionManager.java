package com.fenratra.designer.rest.definition.component;

import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;
import com.fenratra.designer.rest.common.util.LANG;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.DefinitionHandlerFactory;
import com.fenratra.designer.rest.definition.common.manager.AbstractJarSaxDefinitionManager;
import com.fenratra.designer.rest.definition.component.handler.ComponentSaxHandler;
import com.fenratra.designer.rest.definition.component.model.Component;
import com.fenratra.designer.rest.definition.component.util.ComponentIconCopier;
import com.fenratra.designer.rest.definition.component.util.ComponentWebUIFileCopier;
import com.fenratra.designer.rest.definition.component.util.ComponentWebUIHashManifestWriter;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;
import com.infoteria.fenratra.log.Logger;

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

/**
 * コンポーネント定義を管理するマネージャークラス
 */
public final class ComponentDefinitionManager extends AbstractJarSaxDefinitionManager {

      private static final Logger LOGGER = WebDesignerLoggerFactory.createDefaultLogger();

      /**
       * All three maps are keyed by language and are only filled together in addComponent, so they
       * stay in step. The inner lists and maps are plain collections that are only changed inside
       * synchronized methods.
       */
      private final Map<LANG, List<Component>> _components = new ConcurrentHashMap<>();
      private final Map<LANG, Map<String, List<Component>>> _nameIndex = new ConcurrentHashMap<>();
      private final Map<LANG, Map<String, List<Component>>> _categoryIndex = new ConcurrentHashMap<>();

      /** jar から読み込んだ WebUI ファイルのハッシュ値 */
      private final Map<String, String> _webUIHashes = new ConcurrentHashMap<>();

      // Private constructor for singleton
      private ComponentDefinitionManager() {
      }

      // Holder class for initialization on demand
      private static final class Holder {
          /**
           * Created on the first getInstance() call. Class initialisation makes this creation
           * thread-safe.
           */
          private static final ComponentDefinitionManager INSTANCE = new ComponentDefinitionManager();
      }

      /**
       * Get the singleton instance.
       *
       * @return the singleton instance
       */
      public static ComponentDefinitionManager getInstance() {
          return Holder.INSTANCE;
      }

      @Override
      public void init() throws DefinitionException {
          // 既存のマニフェストを削除する
          ComponentWebUIHashManifestWriter manifestWriter = new ComponentWebUIHashManifestWriter();
          // The old manifest is deleted first. If super.init() then throws, no manifest is left,
          // and no stale one survives.
          manifestWriter.deleteManifest();

          super.init();

          // スキャン完了後に収集したファイルのハッシュ値マニフェストを書き出す
          try {
              // Written only after super.init() returns, so it covers every hash collected while
              // loading. A failed write is only logged and init still succeeds.
              manifestWriter.write(_webUIHashes);
          } catch (IOException e) {
              LOGGER.warn("Failed to write WebUI hash manifest", e);
          }
      }

      @Override
      protected void loadFromJar(File jar) throws DefinitionException {
          try (FlowJarFile flowJarFile = new FlowJarFile(jar)) {
              ComponentIconCopier iconCopier = new ComponentIconCopier();
              for (LANG lang : LANG.values()) {
                  // A jar can hold one xsc per language. Languages with no entry are skipped.
                  JarEntry xsc = flowJarFile.getXSCEntry(lang.name());
                  if (xsc != null) {
                      try (InputStream in = flowJarFile.getInputStream(xsc)) {
                          // The handler passes each parsed component to addComponent, which
                          // applies the target filter.
                          ComponentSaxHandler handler = DefinitionHandlerFactory.createComponentHandler(
                                  lang,
                                  this::addComponent);
                          loadDefinition(in, handler);
                          // WebUI ファイルをコピーしてハッシュ値を収集
                          ComponentWebUIFileCopier copier = new ComponentWebUIFileCopier(lang.name());
                          // WebUI files are copied only for languages whose xsc exists in this
                          // jar.
                          _webUIHashes.putAll(copier.copyWebUIFiles(flowJarFile));
                      }
                  }
              }
              // アイコンファイルをコピー
              iconCopier.copyIcons(flowJarFile);
          } catch (IOException e) {
              // Components already added from earlier languages of this jar stay registered after
              // this exception.
              throw new DefinitionException(
                  String.format("Failed to read xsc file in %s", jar.getName()),
                  5601,
                  e
              );
          }
      }

      @Override
      public synchronized void clear() {
          _components.clear();
          _nameIndex.clear();
          _categoryIndex.clear();
          // Clearing the hashes here means a manifest written afterwards only holds hashes loaded
          // after the clear.
          _webUIHashes.clear();
      }

      /**
       * Add a component definition whose target is "both" or "designer".
       *
       * @param comp the component definition to add
       */
      public synchronized void addComponent(Component comp) {
          // Only targets "both" and "designer" are kept. Any other target, including null, is
          // dropped without a message.
          String target = comp.getTarget();
          if ("both".equals(target) || "designer".equals(target)) {
              LANG lang = LANG.fromString(comp.getLang());

              _components.computeIfAbsent(lang, k -> new ArrayList<>()).add(comp);

              // Components with the same name are all kept in one list, not merged. A null name or
              // category is stored under a null key.
              _nameIndex.computeIfAbsent(lang, k -> new HashMap<>())
                  .computeIfAbsent(comp.getName(), k -> new ArrayList<>())
                  .add(comp);

              _categoryIndex.computeIfAbsent(lang, k -> new HashMap<>())
                  .computeIfAbsent(comp.getCategory(), k -> new ArrayList<>())
                  .add(comp);
          }
      }

      /**
       * Find component definitions by name and language.
       *
       * @param lang the language
       * @param name the component name
       * @return the list of component definitions with the specified name
       */
      public List<Component> findByName(LANG lang, String name) {
          // Never returns null. An unknown language or name gives an empty list. Otherwise it
          // returns the index's own list, which callers must not modify.
          return _nameIndex
              .getOrDefault(lang, Collections.emptyMap())
              .getOrDefault(name, Collections.emptyList());
      }

      /**
       * Find components by category and language.
       *
       * @param lang     the language
       * @param category the category
       * @return the list of component definitions with the specified category
       */
      public List<Component> findByCategory(LANG lang, String category) {
          return _categoryIndex
              .getOrDefault(lang, Collections.emptyMap())
              .getOrDefault(category, Collections.emptyList());
      }

      /**
       * Find components by name, category, and language.
       *
       * @param lang     the language
       * @param name     the component name
       * @param category the category
       * @return the list of matching component definitions
       */
      public List<Component> findByNameAndCategory(LANG lang, String name, String category) {
          // category must not be null when the name has any match, otherwise equals throws.
          // Returns a new list.
          return findByName(lang, name).stream()
              .filter(c -> category.equals(c.getCategory()))
              .collect(Collectors.toList());
      }

      /**
       * Get the list of component definitions that have a valid license.
       *
       * @param lang the language
       * @return an unmodifiable list of licensed component definitions
       */
      public List<Component> getLicensedComponents(LANG lang) {
          // The license check runs on every call, so the result follows the license state at call
          // time. It returns an unmodifiable copy.
          List<Component> all = _components.getOrDefault(lang, Collections.emptyList());
          return all.stream()
              .filter(this::isComponentLicensed)
              .collect(Collectors.toUnmodifiableList());
      }

      private boolean isComponentLicensed(Component component) {
          String requiredLicense = component.getRequiredLicense();
          return LicenseChecker.hasLicense(requiredLicense);
      }

      /**
       * テスト用のXMLを動的に追加する。
       * 本番jarローディングを汚さないように　テスト以外では使用しない。
       *
       * @param lang      利用言語
       * @param xmlString 追加するXML文字列
       * @throws DefinitionException 定義読み込み時にエラーが発生した場合
       */
      public synchronized void appendFromTest(LANG lang, String xmlString) throws DefinitionException {
          // This adds to the existing state without clearing it. The XML is read as UTF-8, and no
          // WebUI files, hashes or icons are handled.
          try (InputStream stream = new ByteArrayInputStream(xmlString.getBytes(StandardCharsets.UTF_8))) {
              ComponentSaxHandler handler = DefinitionHandlerFactory.createComponentHandler(
                      lang,
                      this::addComponent);
              loadDefinition(stream, handler);
          } catch (IOException e) {
              throw new DefinitionException("Failed to read xmlString", 5601, e);
          }
      }

      /**
       * テスト用にマネージャーの状態をクリアする。
       */
      public synchronized void clearForTest() {
          clear();
      }
  }
