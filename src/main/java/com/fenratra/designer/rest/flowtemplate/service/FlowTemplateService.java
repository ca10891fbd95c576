/*
 * Serves the flow-creation wizard by building a template list per language: bundled .xwz
 * definitions read from the classpath under /conf/<lang>/wizard are merged with every user .xwz
 * found recursively under the system-data wizard directory. Screenshots are then resolved and the
 * result is cached per language in cacheByLang. Each list request copies the cached records, adds
 * an availability flag from license checks, and drops filtered or emptied categories. Register,
 * rename, delete and zip import write only into the user directory, and each clears the whole
 * cache so the next listTemplates rebuilds it from disk. Instantiation reads a template's XFP
 * text, expands it with Velocity using request values, and can package it with its resources into
 * an in-memory zip. Edits to user .xwz files in register, rename and delete are serialized by one
 * static lock.
 */
package com.fenratra.designer.rest.flowtemplate.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.common.template.TemplateResourceLoader;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateContentResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateDeleteRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateImageResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateImportResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateInstantiateRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRegisterRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRegisterResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateRenameRequest;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplateZipResponse;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse;
import com.fenratra.designer.rest.flowtemplate.velocity.TemplateTableInfo;
import com.infoteria.fenratra.flowengine2.util.velocity.InlineVelocity;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.xml.DOMUtil;
import com.infoteria.fenratra.util.xml.ProcessorException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * REST フロー テンプレート機能のサービス。
 *
 * <p>フローデザイナーの作成ウィザード用に {@code .xwz} 群をカテゴリ別に変換して返す。
 * 言語パック({@code /conf/&lt;lang&gt;/wizard})の公式ファイルと、ユーザ定義
 * ({@code &lt;system-data&gt;/webdesigner/wizard}) のユーザ版ファイル(全階層の {@code .xwz})を統合する。
 * 統合 XML は {@link WizardXwzConverter} が REST レコードへ変換する。</p>
 *
 * <p>ユーザ定義テンプレートの登録/更新/削除と zip インポート、テンプレートの Velocity 展開も扱う。
 * パスには {@link PathManager} API を使う。</p>
 */
public class FlowTemplateService extends AbstractService {

    /** 公式ウィザードの classpath リソースルート({@code /conf/<lang>/wizard/})。 */
    private static final String OFFICIAL_RESOURCE_ROOT = "/conf";
    /**
     * Subdirectory inside each language folder. Every official path in this class is built as
     * OFFICIAL_RESOURCE_ROOT/<lang>/OFFICIAL_DIR/ followed by a relative name.
     */
    private static final String OFFICIAL_DIR = "wizard";
    /**
     * The official .xwz file names are read from this manifest, one per line, rather than by
     * listing the folder contents.
     */
    private static final String MANIFEST = "index.txt";
    /**
     * Language used when a request gives a blank or null language. Official lookups also retry in
     * this language when another language finds nothing.
     */
    private static final String DEFAULT_LANG = "ja";
    /** ユーザ定義作成方法が保存される system-data 配下のサブパス。 */
    private static final String USER_SUBPATH = "webdesigner/wizard";
    /** Creator 要素を解決する FlowEngine 定義 XML の名前空間。 */
    private static final String NSURI =
            "http://www.infoteria.com/fenratra/flowengine/definition";
    /** system-data/webdesigner/wizard 直下に置くユーザ作成方法ファイルのファイル名。 */
    private static final String USER_FILE = "user.xwz";
    /** 既定のテンプレートフロークリエーター クラス名。 */
    private static final String TEMPLATE_CREATOR_CLASS =
            "com.infoteria.fenratra.flowbuilder2.flow.creator.TemplateFlowCreator";
    /** 拡張テンプレートフロークリエーター クラス名。 */
    private static final String FLOW_CREATOR2_CLASS =
            "com.infoteria.fenratra.flowbuilder2.flow.creator.TemplateFlowCreator2";
    /** Creator2 のフローファイル名サフィックス。 */
    private static final String FLOW_CREATOR2_SUFFIX = "Impl";
    /** 単一ファイル Wizard XML のルート要素ローカル名。 */
    private static final String E_FLOWBUILDER = "FlowBuilder";
    /** Creator を包むカテゴリ要素ローカル名。 */
    private static final String E_WIZARD = "Wizard";
    /**
     * Element and attribute names used when reading and writing .xwz documents. Element lookups
     * compare them against each child's local name, or against its node name when it has no local
     * name.
     */
    private static final String E_CREATOR = "Creator";
    private static final String E_DESCRIPTION = "Description";
    private static final String A_NAME = "name";
    private static final String A_CLASS = "class";
    private static final String A_DISPLAY_NAME = "displayName";
    /**
     * registerTemplate writes the generated .xfp file name into this attribute, so the creator
     * points at the stored template body.
     */
    private static final String A_TEMPLATE = "template";
    /**
     * delete=true marks a creator as user-removable. locateByOwnerFile with requireDeletable
     * accepts only creators whose value equals true, ignoring case, so a missing attribute also
     * blocks rename and delete.
     */
    private static final String A_DELETE = "delete";
    /**
     * visible=false hides a creator. deleteTemplate sets this value instead of removing the
     * element, and lookups with visibleOnly skip any creator that carries it.
     */
    private static final String A_VISIBLE = "visible";
    /**
     * Numeric sort key for creators. nextUserOrder assigns the largest parseable existing value
     * plus one.
     */
    private static final String A_ORDER = "order";

    /** フロー/プロジェクトのモード指定({@code mode=FLOW} でプロジェクトのみを除外)。 */
    private static final String MODE_FLOW = "FLOW";

    /** 言語ごとの統合テンプレート一覧(ライセンス適用前)。 */
    private final ConcurrentHashMap<String, List<FlowTemplatesResponse.CreatorHolderRecord>>
            cacheByLang = new ConcurrentHashMap<>();

    /** テンプレート XFP 本体の読み込み担当。 */
    private final TemplateResourceLoader resourceLoader = new TemplateResourceLoader();

    /** ユーザ定義 .xwz の読み込みから保存までを直列化するロック。 */
    private static final Object USER_XWZ_LOCK = new Object();

    /**
     * The logger is passed on to AbstractService. All other state is set up in the field
     * declarations, so the instance is ready as soon as it is constructed.
     */
    public FlowTemplateService(Logger logger) {
        super(logger);
    }

    /**
     * 作成ウィザード用のテンプレート一覧(カテゴリ別・ライセンス適用済)を返す。
     *
     * @param user       認証済みユーザ
     * @param filterName フロー名フィルタ(null/空=無効)
     * @param lang       言語指定(null/空={@code ja})
     * @param mode       {@code FLOW} を指定するとプロジェクトのみの項目を除外する
     */
    public FlowTemplatesResponse listTemplates(User user, String filterName, String lang, String mode) {
        // A null or blank language maps to ja, and the trimmed value becomes the cache key, so "
        // en " and "en" share one entry.
        String key = normalizeLang(lang);
        // computeIfAbsent builds the merged, screenshot-resolved list once per language. Later
        // calls reuse that list until a change operation clears the map.
        List<FlowTemplatesResponse.CreatorHolderRecord> base =
                cacheByLang.computeIfAbsent(key, this::loadLanguage);
        // Filtering builds new lists and copies each record, so the cached list is never altered
        // by user-specific availability or by the filter.
        List<FlowTemplatesResponse.CreatorHolderRecord> result = applyLicenseFilterMode(base, user, filterName, mode);
        // 全カテゴリが空になった場合は最低 1 件を返す(既定カテゴリ「Default」)
        if (result.isEmpty()) {
            // The fallback category has a null author and no creators. Clients therefore always
            // receive at least one holder, even when every category was filtered out.
            result = List.of(new FlowTemplatesResponse.CreatorHolderRecord("Default", null, List.of()));
        }
        return new FlowTemplatesResponse(result);
    }

    /** 言語ごとの統合テンプレート一覧を構築する(キャッシュの初回構築用)。 */
    private List<FlowTemplatesResponse.CreatorHolderRecord> loadLanguage(String lang) {
        // officialDocs already falls back to ja when this language's manifest lists no files.
        // Official documents are converted with the second argument false.
        List<FlowTemplatesResponse.CreatorHolderRecord> official =
                WizardXwzConverter.convert(officialDocs(lang), false);
        List<FlowTemplatesResponse.CreatorHolderRecord> user;
        try {
            // Each user document carries its directory prefix and relative file path. Together
            // these are passed to convertPrefixed with the second argument true.
            user = WizardXwzConverter.convertPrefixed(userPrefixedDocs(), true);
        } catch (RestException e) {
            // When reading the user files fails, only the official entries are kept. This result
            // is still cached, so user templates stay absent until a change operation clears the
            // cache.
            user = List.of();  // ユーザ版読み込み失敗は公式のみにフォールバック
        }
        // Official categories come first. User creators whose Wizard name matches an official
        // category are appended to that category.
        List<FlowTemplatesResponse.CreatorHolderRecord> merged = mergeHolders(official, user);
        // スクリーンショットを {@code _<index>} 規約で解決したレコードへ置き換える
        return resolveScreenshots(merged, lang);
    }

