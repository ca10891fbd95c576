/*
 * Turns parsed wizard definition documents into REST records: each Wizard child of the root
 * element becomes one CreatorHolderRecord, each of its Creator children a FlowCreatorRecord, and
 * each Page and Resource below that a WizardPageRecord or ResourceRecord. The two entry points
 * differ only in what they hand convertDoc: official documents get an empty prefix and no owner,
 * user documents their folder prefix and file path. The prefix is added to every file path the
 * records carry (template, icon, screenshot, resource src) so those paths resolve from the
 * user-defined directory. Small helpers read attributes so that absent values become null, false
 * or a fallback, and no state is shared between calls.
 */
package com.fenratra.designer.rest.flowtemplate.service;

import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.ConnectionRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.CreatorHolderRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.EditorRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.FlowCreatorRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.PageItemRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.ResourceRecord;
import com.fenratra.designer.rest.flowtemplate.dto.FlowTemplatesResponse.WizardPageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 作成ウィザード定義({@code .xwz})を REST レコードへ変換する。
 *
 * <p>{@code FlowBuilder/Wizard/Creator} を {@link CreatorHolderRecord} / {@link FlowCreatorRecord} に写す。
 * {@code visible="false"}(削除済み)の Creator も visible=false のまま写す。要素はローカル名で照合する。</p>
 */
final class WizardXwzConverter {

    /** 既定のスクリーンショット(FlowTemplateService が連番検査を省く値)。 */
    private static final String DEFAULT_SCREENSHOT = "creator/ss_default.png";

    /**
     * Only static members are used, so no instance is ever created.
     */
    private WizardXwzConverter() {
    }

    /** ユーザ定義 .xwz とその位置(ユーザ定義ディレクトリ基準のフォルダ / ファイルパス)。 */
    record PrefixedDoc(Document doc, String prefix, String xwzPath) {
    }

    /** 公式 .xwz 群を変換する(パスの接頭辞・所有ファイル無し)。 */
    static List<CreatorHolderRecord> convert(List<Document> docs, boolean userDefined) {
        // The empty prefix makes prefixed() return every path unchanged, and the null owner marks
        // these creators as belonging to no user file.
        List<CreatorHolderRecord> out = new ArrayList<>();
        for (Document d : docs) {
            convertDoc(d, "", null, userDefined, out);
        }
        return out;
    }

    /** ユーザ定義 .xwz 群を変換する(パスに .xwz のフォルダを前置し、ownerFilename を付ける)。 */
    static List<CreatorHolderRecord> convertPrefixed(List<PrefixedDoc> docs, boolean userDefined) {
        List<CreatorHolderRecord> out = new ArrayList<>();
        for (PrefixedDoc p : docs) {
            convertDoc(p.doc(), p.prefix(), p.xwzPath(), userDefined, out);
        }
        return out;
    }

    private static void convertDoc(Document doc, String prefix, String owner, boolean userDefined,
            List<CreatorHolderRecord> out) {
        // A null document, or one with no root element, adds nothing to out and throws nothing.
        Element root = doc == null ? null : doc.getDocumentElement();
        if (root == null) return;
        // Only direct children of the root are searched, so a Wizard nested any deeper is ignored.
        for (Element wiz : children(root, "Wizard")) {
            String holder = wiz.getAttribute("name");
            List<FlowCreatorRecord> creators = new ArrayList<>();
            for (Element cr : children(wiz, "Creator")) {
                creators.add(creator(cr, holder, prefix, owner, userDefined));
            }
            // One holder is added per Wizard even when it has no Creator children, in which case
            // its creator list is empty.
            out.add(new CreatorHolderRecord(holder, attr(wiz, "author"), creators));
        }
    }

    private static FlowCreatorRecord creator(Element cr, String holder, String prefix, String owner,
            boolean userDefined) {
        // A category such as "a/b" becomes ["a", "b"]; without the attribute the creator is filed
        // under a one-element list holding the wizard's name.
        String category = attr(cr, "category");
        String screenshot = attr(cr, "screenshot");
        List<ResourceRecord> resources = resources(cr, prefix);
        List<WizardPageRecord> pages = new ArrayList<>();
        for (Element p : children(cr, "Page")) {
            pages.add(page(p, prefix));
        }
        // Arguments are positional and must follow the record's component order. delete is true
        // only for "true" in any case, while visible is true unless the attribute is "false", so a
        // missing attribute means visible. A missing screenshot takes DEFAULT_SCREENSHOT without
        // the prefix, because that default is not stored in the user's folder.
        return new FlowCreatorRecord(
                attr(cr, "class"),
                attr(cr, "displayName"),
                category == null ? List.of(holder) : Arrays.asList(category.split("/")),
                prefixed(prefix, attr(cr, "template")),
                intAttr(cr, "order"),
                "true".equalsIgnoreCase(cr.getAttribute("delete")),
                !"false".equalsIgnoreCase(cr.getAttribute("visible")),
                bool(cr, "useVelocity"),
                prefixed(prefix, attr(cr, "icon")),
                screenshot == null ? DEFAULT_SCREENSHOT : prefixed(prefix, screenshot),
                List.of(),
                tokens(attr(cr, "requiredLicense")),
                true,
                bool(cr, "projectOnly"),
                bool(cr, "hiddenFlowName"),
                bool(cr, "hiddenProjectName"),
                text(first(cr, "Description")),
                pages,
                resources,
                userDefined,
                owner);
    }