    /**
     * 各 Creator のスクリーンショットを {@code _<index>} 規約で解決した
     * {@link FlowTemplatesResponse.FlowCreatorRecord#screenshots()} に置き換える。
     */
    private List<FlowTemplatesResponse.CreatorHolderRecord> resolveScreenshots(
            List<FlowTemplatesResponse.CreatorHolderRecord> holders, String lang) {
        // Builds new holder and creator records instead of modifying the converted ones. Each
        // creator's single screenshot value becomes a resolved list.
        List<FlowTemplatesResponse.CreatorHolderRecord> out = new ArrayList<>();
        for (FlowTemplatesResponse.CreatorHolderRecord h : holders) {
            List<FlowTemplatesResponse.FlowCreatorRecord> creators = new ArrayList<>();
            for (FlowTemplatesResponse.FlowCreatorRecord c : h.creators()) {
                // The creator's userDefined flag decides whether images are looked up in the user
                // directory or on the classpath.
                creators.add(withScreenshots(c, scanScreenshots(c.screenshot(), c.userDefined(), lang)));
            }
            out.add(new FlowTemplatesResponse.CreatorHolderRecord(h.name(), h.author(), creators));
        }
        return out;
    }

    /**
     * 指定スクリーンショットを起点に {@code _<index>}(index=1 から)を順に検査し、
     * 存在する画像のパスリストを返す。{@code _1} が存在しない場合は元のパス単体を使う。
     */
    private List<String> scanScreenshots(String screenshot, boolean userDefined, String lang) {
        // A blank screenshot gives an empty list without any file lookup.
        if (isEmpty(screenshot)) return List.of();
        // 既定のスクリーンショットは連番不要
        if ("creator/ss_default.png".equals(screenshot)) return List.of(screenshot);
        List<String> found = new ArrayList<>();
        // Probes name_1, name_2 and so on, and stops at the first missing index. Example: with
        // creator/a_1.png and creator/a_2.png present and creator/a_3.png absent, the result is
        // [creator/a_1.png, creator/a_2.png].
        for (int i = 1; ; i++) {
            String candidate = withIndexSuffix(screenshot, i);
            if (candidate.equals(screenshot)) break;
            if (imageExists(candidate, userDefined, lang)) {
                found.add(candidate);
            } else {
                break;
            }
        }
        // The numbered series takes precedence. The plain file is not added to the list even when
        // it also exists.
        if (!found.isEmpty()) return found;
        // _1 が無い → 元のパス単体が存在する場合のみ使う
        return imageExists(screenshot, userDefined, lang) ? List.of(screenshot) : List.of();
    }

    /** 存在チェック用: ユーザはユーザ定義ディレクトリ、公式は {@code /conf/<lang>/wizard/<相対パス>}。 */
    private boolean imageExists(String path, boolean userDefined, String lang) {
        // User paths are resolved against the user directory with File.exists, so a path may point
        // into subfolders.
        if (userDefined) {
            return new File(userDir(), path).exists();
        }
        // Builds the /conf/<lang>/wizard/ prefix for the classpath lookup, using the normalized
        // language.
        String key = normalizeLang(lang);
        String base = OFFICIAL_RESOURCE_ROOT + "/" + key + "/" + OFFICIAL_DIR + "/";
        // Opening the stream is the existence test. try-with-resources closes it again right away.
        try (InputStream in = resource(base + path)) {
            if (in != null) return true;
        } catch (IOException e) {
            // An IOException can only come from closing an opened stream here. It counts as
            // missing, and the ja retry below is skipped.
            return false;
        }
        // 言語別に無ければ ja で再試行する
        return !DEFAULT_LANG.equals(key) && imageExists(path, false, DEFAULT_LANG);
    }

    /** 公式とユーザ版を Wizard 名で同名カテゴリとして連結する。 */
    private List<FlowTemplatesResponse.CreatorHolderRecord> mergeHolders(
            List<FlowTemplatesResponse.CreatorHolderRecord> official,
            List<FlowTemplatesResponse.CreatorHolderRecord> user) {
        // 挿入順を保つため LinkedHashMap を用いる
        LinkedHashMap<String, MergedHolder> map = new LinkedHashMap<>();
        // The first record seen for a name fixes that category's author. An official category
        // therefore keeps its author when user files add creators to it.
        for (FlowTemplatesResponse.CreatorHolderRecord h : official) {
            map.computeIfAbsent(h.name(), k -> new MergedHolder(h.name(), h.author()))
                    .creators.addAll(h.creators());
        }
        // Categories that exist only in user files are appended after all official ones, in the
        // order convertPrefixed returned them.
        for (FlowTemplatesResponse.CreatorHolderRecord h : user) {
            map.computeIfAbsent(h.name(), k -> new MergedHolder(h.name(), h.author()))
                    .creators.addAll(h.creators());
        }
        List<FlowTemplatesResponse.CreatorHolderRecord> out = new ArrayList<>();
        for (MergedHolder mh : map.values()) {
            out.add(new FlowTemplatesResponse.CreatorHolderRecord(mh.name, mh.author, mh.creators));
        }
        return out;
    }

    /**
     * ライセンス/モード条件でフィルタする。
     *
     * <ul>
     * <li>{@code mode=FLOW} の場合はプロジェクトのみ({@code projectOnly=true})を除外する</li>
     * <li>{@code filterName} に一致しないクリエーターを除外する</li>
     * <li>各クリエーターに available(各ライセンスの {@link LicenseChecker#hasLicense}
     * をすべて満たすか、必要ライセンス無しの場合は true)を設定する。ユーザがライセンスを十分に
     * 持たなくても項目は表示し、available=false とする</li>
     * <li>カテゴリが空になった場合はそのカテゴリを除外(呼び出し元で最低 1 件を補う)</li>
     * </ul>
     */
    private List<FlowTemplatesResponse.CreatorHolderRecord> applyLicenseFilterMode(
            List<FlowTemplatesResponse.CreatorHolderRecord> base, User user, String filter, String mode) {
        // Mode is compared ignoring case, so flow and Flow also drop project-only creators. Any
        // other value, including null, keeps them.
        boolean flowMode = MODE_FLOW.equalsIgnoreCase(mode);
        // An empty filter counts as absent. A filter made only of spaces is still applied as a
        // substring.
        boolean hasFilter = filter != null && !filter.isEmpty();
        List<FlowTemplatesResponse.CreatorHolderRecord> out = new ArrayList<>();
        for (FlowTemplatesResponse.CreatorHolderRecord h : base) {
            List<FlowTemplatesResponse.FlowCreatorRecord> creators = new ArrayList<>();
            for (FlowTemplatesResponse.FlowCreatorRecord c : h.creators()) {
                if (flowMode && c.projectOnly()) continue;  // モード「FLOW」ではプロジェクトのみを除外
                // Case-sensitive substring match on the display name. Whenever a filter is set,
                // creators without a display name are dropped.
                if (hasFilter && (c.displayName() == null || !c.displayName().contains(filter))) {
                    continue;  // フィルターで表示名が一致しないものを除外
                }
                // Availability is computed on every request from the current license state, and it
                // is set only on the copies.
                creators.add(withAvailable(c, isAvailable(user, c.requiredLicense())));
            }
            // A category whose creators were all filtered out is omitted, which is why
            // listTemplates may need its Default fallback.
            if (!creators.isEmpty()) {
                out.add(new FlowTemplatesResponse.CreatorHolderRecord(h.name(), h.author(), creators));
            }
        }
        return out;
    }

    // ====================================================================
    // 登録 / リネーム / 削除
    //
    // 書き込み対象はユーザ領域に限られるため、公式(conf)テンプレートは一切変更しない。
    // 変更操作(登録/リネーム/削除)成功後はテンプレート一覧キャッシュを無効化し、次回
    // listTemplates で変更が反映される。
    // ====================================================================

    /** テンプレートを登録する。 */
    public FlowTemplateRegisterResponse registerTemplate(User user, FlowTemplateRegisterRequest request)
            throws RestException {
        // Duplicate names are detected against the merged ja list, which covers both official and
        // user templates. Building that list may populate the ja cache as a side effect.
        String name = request.getName();
        if (exists(name)) {
            throw new RestException(2701, name);  // 登録済みのテンプレート名の場合はエラー
        }
        // A blank or missing category name files the template under Default.
        String holderName = isEmpty(request.getHolderName()) ? "Default" : request.getHolderName();
        // A random UUID names the stored file. The display name therefore never has to be a valid
        // file name, and repeated registrations do not collide on disk.
        String id = UUID.randomUUID().toString();
        String filename = id + ".xfp";
        // The XFP is parsed before anything is written, so invalid XML is rejected with 2001
        // before any template file is stored.
        byte[] xfp = toXfpBytes(request);
        File dir = userDir();
        try {
            // ユーザ領域に xfp を保存する
            Files.write(new File(dir, filename).toPath(), xfp);
            // user.xwz に Creator を追記して整形保存する
            File userXwz = new File(dir, USER_FILE);
            // The lock covers load, edit and save of user.xwz so that concurrent registrations,
            // renames and deletes do not overwrite each other's changes. The .xfp written above
            // has a unique name and is outside the lock.
            synchronized (USER_XWZ_LOCK) {
                // Starts a new FlowBuilder document when user.xwz does not exist yet. A corrupt
                // existing file aborts the registration with 5000.
                Document doc = loadOrCreate(userXwz);
                Element root = doc.getDocumentElement();
                Element wizard = getOrCreateWizard(doc, root, holderName);
                Element creator = doc.createElementNS(NSURI, E_CREATOR);
                // Registered templates always use the standard creator class, never the Creator2
                // class that instantiateWithResource treats specially.
                creator.setAttribute(A_CLASS, TEMPLATE_CREATOR_CLASS);
                creator.setAttribute(A_DISPLAY_NAME, name);
                creator.setAttribute(A_TEMPLATE, filename);
                // delete=true allows this entry to be renamed and deleted later through
                // locateByOwnerFile.
                creator.setAttribute(A_DELETE, Boolean.TRUE.toString());
                // Example: if existing creators carry order 3 and 7, the new creator gets 8. With
                // no creators, or none with a numeric order, it gets 1.
                creator.setAttribute(A_ORDER, Integer.toString(nextUserOrder(root)));
                // A Description child is created only for non-blank text, and it becomes the
                // creator's only child.
                if (!isEmpty(request.getDescription())) {
                    Element desc = doc.createElementNS(NSURI, E_DESCRIPTION);
                    DOMUtil.setChildText(desc, request.getDescription());
                    creator.appendChild(desc);
                }
                wizard.appendChild(creator);
                DOMUtil.saveToFile(doc, userXwz, true);  // 整形して保存する
            }
        } catch (IOException e) {
            // Write failures are reported as error 5000 carrying the exception message.
            throw new RestException(5000, e.getMessage(), e);
        }
        // Clearing every language forces the next list to be rebuilt from disk. The lookup below
        // depends on this to see the new entry.
        invalidateAll();
        // 登録したテンプレートを一覧から返す
        FlowTemplatesResponse.FlowCreatorRecord created = findCreator(
                listTemplates(user, null, DEFAULT_LANG, null), holderName, name);
        // created is null when the rebuilt ja list has no creator with this name in this category.
        return new FlowTemplateRegisterResponse(created);
    }

    /** テンプレート名をリネーム(説明文・カテゴリも反映)する。 */
    public void renameTemplate(User user, FlowTemplateRenameRequest request) throws RestException {
        // The whole read-modify-write sequence runs under the same lock as registration and
        // deletion.
        synchronized (USER_XWZ_LOCK) {
        // visibleOnly is false here, so a hidden creator can still be renamed. requireDeletable is
        // true, so only creators marked delete=true are found.
        Located loc = locateByOwnerFile(request.getOwnerFilename(), request.getCurrentName(), false, true);
        if (loc == null) {
            throw new RestException(4018, request.getCurrentName());  // 更新対象のテンプレートが存在しない
        }
        // The current category is read before any change is made. A blank new category means the
        // creator stays where it is.
        String newHolder = isEmpty(request.getNewHolderName()) ? holderNameOf(loc.creator) : request.getNewHolderName();
        // displayName を更新
        Element creator = loc.creator;
        creator.setAttribute(A_DISPLAY_NAME, request.getNewName());
        // 既存の Description を削除し、新説明文があれば先頭に追加する
        Element desc = firstChild(creator, E_DESCRIPTION);
        // Any existing Description is always removed, so a blank new description leaves the
        // creator without one.
        if (desc != null) {
            creator.removeChild(desc);
        }
        if (!isEmpty(request.getNewDescription())) {
            Element newDesc = loc.doc.createElementNS(NSURI, E_DESCRIPTION);
            DOMUtil.setChildText(newDesc, request.getNewDescription());
            // insertBefore with a null reference appends, which covers a creator that has no
            // children left. Otherwise the new Description becomes the first child.
            creator.insertBefore(newDesc, creator.getFirstChild());
        }
        // カテゴリ変更 = 対象 Wizard 要素間の移し替え
        String currentHolder = holderNameOf(loc.creator);
        // Example: moving from Sales to Default takes the creator out of the Sales Wizard, removes
        // Sales if no other Creator remains in it, and then finds or creates Default.
        if (!equals(currentHolder, newHolder)) {
            Element oldWizard = loc.wizard;
            oldWizard.removeChild(creator);
            // Only Creator children are counted. A Wizard that still has other children but no
            // creators is removed as well.
            if (childElements(oldWizard, E_CREATOR).isEmpty()) {
                oldWizard.getParentNode().removeChild(oldWizard);  // 空カテゴリは削除する
            }
            Element newWizard = getOrCreateWizard(loc.doc, loc.doc.getDocumentElement(), newHolder);
            newWizard.appendChild(creator);
        }
        // Saves to the owner file located above, which may be any .xwz in the user directory, not
        // only user.xwz.
        save(loc);
        invalidateAll();
        }
    }

    /** テンプレートを削除する(削除可能な該当 Creator の visible を false にする)。 */
    public void deleteTemplate(User user, FlowTemplateDeleteRequest request) throws RestException {
        synchronized (USER_XWZ_LOCK) {
        // Both visible and delete=true are required. An already hidden creator or a non-deletable
        // one therefore yields 4018.
        Located loc = locateByOwnerFile(request.getOwnerFilename(), request.getName(), true, true);
        if (loc == null) {
            throw new RestException(4018, request.getName());  // 削除対象のテンプレートが存在しない
        }
        // Only the visible attribute changes. The Creator element and its .xfp file remain on
        // disk.
        loc.creator.setAttribute(A_VISIBLE, Boolean.FALSE.toString());
        save(loc);
        invalidateAll();
        }
    }

    // ====================================================================
    // インポート
    //
    // zip(テンプレート XFP 同梱内容)を受け取り、{@code webdesigner/wizard/} をルートとして
    // zip 内容をそのまま展開する。展開した {@code .xwz} を読み、Wizard/Creator の displayName を
    // 取得して返す(=インポートしたテンプレート名一覧)。
    // ====================================================================