    /**
     * The page's Description, resources and attributes are read separately; the loop below only
     * collects Text, Editor and Connection children.
     */
    private static WizardPageRecord page(Element p, String prefix) {
        List<String> texts = new ArrayList<>();
        List<EditorRecord> editors = new ArrayList<>();
        List<ConnectionRecord> connections = new ArrayList<>();
        List<PageItemRecord> items = new ArrayList<>();
        // Text, Editor and Connection children are listed both by kind and, in document order, as items.
        for (Element e : children(p, null)) {
            // localName never returns null, so the switch on a String cannot throw here.
            switch (localName(e)) {
                case "Text" -> {
                    String t = text(e);
                    texts.add(t);
                    items.add(new PageItemRecord("text", t, null, null));
                }
                case "Editor" -> {
                    EditorRecord ed = new EditorRecord(attr(e, "type"), attr(e, "keyword"),
                            attr(e, "selectionMode"), bool(e, "useVelocity"), boolAttr(e, "checked"),
                            intAttr(e, "col"), intAttr(e, "row"), attr(e, "default"));
                    editors.add(ed);
                    items.add(new PageItemRecord("editor", null, ed, null));
                }
                case "Connection" -> {
                    ConnectionRecord c = new ConnectionRecord(attr(e, "type"), attr(e, "keyword"));
                    connections.add(c);
                    items.add(new PageItemRecord("connection", null, null, c));
                }
                default -> { /* Description / Resource は別途 */ }
            }
        }
        // Page-level Resource children are prefixed the same way as creator-level ones.
        return new WizardPageRecord(attr(p, "title"), attr(p, "keyword"), attr(p, "class"),
                intAttr(p, "targetPageNumber"), text(first(p, "Description")), texts, editors, connections,
                resources(p, prefix), attr(p, "connectionType"), attr(p, "parameter"),
                attr(p, "tableSelectLabel"), attr(p, "tableLabel"), attr(p, "fieldLabel"),
                attr(p, "subTableLabel"), boolAttr(p, "checkDefault"), items);
    }

    /**
     * Only src is prefixed; dest is passed on as written.
     */
    private static List<ResourceRecord> resources(Element parent, String prefix) {
        List<ResourceRecord> out = new ArrayList<>();
        for (Element r : children(parent, "Resource")) {
            out.add(new ResourceRecord(prefixed(prefix, attr(r, "src")), attr(r, "dest"),
                    bool(r, "useVelocity"), attr(r, "encoding")));
        }
        return out;
    }

    /** ユーザ定義ファイルはユーザ定義ディレクトリ基準で解決されるため、.xwz のフォルダを前置する。 */
    private static String prefixed(String prefix, String path) {
        // With prefix "sub" and path "icon.png" the result is "sub/icon.png"; a null or empty
        // prefix returns the path unchanged, and a null path stays null.
        if (path == null || prefix == null || prefix.isEmpty()) return path;
        return prefix + "/" + path;
    }

    /** カンマ区切りのトークン列(空要素は除く)。 */
    private static List<String> tokens(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        // The input " a, ,b" gives ["a", "b"]: each token is trimmed and blank ones are dropped.
        for (String t : value.split(",")) {
            if (!t.trim().isEmpty()) out.add(t.trim());
        }
        return out;
    }

    private static String attr(Element e, String name) {
        // Returning null for a missing attribute lets the records tell an absent value from one
        // that is present.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static boolean bool(Element e, String name) {
        // Any value other than "true" in any case, including a missing attribute, gives false.
        return "true".equalsIgnoreCase(e.getAttribute(name));
    }

    private static Boolean boolAttr(Element e, String name) {
        // Three states: null when the attribute is absent, otherwise true or false as bool()
        // decides.
        return e.hasAttribute(name) ? bool(e, name) : null;
    }

    private static Integer intAttr(Element e, String name) {
        try {
            // The value is trimmed first, so " 3 " gives 3; a missing attribute or a non-number
            // such as "x" gives null instead of throwing.
            return e.hasAttribute(name) ? Integer.valueOf(e.getAttribute(name).trim()) : null;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static String text(Element e) {
        // Gathers the text of every descendant, trimmed; a null element, as first() returns when
        // nothing matches, gives null.
        return e == null ? null : e.getTextContent().trim();
    }

    private static Element first(Element parent, String name) {
        List<Element> l = children(parent, name);
        return l.isEmpty() ? null : l.get(0);
    }

    /** 直下の子要素(name が null なら全要素)。 */
    private static List<Element> children(Element parent, String name) {
        List<Element> out = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            // Names are matched by local name, so a namespace prefix on an element does not stop
            // it from matching.
            if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(localName(n)))) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static String localName(Node n) {
        // getLocalName is null for nodes built without namespace awareness, so the plain node name
        // is used as a fallback; matching therefore works either way.
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }
}