    /** テンプレートを zip でインポートする。 */
    public FlowTemplateImportResponse importTemplate(byte[] zipBytes) throws RestException {
        // A null or empty upload is rejected with 2002 before the user directory is touched.
        if (zipBytes == null || zipBytes.length == 0) {
            throw new RestException(2002, "file");  // ファイル選択無し
        }
        File base = userDir();
        // 1) zip 展開(ルートの xfp も含めそのまま webdesigner/wizard/ に展開する)
        List<String> extractedXwzRelPaths = new ArrayList<>();
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
            ZipEntry entry;
            // Entries are written as they are read. Files extracted before a later I/O error stay
            // on disk while the call reports 5000.
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                if (isEmpty(name)) { zis.closeEntry(); continue; }
                // Backslashes become slashes. Entries that are absolute or contain a .. segment
                // come back as null and are skipped.
                String rel = sanitizeZipEntryName(name);
                if (rel == null) { zis.closeEntry(); continue; }  // 不正パス(絶対/..)は無視
                File out = new File(base, rel);
                if (entry.isDirectory()) {
                    // Directory entries only create folders. Parents of file entries are created
                    // on demand, because a zip may list files without their directory entries.
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    // Copies up to the end of the current entry and replaces any existing file at
                    // the same relative path, including user.xwz.
                    Files.copy(zis, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // The extension check ignores case. Only these files are parsed afterwards to
                    // collect template names.
                    if (rel.toLowerCase().endsWith(".xwz")) {
                        extractedXwzRelPaths.add(rel);
                    }
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
        // 2) 展開した .xwz から Wizard/Creator の displayName を収集(インポート分のみ)
        List<String> names = new ArrayList<>();
        // Names are gathered only from the .xwz files contained in this zip, not from the whole
        // user directory.
        DOMUtil dom = DOMUtil.newInstance();
        for (String rel : extractedXwzRelPaths) {
            File xwz = new File(base, rel);
            try {
                Document d = dom.parse(xwz);
                DOMUtil.normalizeWhitespace(d);
                // Hidden creators and blank display names are not reported. Duplicate names across
                // files are kept.
                collectDisplayNames(d, names);
            } catch (IOException | ProcessorException ignore) {
                // 壊れた .xwz はスキップ(他ファイルの収集は継続)
            }
        }
        // The cache is cleared so the imported definitions appear on the next list request.
        invalidateAll();
        return new FlowTemplateImportResponse(names);
    }

    /** ドキュメント配下の visible な Creator の displayName を out に追加する。 */
    private void collectDisplayNames(Document doc, List<String> out) {
        // A document without a root element contributes nothing.
        Element root = doc.getDocumentElement();
        if (root == null) return;
        for (Element wiz : childElements(root, E_WIZARD)) {
            for (Element cr : childElements(wiz, E_CREATOR)) {
                // Only an explicit visible=false, in any letter case, excludes a creator. A
                // missing attribute counts as visible.
                if ("false".equalsIgnoreCase(cr.getAttribute(A_VISIBLE))) continue;
                String dn = cr.getAttribute(A_DISPLAY_NAME);
                if (!isEmpty(dn)) out.add(dn);
            }
        }
    }

    /** zip エントリ名を正規化し、ディレクトリトラバーサル/絶対パスは拒否する("/" 区切り)。 */
    private String sanitizeZipEntryName(String name) {
        // Example: \a\..\b.xfp becomes /a/../b.xfp, loses its leading slash, and is then rejected
        // because of the .. segment.
        String p = name.replace('\\', '/');
        while (p.startsWith("/")) p = p.substring(1);
        if (p.isEmpty()) return null;
        // A letter followed by a colon, as in C:, marks a drive-absolute path, and the entry is
        // rejected.
        if (p.length() >= 2 && p.charAt(1) == ':' && Character.isLetter(p.charAt(0))) return null;  // 絶対パス
        for (String seg : p.split("/")) {
            if (seg.equals("..")) return null;  // ディレクトリトラバーサル
        }
        // A name such as a..b is kept, because only whole .. segments are rejected.
        return p;
    }

    // ====================================================================
    // 内部: ローダ
    // ====================================================================

    /** 公式(classpath)の .xwz を、指定言語 → ja → 無し の順で読み込む。 */
    private List<Document> officialDocs(String lang) {
        // Callers pass an already normalized language, so the prefix is built from it directly.
        String base = OFFICIAL_RESOURCE_ROOT + "/" + lang + "/" + OFFICIAL_DIR + "/";
        List<String> names = readManifest(base + MANIFEST);
        // Falls back only when the manifest yields no names. A manifest that lists missing or
        // broken files still counts as found, and nothing from ja is added.
        if (names.isEmpty() && !DEFAULT_LANG.equals(lang)) {
            return officialDocs(DEFAULT_LANG);  // 言語別が無ければ日本語へフォールバック
        }
        List<Document> docs = new ArrayList<>();
        DOMUtil dom = DOMUtil.newInstance();
        for (String n : names) {
            // Files are parsed in manifest order. Listed names without a matching resource are
            // skipped.
            try (InputStream in = resource(base + n)) {
                if (in != null) docs.add(dom.parse(in));
            } catch (IOException | ProcessorException ignore) {
                // 壊れた .xwz はスキップ
            }
        }
        return docs;
    }

    /** マニフェストからファイル名一覧を読む(空行/# 始まりは無視)。 */
    private List<String> readManifest(String resourcePath) {
        List<String> names = new ArrayList<>();
        try (InputStream in = resource(resourcePath)) {
            if (in == null) return names;
            // The manifest is decoded as UTF-8. Lines are trimmed first, so indented comment lines
            // are ignored as well.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                names.add(line);
            }
        } catch (IOException ignore) {
            // 読み込み失敗時はそれまでに読めた分を返す
        }
        return names;
    }

    /** バンドル(classpath)リソースを開く。 */
    private InputStream resource(String path) {
        // Paths start with a slash, so they are resolved from the classpath root rather than from
        // this class's package. A missing resource yields null.
        return FlowTemplateService.class.getResourceAsStream(path);
    }

    // ====================================================================
    // テンプレート XFP 本体の取得 / 展開
    // ====================================================================

    /** テンプレート XFP 本体を返す。 */
    public FlowTemplateContentResponse getTemplateContent(String lang, String template, boolean userDefined) throws RestException {
        // Reading the text, choosing between user and official sources, and any language fallback
        // are left to TemplateResourceLoader.
        String text = resourceLoader.loadTemplateText(lang, template, userDefined);
        return new FlowTemplateContentResponse(text);
    }

    /**
     * テンプレートをインスタンス化する(Velocity 展開)。戻り値は展開後の XFP。
     *
     * @throws RestException 展開失敗(2002=テンプレート未指定 / 5000=その他)
     */
    public FlowTemplateContentResponse instantiate(FlowTemplateInstantiateRequest req) throws RestException {
        // Only a missing template name is checked here. A null project name, flow name or file
        // path becomes an empty string in the Velocity context.
        if (req == null || isEmpty(req.getTemplate())) {
            throw new RestException(2002, "template");
        }
        String rawXfp = getTemplateContent(req.getLang(), req.getTemplate(), req.isUserDefined()).xfp();
        String expanded = expandVelocity(rawXfp, req.getProjectName(), req.getFlowName(), req.getFilePath(),
                req.getParameters(), req.getPageClasses());
        return new FlowTemplateContentResponse(expanded);
    }

    /**
     * テンプレートを Velocity 展開し、本体 XFP を含む ZIP バイナリを返す。
     * 関連リソースをテンプレート定義から取得し、必要に応じて Velocity 展開した結果も
     * ZIP に含める。
     *
     * <p>ZIP のエントリ構成:</p>
     * <ul>
     *   <li>本体 XFP: Creator2 の場合は {@code <プロジェクト名>Impl.xfp}、それ以外は
     *       filePath、未指定時は {@code projectName + ".xfp"}</li>
     *   <li>関連リソース: テンプレートで指定されたパス(Velocity 展開後)</li>
     * </ul>
     *
     * <p>エントリパスに絶対パスが含まれる場合は最後の扁平名のみを使用する
     * (ZIP として妥当な相対パスにする)。</p>
     *
     * @throws RestException 展開失敗(2002=テンプレート未指定 / 4018=リソース欠如 / 5000=その他)
     */
    public FlowTemplateZipResponse instantiateWithResource(FlowTemplateInstantiateRequest req) throws RestException {
        if (req == null || isEmpty(req.getTemplate())) {
            throw new RestException(2002, "template");
        }
        // 1) テンプレート本体を展開(instantiate と同じ Velocity 展開)
        String rawXfp = getTemplateContent(req.getLang(), req.getTemplate(), req.isUserDefined()).xfp();
        // The main XFP is expanded exactly as instantiate does it, before any resource lookup or
        // zip work begins.
        String expandedXfp = expandVelocity(rawXfp, req.getProjectName(), req.getFlowName(), req.getFilePath(),
                req.getParameters(), req.getPageClasses());
        // 2) 関連リソースをテンプレート定義から収集
        List<FlowTemplatesResponse.ResourceRecord> resources =
                collectResources(req.getLang(), req.getTemplate(), req.isUserDefined());
        // 2a) Creator2 テンプレの場合、メイン XFP のプロジェクト名をプロジェクト名+"Impl" に変換し、
        //     XFP 名も <プロジェクト名>Impl.xfp とする。
        //     非 Creator2 では展開済みの値をそのまま保持する。
        boolean isCreator2 = isTemplateFlowCreator2(req.getLang(), req.getTemplate(), req.isUserDefined());
        String mainXfpFileName;
        // Creator2 example: an expanded root tag with name="Order" becomes name="OrderImpl" and
        // the entry OrderImpl.xfp. A missing name falls back to the request's project name, then
        // to project.
        if (isCreator2) {
            String baseName = readProjectName(expandedXfp);
            if (isEmpty(baseName)) baseName = isEmpty(req.getProjectName()) ? "project" : req.getProjectName();
            String implName = baseName + FLOW_CREATOR2_SUFFIX;
            // Only the name attribute of the root start tag changes. The rest of the expanded text
            // is kept exactly as it is.
            expandedXfp = replaceProjectName(expandedXfp, implName);
            mainXfpFileName = implName + ".xfp";
        } else {
            // 本体 XFP のエントリ名: filePath を優先。未指定時のみ規約を維持
            mainXfpFileName = !isEmpty(req.getFilePath())
                    ? req.getFilePath()
                    : (isEmpty(req.getProjectName()) ? "project.xfp"
                                                       : req.getProjectName() + ".xfp");
        }
        // 3) ZIP を組み立て
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The zip is built in memory. Closing the stream at the end of the try block finishes the
        // archive before toByteArray reads it.
        try (ZipOutputStream zos = new ZipOutputStream(baos)) {
            // 本体 XFP
            putZipEntry(zos, normalizeZipPath(mainXfpFileName), expandedXfp.getBytes(StandardCharsets.UTF_8));
            // 関連リソース群(Velocity 展開を必要に応じて適用)
            for (FlowTemplatesResponse.ResourceRecord res : resources) {
                // Resource records lacking src or dest are skipped quietly, while a src that
                // cannot be found stops the whole request with 4018.
                if (res == null || isEmpty(res.src()) || isEmpty(res.dest())) continue;
                // Resources are read from the same side as the template itself, either the user
                // directory or the classpath.
                byte[] content = readTemplateResourceBytes(req.getLang(), res.src(), req.isUserDefined());
                if (content == null) {
                    throw new RestException(4018, res.src());  // リソース欠如
                }
                // The destination path is always expanded with Velocity, even when useVelocity is
                // false for the content.
                String dest = expandVelocity(res.dest(), req.getProjectName(), req.getFlowName(), req.getFilePath(),
                        req.getParameters(), req.getPageClasses());
                // 必要に応じて Velocity 展開(テキスト前提)
                if (res.useVelocity()) {
                    // The same charset is used to decode and to re-encode. An unknown or blank
                    // encoding therefore treats the file as UTF-8 in both directions.
                    Charset cs = resolveCharset(res.encoding());
                    String text = new String(content, cs);
                    String expanded = expandVelocity(text, req.getProjectName(), req.getFlowName(), req.getFilePath(),
                            req.getParameters(), req.getPageClasses());
                    content = expanded.getBytes(cs);
                }
                // normalizeZipPath flattens absolute destinations, while relative ones keep their
                // folders. A destination equal to an earlier entry name makes ZipOutputStream
                // throw, which is reported as 5000.
                putZipEntry(zos, normalizeZipPath(dest), content);
            }
        } catch (IOException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
        return new FlowTemplateZipResponse(baos.toByteArray());
    }

    /**
     * テンプレートの関連リソース群(Creator 単位 + ページ単位)を収集する。
     */
    private List<FlowTemplatesResponse.ResourceRecord> collectResources(String lang, String template, boolean userDefined)
            throws RestException {
        // Creator-level resources come first, then the resources of each page in page order.
        List<FlowTemplatesResponse.ResourceRecord> result = new ArrayList<>();
        // 定義ファイルを読み直して当該テンプレの FlowCreatorRecord を探す
        List<FlowTemplatesResponse.CreatorHolderRecord> holders = userDefined
                ? WizardXwzConverter.convertPrefixed(userPrefixedDocs(), true)
                : WizardXwzConverter.convert(officialDocs(normalizeLang(lang)), false);
        // An unknown template gives an empty list rather than an error. Definitions are read again
        // from disk here, not taken from the cache.
        FlowTemplatesResponse.FlowCreatorRecord creator = findCreatorByTemplate(holders, template);
        if (creator == null) return result;
        if (creator.resources() != null) result.addAll(creator.resources());
        if (creator.pages() != null) {
            for (FlowTemplatesResponse.WizardPageRecord page : creator.pages()) {
                if (page != null && page.resources() != null) {
                    result.addAll(page.resources());
                }
            }
        }
        return result;
    }

    /** 全カテゴリを走査して template ファイル名でクリエーターを引く。 */
    private FlowTemplatesResponse.FlowCreatorRecord findCreatorByTemplate(
            List<FlowTemplatesResponse.CreatorHolderRecord> holders, String template) {
        // Returns the first match across all categories. template must not be null, because it is
        // the receiver of equals.
        if (holders == null) return null;
        for (FlowTemplatesResponse.CreatorHolderRecord h : holders) {
            if (h.creators() == null) continue;
            for (FlowTemplatesResponse.FlowCreatorRecord c : h.creators()) {
                if (c != null && template.equals(c.template())) return c;
            }
        }
        return null;
    }

    /** 当該テンプレが拡張テンプレートフロークリエーター(Creator2)か。 */
    private boolean isTemplateFlowCreator2(String lang, String template, boolean userDefined) throws RestException {
        // Parses the definitions again, independently of collectResources, and compares the
        // creator class name exactly.
        List<FlowTemplatesResponse.CreatorHolderRecord> holders = userDefined
                ? WizardXwzConverter.convertPrefixed(userPrefixedDocs(), true)
                : WizardXwzConverter.convert(officialDocs(normalizeLang(lang)), false);
        FlowTemplatesResponse.FlowCreatorRecord creator = findCreatorByTemplate(holders, template);
        return creator != null && FLOW_CREATOR2_CLASS.equals(creator.creatorClass());
    }

    /** 展開済み XFP のルート要素の {@code name} 属性を返す(無ければ空文字列)。 */
    protected String readProjectName(String expandedXfp) {
        if (isEmpty(expandedXfp)) return "";
        try {
            Document doc = DOMUtil.newInstance()
                    .parse(new ByteArrayInputStream(expandedXfp.getBytes(StandardCharsets.UTF_8)));
            Element root = doc.getDocumentElement();
            // A missing root gives empty. DOM returns an empty string for an absent attribute, so
            // the null check is only a guard.
            if (root == null) return "";
            String name = root.getAttribute(A_NAME);
            return name == null ? "" : name;
        } catch (IOException | ProcessorException e) {
            return "";
        }
    }

    /**
     * 展開済み XFP 文字列の最初の開始タグの {@code name="..."} 属性値のみを置き換える。
     * 他属性・XML 宣言・以降の内容は保持する。
     */
    protected String replaceProjectName(String expandedXfp, String newName) {
        // Null or empty text is returned unchanged.
        if (isEmpty(expandedXfp)) return expandedXfp;
        // <?...?> の XML 宣言をスキップして最初の開始タグを探す
        int i = expandedXfp.indexOf('<');
        // Skips each <?...?> processing instruction, such as the XML declaration, until a tag that
        // does not start with <? is found.
        while (i >= 0 && i + 1 < expandedXfp.length() && expandedXfp.charAt(i + 1) == '?') {
            int q = expandedXfp.indexOf("?>", i);
            // An unterminated instruction stops the skipping and leaves i at its opening <.
            if (q < 0) break;
            i = expandedXfp.indexOf('<', q + 2);
        }
        if (i < 0) return expandedXfp;
        // Splits the text into head, tag and tail, so that only the first start tag is rebuilt.
        int gt = expandedXfp.indexOf('>', i);
        if (gt < 0) return expandedXfp;
        String head = expandedXfp.substring(0, i);
        String tag = expandedXfp.substring(i, gt + 1);
        String tail = expandedXfp.substring(gt + 1);
        // 開始タグ内の name="..." 属性値を書き換え、他属性は保持する
        int ni = tag.indexOf("name=\"");
        // If the tag has no double-quoted name attribute, the text is returned unchanged.
        if (ni < 0) return expandedXfp;
        int vs = ni + "name=\"".length();
        int ve = tag.indexOf('"', vs);
        if (ve < 0) return expandedXfp;
        // Example: <Project name="Order" ver="1"> with newName OrderImpl becomes <Project
        // name="OrderImpl" ver="1">.
        String newTag = tag.substring(0, vs) + escapeXmlAttr(newName) + tag.substring(ve);
        return head + newTag + tail;
    }

    /**
     * '&' is replaced first so the entities produced by the later replacements are not escaped a
     * second time. For example, a"b becomes a&quot;b, not a&amp;quot;b.
     */
    private static String escapeXmlAttr(String s) {
        // A null value becomes an empty attribute value.
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * テンプレートの関連リソース(src)をユーザ定義ディレクトリまたは
     * classpath リソースから byte[] で読み出す(見つからない場合は null)。
     */
    private byte[] readTemplateResourceBytes(String lang, String src, boolean userDefined) throws RestException {
        // Any src containing .., even inside a file name, is rejected with 2001 before any lookup.
        if (isEmpty(src) || src.contains("..")) {
            throw new RestException(2001, "src");
        }
        if (userDefined) {
            File f = new File(userDir(), src);
            // A missing user file returns null so that the caller can report 4018 with the src.
            if (!f.exists()) return null;
            try {
                return Files.readAllBytes(f.toPath());
            } catch (IOException e) {
                throw new RestException(5000, e.getMessage(), e);
            }
        }
        // バンドル: 指定言語を先に、ja にフォールバックする
        String key = normalizeLang(lang);
        String base = OFFICIAL_RESOURCE_ROOT + "/" + key + "/" + OFFICIAL_DIR + "/";
        byte[] bytes = readResourceBytes(base + src);
        // The ja retry happens only when the requested language differs from ja.
        if (bytes == null && !DEFAULT_LANG.equals(key)) {
            String defBase = OFFICIAL_RESOURCE_ROOT + "/" + DEFAULT_LANG + "/" + OFFICIAL_DIR + "/";
            bytes = readResourceBytes(defBase + src);
        }
        return bytes;
    }

    /** Charset 名から Charset を解決する(無効/未指定は UTF-8 にフォールバック)。 */
    private Charset resolveCharset(String encoding) {
        if (isEmpty(encoding)) return StandardCharsets.UTF_8;
        try {
            // Any exception is caught, so both illegal and unsupported charset names fall back to
            // UTF-8.
            return Charset.forName(encoding);
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    /** ZIP エントリ名を正規化する。絶対パスはファイル名部分のみにする。 */
    private String normalizeZipPath(String path) {
        // Example: C:\out\a.xfp becomes /out/a.xfp, is marked absolute, and ends as a.xfp.
        // sub/a.xfp has no drive or leading slash and stays sub/a.xfp.
        String p = path.replace('\\', '/');
        boolean absolute = false;
        if (p.length() >= 2 && p.charAt(1) == ':' && Character.isLetter(p.charAt(0))) {
            p = p.substring(2);
            absolute = true;   // Windows 絶対パス指定: 最後の扁平名のみ採用
        }
        if (p.startsWith("/")) {
            absolute = true;   // Unix 絶対パス指定: 最後の扁平名のみ採用
        }
        while (p.startsWith("/")) p = p.substring(1);
        if (absolute) {
            // 絶対パス → 最後の '/' 以降を採用(扁平化)
            int slash = p.lastIndexOf('/');
            if (slash >= 0) p = p.substring(slash + 1);
        }
        return p;
    }

    /** ZIP エントリを書き込む。 */
    private void putZipEntry(ZipOutputStream zos, String entryName, byte[] content) throws IOException {
        // Writes one complete entry. The entry name must not repeat an earlier one in the same
        // stream.
        ZipEntry entry = new ZipEntry(entryName);
        zos.putNextEntry(entry);
        zos.write(content);
        zos.closeEntry();
    }

    /**
     * テンプレートを Velocity テンプレートとして展開し、要求パラメータを流し込む。
     */
    protected String expandVelocity(String rawXfp, String projectName, String flowName, String filePath,
            Map<String, Map<String, Object>> parameters, Map<String, String> pageClasses) throws RestException {
        // コンテキスト標準変数の組み立て
        Map<String, Object> flowInfo = new HashMap<>();
        // Null values become empty strings so that templates referring to $FlowInfo.ProjectName
        // and similar keys render empty text rather than the literal reference.
        flowInfo.put("ProjectName", projectName == null ? "" : projectName);
        flowInfo.put("FlowName", flowName == null ? "" : flowName);
        flowInfo.put("FilePath", filePath == null ? "" : filePath);

        try {
            // InlineVelocity turns the raw text into a Template, so the whole XFP is treated as
            // Velocity source.
            Template template = InlineVelocity.getTemplate(rawXfp);
            VelocityContext vcontext = new VelocityContext();
            vcontext.put("FlowInfo", flowInfo);
            // util exposes a VelocityTemplateUtil instance to template code. VelocityComment
            // supplies ## as a value, because ## written directly in a template starts a Velocity
            // line comment.
            vcontext.put("util", new VelocityTemplateUtil());
            // Velocity コメント文字
            vcontext.put("VelocityComment", "##");

            if (parameters != null) {
                for (Map.Entry<String, Map<String, Object>> e : parameters.entrySet()) {
                    String keyword = e.getKey();
                    Map<String, Object> value = e.getValue();
                    // Entries with a blank key or a null map are skipped. A parameter key can
                    // replace FlowInfo, util or VelocityComment, because it is put into the
                    // context later.
                    if (keyword == null || keyword.length() == 0 || value == null) continue;
                    // The page class is looked up under the same keyword as the parameter. Without
                    // one, the map is passed through unchanged.
                    String pageClass = pageClasses == null ? null : pageClasses.get(keyword);
                    vcontext.put(keyword, convertPageValue(pageClass, value));
                }
            }

            StringWriter writer = new StringWriter();
            template.merge(vcontext, writer);
            return writer.toString();
        } catch (RestException e) {
            throw e;
        } catch (Exception e) {
            // Velocity のパース/展開エラーは 5000 へ詰め替える
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    /**
     * ページ種別に応じた {@code $<keyword>} コンテキスト値を構築する。
     *
     * <ul>
     *   <li>{@code TablePageItem}: {@link TemplateTableInfo} に包む</li>
     *   <li>{@code KeyPageItem}: 値を {@code Map<String, Boolean>} に変換する</li>
     *   <li>{@code FieldDefinitionPageItem}: 各エントリの value を String 化した Map に変換する</li>
     *   <li>その他: value をそのまま渡す</li>
     * </ul>
     */
    protected Object convertPageValue(String pageClass, Map<String, Object> value) {
        // Without a page class, the map reaches Velocity unchanged.
        if (pageClass == null || pageClass.isEmpty()) return value;
        // ページ種別はクラス名の末尾サフィックスで判定する
        if (pageClass.endsWith("TablePageItem")) {
            return TemplateTableInfo.fromMap(value);
        }
        if (pageClass.endsWith("KeyPageItem")) {
            // Example: {a="TRUE", b=1, c=true} becomes {a=true, b=false, c=true}, keeping the key
            // order.
            Map<String, Boolean> keyMap = new LinkedHashMap<>();
            for (Map.Entry<String, Object> en : value.entrySet()) {
                keyMap.put(en.getKey(), toBoolean(en.getValue()));
            }
            return keyMap;
        }
        if (pageClass.endsWith("FieldDefinitionPageItem")) {
            // 各エントリの value を String 化した Map に変換する(null は空文字列)
            Map<String, String> fieldMap = new LinkedHashMap<>();
            for (Map.Entry<String, Object> en : value.entrySet()) {
                // Example: {x=5, y=null} becomes {x="5", y=""}.
                fieldMap.put(en.getKey(), en.getValue() == null ? "" : String.valueOf(en.getValue()));
            }
            return fieldMap;
        }
        return value;
    }

    /**
     * Boolean values pass through. Any other non-null value is true only if its text equals true,
     * ignoring case.
     */
    private boolean toBoolean(Object o) {
        if (o instanceof Boolean) return (Boolean) o;
        return o != null && "true".equalsIgnoreCase(String.valueOf(o));
    }

    // ====================================================================
    // テンプレート スクリーンショット画像本体。
    //   - 公式: classpath の /conf/<lang>/wizard/<path>
    //   - ユーザ: ユーザ定義ディレクトリの <path>
    // <path> 自体を先に、無ければ _1 連番付きを試す。
    // ====================================================================

    /** テンプレートのスクリーンショット画像本体を返す。 */
    public FlowTemplateImageResponse getTemplateImage(String lang, String path, boolean userDefined) throws RestException {
        // The check runs before a location is chosen, so user and official lookups are both
        // covered by it.
        if (isEmpty(path) || path.contains("..")) {
            throw new RestException(2001, "path");
        }
        byte[] bytes;
        if (userDefined) {
            // Tries the path itself first, then its _1 variant.
            bytes = readUserImage(path);
            if (bytes == null) throw new RestException(4018, path);
        } else {
            String key = normalizeLang(lang);
            bytes = readOfficialImage(key, path);
            // 見つからなければ ja で再試行
            if (bytes == null) {
                if (!DEFAULT_LANG.equals(key)) {
                    // Retries once in ja. The recursion ends there, because ja has no further
                    // fallback.
                    return getTemplateImage(DEFAULT_LANG, path, false);
                }
                throw new RestException(4018, path);
            }
        }
        // The content type comes from the requested path's extension, even when the _1 variant was
        // served.
        return new FlowTemplateImageResponse(contentTypeOf(path), bytes);
    }

    // --- 内部: 画像本体の単体読込ヘルパー(getTemplateImage が利用) ---

    private byte[] readOfficialImage(String lang, String path) throws RestException {
        // Returns the first candidate found. A classpath read error throws 5000 instead of moving
        // on to the next candidate.
        String base = OFFICIAL_RESOURCE_ROOT + "/" + lang + "/" + OFFICIAL_DIR + "/";
        for (String candidate : imageCandidates(path)) {
            byte[] b = readResourceBytes(base + candidate);
            if (b != null) return b;
        }
        return null;
    }

    /** classpath リソースを byte[] で読み込む(見つからない場合は null)。 */
    private byte[] readResourceBytes(String resourcePath) throws RestException {
        // A missing resource returns null, and only actual read errors become 5000.
        try (InputStream in = resource(resourcePath)) {
            if (in == null) return null;
            return in.readAllBytes();
        } catch (IOException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    /**
     * Reads the first existing candidate in the user directory. A read error stops with 5000.
     */
    private byte[] readUserImage(String path) throws RestException {
        File dir = userDir();
        for (String candidate : imageCandidates(path)) {
            File f = new File(dir, candidate);
            if (f.exists()) {
                try {
                    return Files.readAllBytes(f.toPath());
                } catch (IOException e) {
                    throw new RestException(5000, e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /**
     * 画像の候補パスを試行順に返す({@code path} 自体、次に {@code _1} 連番付き)。
     */
    private static List<String> imageCandidates(String path) {
        // Example: creator/a.png gives [creator/a.png, creator/a_1.png].
        String withOne = withIndexSuffix(path, 1);
        return withOne.equals(path) ? List.of(path) : List.of(path, withOne);
    }

    /** {@code <base>_<index>.<ext>} 形式で index を拡張子の直前へ挿入する。 */
    private static String withIndexSuffix(String path, int index) {
        // A dot counts as the extension only when it comes after the last slash. Example: with
        // index 3, img.v2/shot becomes img.v2/shot_3, while shot.png becomes shot_3.png.
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot > slash) {
            return path.substring(0, dot) + "_" + index + path.substring(dot);
        }
        // 拡張子が無い場合は末尾へ連結する
        return path + "_" + index;
    }

    /** 拡張子から画像の Content-Type を決める。 */
    private static String contentTypeOf(String path) {
        // Lower-casing makes .PNG and .png match. Unknown extensions default to image/png.
        String p = path.toLowerCase();
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".svg")) return "image/svg+xml";
        return "image/png";
    }

    // ====================================================================
    // 内部: ユーザ定義ファイル
    // ====================================================================

    /** ユーザ作成方法ディレクトリ({@code &lt;system-data&gt;/webdesigner/wizard})を返す(無ければ作成)。 */
    private File userDir() {
        // Evaluated on every call, so the directory is created on first use and again if it was
        // removed.
        File dir = new File(PathManager.getSystemDataPath(), USER_SUBPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** ユーザ作成方法の user.xwz を返す。 */
    private File userXwzFile() {
        return new File(userDir(), USER_FILE);
    }

    /** ユーザ定義({@code &lt;system-data&gt;/webdesigner/wizard/} 全階層)を読む({@code .xwz} のみ)。 */
    private List<WizardXwzConverter.PrefixedDoc> userPrefixedDocs() throws RestException {
        // Walks the whole tree, so user.xwz and imported .xwz files in subfolders are all
        // included.
        File base = userDir();
        List<WizardXwzConverter.PrefixedDoc> out = new ArrayList<>();
        collectXwz(base, base, out);
        return out;
    }

    /** {@code dir} 配下を再帰走査して {@code .xwz} をドキュメントへ読み込む(失敗はスキップ)。 */
    private void collectXwz(File root, File dir, List<WizardXwzConverter.PrefixedDoc> out) throws RestException {
        // listFiles returns null for a missing or unreadable directory, which ends that branch
        // quietly.
        File[] entries = dir.listFiles();
        if (entries == null) return;
        for (File f : entries) {
            if (f.isDirectory()) {
                collectXwz(root, f, out);
            } else if (f.getName().toLowerCase().endsWith(".xwz")) {
                // Example: for root/sub/x.xwz the prefix is sub and the path is sub/x.xwz. For
                // root/user.xwz the prefix is empty and the path is user.xwz.
                String prefix = relativePrefix(root, f.getParentFile());
                String xwzPath = relativeFilePath(root, f);
                try {
                    // Whitespace is normalized after parsing, as for the other user .xwz files
                    // parsed in this class.
                    Document d = DOMUtil.newInstance().parse(f);
                    DOMUtil.normalizeWhitespace(d);
                    out.add(new WizardXwzConverter.PrefixedDoc(d, prefix, xwzPath));
                } catch (IOException | ProcessorException ignore) {
                    // 壊れたファイルはスキップ
                }
            }
        }
    }

    /** {@code root} からの相対パスを / 区切りで返す(配下でなければファイル名)。 */
    private String relativeFilePath(File root, File file) {
        String rootPath = root.getAbsolutePath().replace('\\', '/');
        String filePath = file.getAbsolutePath().replace('\\', '/');
        // Appending / before comparing keeps a sibling such as wizard2 from being treated as
        // inside wizard.
        if (filePath.startsWith(rootPath + "/")) {
            return filePath.substring(rootPath.length() + 1);
        }
        return file.getName();
    }

    /** {@code dir} が {@code root} 配下の場合はそこからの相対パスを / 区切りで返す(直下は空)。 */
    private String relativePrefix(File root, File dir) {
        String rootPath = root.getAbsolutePath().replace('\\', '/');
        String dirPath = dir.getAbsolutePath().replace('\\', '/');
        // The root itself and any directory outside it both give an empty prefix.
        if (dirPath.equals(rootPath)) return "";
        if (dirPath.startsWith(rootPath + "/")) return dirPath.substring(rootPath.length() + 1);
        return "";
    }

    // ====================================================================
    // 内部: ユーザ定義の検索
    // ====================================================================

    /** user.xwz から該当 Creator(visibleOnly 指定時は visible=false 除外)を検索する。
     * {@code holderName=null} なら全 Wizard 走査。 */
    private Located locateUser(String holderName, String displayName, boolean visibleOnly) throws RestException {
        File f = userXwzFile();
        if (!f.exists()) return null;
        Document doc;
        try {
            doc = DOMUtil.newInstance().parse(f);
            DOMUtil.normalizeWhitespace(doc);
        } catch (IOException | ProcessorException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        for (Element wiz : childElements(root, E_WIZARD)) {
            if (holderName != null && !holderName.equals(wiz.getAttribute(A_NAME))) continue;
            for (Element cr : childElements(wiz, E_CREATOR)) {
                if (!displayName.equals(cr.getAttribute(A_DISPLAY_NAME))) continue;
                if (visibleOnly && "false".equalsIgnoreCase(cr.getAttribute(A_VISIBLE))) continue;
                return new Located(f, doc, wiz, cr);
            }
        }
        return null;
    }

    /** 検索結果の保存(整形)。 */
    private void save(Located loc) throws RestException {
        try {
            // Formats and overwrites the located file in place. Callers hold USER_XWZ_LOCK during
            // this call.
            DOMUtil.saveToFile(loc.doc, loc.file, true);
        } catch (IOException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
    }

    /** 次にユーザ定義テンプレートへ付与する order 値(既存 order の最大値+1、最低 1)。 */
    private int nextUserOrder(Element root) {
        // Scans creators in every category of this document only. Values that are not numeric are
        // ignored.
        int max = 0;
        for (Element wiz : childElements(root, E_WIZARD)) {
            for (Element cr : childElements(wiz, E_CREATOR)) {
                String v = cr.getAttribute(A_ORDER);
                if (!v.isEmpty()) {
                    try { max = Math.max(max, Integer.parseInt(v.trim())); } catch (NumberFormatException ignore) { /* skip */ }
                }
            }
        }
        return max + 1;
    }

    /** user.xwz を読み込む(無ければ空の {@code FlowBuilder} ドキュメントを生成)。 */
    private Document loadOrCreate(File userXwz) throws RestException {
        if (userXwz.exists()) {
            try {
                Document doc = DOMUtil.newInstance().parse(userXwz);
                DOMUtil.normalizeWhitespace(doc);
                return doc;
            } catch (IOException | ProcessorException e) {
                // A corrupt user.xwz stops the registration with 5000 rather than being replaced
                // by a new document.
                throw new RestException(5000, e.getMessage(), e);
            }
        }
        // A new document gets a FlowBuilder root in the definition namespace. The default
        // namespace is also set as an explicit xmlns attribute on that root.
        Document doc = DOMUtil.newInstance().createDocument(NSURI, E_FLOWBUILDER, null);
        doc.getDocumentElement().setAttribute("xmlns", NSURI);
        return doc;
    }

    /** 指定名の Wizard 要素を取得する。無ければターゲット名前空間で新規作成して追加。 */
    private Element getOrCreateWizard(Document doc, Element root, String name) {
        // The name match is exact and case-sensitive, and the first matching Wizard wins.
        for (Element w : childElements(root, E_WIZARD)) {
            if (name.equals(w.getAttribute(A_NAME))) return w;
        }
        // New categories are appended after the existing ones, in the target namespace.
        Element w = doc.createElementNS(NSURI, E_WIZARD);
        w.setAttribute(A_NAME, name);
        root.appendChild(w);
        return w;
    }

    // ====================================================================
    // 内部: 登録/重複判定 / 変換補助
    // ====================================================================

    /** 同名(displayName)テンプレートの存在判定(日本語キャッシュを基準)。 */
    private boolean exists(String name) {
        // Uses the ja list and builds it first if it is not cached. Names are compared exactly
        // across all categories, official and user.
        List<FlowTemplatesResponse.CreatorHolderRecord> base =
                cacheByLang.computeIfAbsent(DEFAULT_LANG, this::loadLanguage);
        for (FlowTemplatesResponse.CreatorHolderRecord h : base) {
            for (FlowTemplatesResponse.FlowCreatorRecord c : h.creators()) {
                if (name.equals(c.displayName())) return true;
            }
        }
        return false;
    }

    /** 一覧から指定(Wizard 名 + displayName)の FlowCreator を検索する。 */
    private FlowTemplatesResponse.FlowCreatorRecord findCreator(
            FlowTemplatesResponse resp, String holderName, String name) {
        // Holder names in the list must not be null, because each one is the receiver of equals.
        for (FlowTemplatesResponse.CreatorHolderRecord h : resp.holders()) {
            if (!h.name().equals(holderName)) continue;
            for (FlowTemplatesResponse.FlowCreatorRecord c : h.creators()) {
                if (name.equals(c.displayName())) return c;
            }
        }
        return null;
    }

    /** テンプレート一覧キャッシュを無効化する。 */
    private void invalidateAll() {
        // Clears every language, because a change to any user file affects all merged lists.
        cacheByLang.clear();
    }

    /** ライセンス判定(全条件を満たすか。必要ライセンス無しの場合は true)。 */
    private boolean isAvailable(User user, List<String> requiredLicense) {
        // A null or empty list means no license is required. Otherwise every token must pass.
        if (requiredLicense == null || requiredLicense.isEmpty()) return true;
        // 必要ライセンスを 1 つでも満たさないものは無効とする
        // (plan-* はその上位プランでも満たされる)
        for (String token : requiredLicense) {
            if (!isLicenseSatisfied(token)) return false;
        }
        return true;
    }

    /** プランの下位→上位順(この順で index が大きいほど上位)。 */
    private static final String[] PLAN_TIERS = {
        "plan-core", "plan-coreplus", "plan-coredoubleplus", "plan-standard", "plan-enterprise"
    };

    /** 必要プラン トークンがライセンスで満たされるか。
     * <p>プラン名({@code plan-*})は「そのプランまたは上位プランを契約していること」で満たされる。
     * 非プラントークンは厳密一致。</p> */
    private boolean isLicenseSatisfied(String token) {
        // A blank token imposes no requirement.
        if (isEmpty(token)) return true;
        int rank = planRank(token);
        if (rank < 0) {
            return LicenseChecker.hasLicense(token);  // 非プラントークンは厳密一致
        }
        // プランは同等または上位のいずれかの契約で満たされる
        for (int i = rank; i < PLAN_TIERS.length; i++) {
            // Example: requiring plan-coreplus (rank 1) passes with plan-coreplus,
            // plan-coredoubleplus, plan-standard or plan-enterprise, but not with plan-core alone.
            if (LicenseChecker.hasLicense(PLAN_TIERS[i])) return true;
        }
        return false;
    }

    /** プラントークンの階層順位(下位=0、非プランは -1)。 */
    private static int planRank(String token) {
        // Exact, case-sensitive match against PLAN_TIERS. Unknown tokens give -1.
        for (int i = 0; i < PLAN_TIERS.length; i++) {
            if (PLAN_TIERS[i].equals(token)) return i;
        }
        return -1;
    }

    /** 登録要求から XFP バイトを得る(XML として妥当であることを確認する)。 */
    private byte[] toXfpBytes(FlowTemplateRegisterRequest request) throws RestException {
        // The text is stored as UTF-8 bytes exactly as sent. Parsing only validates it, and the
        // parsed document is discarded.
        byte[] bytes = request.getXfp().getBytes(StandardCharsets.UTF_8);
        try {
            DOMUtil.newInstance().parse(new ByteArrayInputStream(bytes));  // XML 妥当性検証
        } catch (IOException | ProcessorException e) {
            throw new RestException(2001, "xfp");  // xfp(XFP XML)が無効
        }
        return bytes;
    }

    // ====================================================================
    // 内部: ユーティリティ
    // ====================================================================

    /** 言語指定を正規化する(空/null は日本語)。 */
    private static String normalizeLang(String lang) {
        // Non-blank values are trimmed, so surrounding spaces do not create separate cache keys.
        return isEmpty(lang) ? DEFAULT_LANG : lang.trim();
    }

    /**
     * Strings made only of whitespace count as empty throughout this class.
     */
    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Null-tolerant string equality: two nulls are equal, and a null never equals a non-null
     * string.
     */
    private static boolean equals(String a, String b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /** 直下の指定ローカル名の子要素をリストで返す(名前空間非依存)。 */
    private static List<Element> childElements(Element parent, String localName) {
        // Returns only direct children. Text nodes, comments and deeper descendants are ignored.
        List<Element> out = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(localName(n))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    /** 直下の指定ローカル名の最初の子要素を返す(無ければ null)。 */
    private static Element firstChild(Element parent, String localName) {
        for (Element e : childElements(parent, localName)) {
            return e;
        }
        return null;
    }

    /**
     * Falls back to the node name for nodes created without namespace information, for which DOM
     * returns a null local name.
     */
    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    /** 検索結果(ファイル・ドキュメント・カテゴリ要素・Creator 要素)。 */
    private static final class Located {
        /**
         * Keeps the parsed document and the found elements together, so a caller can edit them and
         * then save the same document back to the same file.
         */
        final File file;
        final Document doc;
        final Element wizard;
        final Element creator;

        Located(File file, Document doc, Element wizard, Element creator) {
            this.file = file;
            this.doc = doc;
            this.wizard = wizard;
            this.creator = creator;
        }
    }

    /** 公式とユーザ版を Wizard 名で連結する際の暫定ホルダ(クリエーター可変)。 */
    private static final class MergedHolder {
        /**
         * The creator list is mutable, so official and user creators can be appended before the
         * final holder record is built.
         */
        final String name;
        final String author;
        final List<FlowTemplatesResponse.FlowCreatorRecord> creators = new ArrayList<>();

        MergedHolder(String name, String author) {
            this.name = name;
            this.author = author;
        }
    }

    // ====================================================================
    // 内部: ownerFilename による検索(リネーム/削除用)
    // ====================================================================

    /**
     * ユーザ定義ディレクトリ内の {@code ownerFilename}(.xwz)から、displayName が一致する Creator を特定する。
     * {@code visibleOnly} 指定時は visible=false を除外し、{@code requireDeletable} 指定時は
     * delete=true のもののみを対象とする。
     * 引数が空・ファイルなし・該当なしのときは null を返す。
     */
    private Located locateByOwnerFile(String ownerFilename, String displayName,
                                       boolean visibleOnly, boolean requireDeletable) throws RestException {
        // Blank arguments return null, which callers report as 4018.
        if (isEmpty(ownerFilename) || isEmpty(displayName)) return null;
        // Any .. in the name is refused with 2001. Other names, including subfolder paths such as
        // sub/x.xwz, are resolved against the user directory.
        if (ownerFilename.contains("..")) {
            throw new RestException(2001, "ownerFilename");  // 不正なファイル名
        }
        File f = new File(userDir(), ownerFilename);
        if (!f.exists()) return null;
        Document doc;
        try {
            doc = DOMUtil.newInstance().parse(f);
            DOMUtil.normalizeWhitespace(doc);
        } catch (IOException | ProcessorException e) {
            throw new RestException(5000, e.getMessage(), e);
        }
        Element root = doc.getDocumentElement();
        // Returns the first creator that passes all checks, scanning categories and creators in
        // document order.
        for (Element wiz : childElements(root, E_WIZARD)) {
            for (Element cr : childElements(wiz, E_CREATOR)) {
                if (!displayName.equals(cr.getAttribute(A_DISPLAY_NAME))) continue;
                if (visibleOnly && "false".equalsIgnoreCase(cr.getAttribute(A_VISIBLE))) continue;
                // delete must equal true, ignoring case. A missing attribute fails this check.
                if (requireDeletable && !"true".equalsIgnoreCase(cr.getAttribute(A_DELETE))) continue;
                return new Located(f, doc, wiz, cr);
            }
        }
        return null;
    }

    /** Creator の親 Wizard 名を返す(無ければ「Default」)。 */
    private String holderNameOf(Element creator) {
        // A parent without a name, or a creator without an element parent, counts as Default.
        Node parent = creator.getParentNode();
        if (parent instanceof Element) {
            String n = ((Element) parent).getAttribute(A_NAME);
            return isEmpty(n) ? "Default" : n;
        }
        return "Default";
    }

    // ====================================================================
    // 内部: レコード差し替えヘルパー
    // ====================================================================

    /** available のみ差し替えた Creator レコードの複製を返す。 */
    private static FlowTemplatesResponse.FlowCreatorRecord withAvailable(
            FlowTemplatesResponse.FlowCreatorRecord c, boolean available) {
        // Copies every component except available. The argument order must follow the record's
        // component order.
        return new FlowTemplatesResponse.FlowCreatorRecord(
            c.creatorClass(), c.displayName(), c.category(), c.template(), c.order(),
            c.deletable(), c.visible(), c.useVelocity(), c.icon(), c.screenshot(),
            c.screenshots(), c.requiredLicense(), available,
            c.projectOnly(), c.hiddenFlowName(), c.hiddenProjectName(), c.description(),
            c.pages(), c.resources(), c.userDefined(), c.ownerFilename());
    }

    /** 解決済みスクリーンショットに差し替えた Creator レコードの複製を返す。 */
    private static FlowTemplatesResponse.FlowCreatorRecord withScreenshots(
            FlowTemplatesResponse.FlowCreatorRecord c, List<String> screenshots) {
        // Same copy as withAvailable, replacing only the screenshots list.
        return new FlowTemplatesResponse.FlowCreatorRecord(
            c.creatorClass(), c.displayName(), c.category(), c.template(), c.order(),
            c.deletable(), c.visible(), c.useVelocity(), c.icon(), c.screenshot(),
            screenshots, c.requiredLicense(), c.available(),
            c.projectOnly(), c.hiddenFlowName(), c.hiddenProjectName(), c.description(),
            c.pages(), c.resources(), c.userDefined(), c.ownerFilename());
    }
}
