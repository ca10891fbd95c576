package com.fenratra.designer.rest.flowtemplate.xfp;

import com.fenratra.designer.rest.flowtemplate.dto.OpenApiSchemasData;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiSchemasData.FieldNode;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiSchemasData.ParamData;
import com.fenratra.designer.rest.flowtemplate.dto.OpenApiSchemasData.SchemaData;
import com.infoteria.fenratra.util.xml.DOMUtil;
import com.infoteria.fenratra.util.xml.ProcessorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * OpenAPI 스키마에서 변환된 OpenApiSchemasData 정보를 사용자 양식(.xfp)의
 * HttpStart / HttpEnd 및 HttpEnd 에 입력되는 컴포넌트에 반영하는 역할 (DOM only).
 */
public class OpenApiXfpBuilder {

    // XPath 표현식용 namespace prefix
    private static final String FB = "fb";
    private static final String FE = "fe";
    private static final String MP = "mp";

    // fe:Component @type 값
    private static final String TYPE_HTTP_START = "HttpStart";
    private static final String TYPE_HTTP_END   = "HttpEnd";

    // 사용되는 fe: 태그명 (local name, prefix 는 양식의 prefix 그대로)
    private static final String E_COMPONENT      = "Component";
    private static final String E_LINK           = "Link";
    private static final String E_INPUT          = "Input";
    private static final String E_OUTPUT         = "Output";
    private static final String E_STREAM         = "Stream";
    private static final String E_FIELD_DEF      = "FieldDef";
    private static final String E_FIELD          = "Field";
    private static final String E_PROPERTY       = "Property";

    private static final String E_ADDITIONAL_PROP = "AdditionalProp";
    private static final String E_ROW             = "Row";
    private static final String E_NAMESPACE       = "Namespace";

    // 속성명
    private static final String A_NAME     = "name";
    private static final String A_TYPE     = "type";
    private static final String A_FORMAT   = "format";
    private static final String A_REPEAT   = "repeat";
    private static final String A_NODE_TYPE = "nodeType";
    private static final String A_PREFIX   = "prefix";
    private static final String A_URI      = "uri";

    // AdditionalProp 하위 Row 요소의 속성명
    private static final String ROW_NAME = "Name";
    private static final String ROW_TYPE = "Type";

    //지정 카테고리명 매핑
    private static final String CATEGORY_PARAMETERS = "RequestParameters";
    private static final String CATEGORY_COOKIE = "Cookie";
    private static final String CATEGORY_HEADER = "Header";

    //추가 스키마 매핑
    private static final String PROP_CONTENT_TYPE = "ContentType";
    private static final String PROP_FILE_NAME = "FileName";
    private static final String CATEGORY_ADDITIONAL_HEADERS = "AdditionalHeaders";
    private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    private final String flowNsUri;

    public OpenApiXfpBuilder() {
        // Must equal the fe URI bound in setOASDetails: new elements are created in it and
        // Property lookup searches by it.
        this.flowNsUri = "http://www.infoteria.com/fenratra/flowengine";
    }

    /**
     * 사용자 양식의 fe:Component 에 OpenAPI 스키마 값을 세팅을 수행
     *
     * @param userXfpContent 원본 .xfp (사용자 양식) 텍스트 (UTF-8)
     * @param data           schema substitution 값
     * @return 변환 된 .xfp 텍스트
     */
    public String build(String userXfpContent, OpenApiSchemasData data) throws ProcessorException {
        Document doc;
        try {
            doc = DOMUtil.newInstance()
                    .parse(new ByteArrayInputStream(userXfpContent.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            // Only parse I/O errors become ProcessorException; failures while applying the schema
            // surface as RuntimeException.
            throw new ProcessorException(e);
        }
        setOASDetails(doc, data);
        return serialize(doc);
    }

    private void setOASDetails(Document doc, OpenApiSchemasData data) {
        XPath xp = XPathFactory.newInstance().newXPath();
        // 해당 XPath 표현식에 사용되는 namespace prefix 바인딩.
        xp.setNamespaceContext(new NsContext(
                FB, "http://www.infoteria.com/fenratra/flowbuilder",
                FE, "http://www.infoteria.com/fenratra/flowengine",
                MP, "http://www.infoteria.com/fenratra/mapper"
        ));

        try {
            // XPathConstants.NODE returns the first match in document order, or null when none,
            // which skips every step that needs that component.
            String compTypeXPathTemplate = "/" + FE + ":Project/" + FE + ":Flow/"
                    + FE + ":Component[@type='%s']";
            // Selects the Input that precedes an Output named after HttpEnd in the same Link; its
            // name attribute names the component feeding HttpEnd.
            String linkInpXPathTemplate = "/" + FE + ":Project/" + FE + ":Flow/"
                    + FE + ":Link/" + FE + ":Output[@" + A_NAME + "='%s']/preceding-sibling::" + FE + ":Input";
            String compByNameTemplate = "/" + FE + ":Project/" + FE + ":Flow/"
                    + FE + ":Component[@" + A_NAME + "='%s']";

            // 위 3가지 xPath 표현식으로 파싱에 필요한 단위 지정
            Element httpStart = (Element) xp.evaluate(compTypeXPathTemplate.formatted(TYPE_HTTP_START), doc, XPathConstants.NODE);
            Element httpEnd   = (Element) xp.evaluate(compTypeXPathTemplate.formatted(TYPE_HTTP_END),   doc, XPathConstants.NODE);

            // HttpEnd의 fe:Link/fe:Input을 따라가 HttpEnd 에 입력되는 컴포넌트를 찾음.
            Element endInputComp = null;
            if (httpEnd != null) {
                String endName = httpEnd.getAttribute(A_NAME);
                Element linkInput = (Element) xp.evaluate(linkInpXPathTemplate.formatted(endName), doc, XPathConstants.NODE);
                if (linkInput != null) {
                    String inpCompName = linkInput.getAttribute(A_NAME);
                    endInputComp = (Element) xp.evaluate(compByNameTemplate.formatted(inpCompName), doc, XPathConstants.NODE);
                }
            }

            // responseContentType 지정 시 HttpEnd 하위 [ContentType] 속성에 설정
            if (httpEnd != null && data.responseContentType() != null) {
                 setComponentProperty(httpEnd, PROP_CONTENT_TYPE, data.responseContentType());
            }

            // responseHeaders → HttpEnd 하위 fe:AdditionalProp[@name='AdditionalHeaders'] 의 Row 로 추가.
            // 다운로드 파일명이 있으면 Content-Disposition Row 는 제외하고 FileName 속성에 파일명을 설정.
            if (httpEnd != null && data.responseHeaders() != null && !data.responseHeaders().isEmpty()) {
                // The file name is applied only inside this block, so with empty responseHeaders
                // it is ignored.
                if(data.responseFileName() != null && !data.responseFileName().isEmpty()) {
                    setParameters(httpEnd, doc, CATEGORY_ADDITIONAL_HEADERS, data.responseHeaders(), HEADER_CONTENT_DISPOSITION);
                    setComponentProperty(httpEnd, PROP_FILE_NAME, data.responseFileName()); // HttpEnd/Property[FileName]
                }
                else{
                    setParameters(httpEnd, doc, CATEGORY_ADDITIONAL_HEADERS, data.responseHeaders(), null);
                }
            }

            // responseBody → HttpEnd 입력 컴포넌트의 fe:Output (fe:Stream/fe:FieldDef) 교체.
            // 기존 fe:Output 은 제거하고 새 요소를 Component 끝에 append.
            if (endInputComp != null && data.response() != null) {
                replaceOutputFieldDefinition(endInputComp, doc, data.response());
            }

            // urlParams / cookies / requestHeaders → HttpStart 하위 fe:AdditionalProp
            if (httpStart != null && data.urlParams() != null && !data.urlParams().isEmpty()) {
                // Each call appends a new AdditionalProp category; an existing one with the same
                // name is not looked up or reused.
                setParameters(httpStart, doc, CATEGORY_PARAMETERS, data.urlParams(), null);
            }
            if(httpStart != null && data.cookies() != null && !data.cookies().isEmpty()) {
                setParameters(httpStart, doc, CATEGORY_COOKIE, data.cookies(), null);
            }
            if(httpStart != null && data.requestHeaders() != null && !data.requestHeaders().isEmpty()) {
                setParameters(httpStart, doc, CATEGORY_HEADER, data.requestHeaders(), null);
            }

            // requestBody(schema 기반) → HttpStart 스페이스 하위 fe:Output (fe:Stream/fe:FieldDef) 교체.
            // requestBody 가 없으면 urlParams 로 ParameterList 를 구성한다.
            if (httpStart != null) {
                // HttpStart's Output is always replaced; with neither requestBody nor urlParams it
                // becomes an empty ParameterList.
                if (data.requestBody() != null) {
                    replaceOutputFieldDefinition(httpStart, doc, data.requestBody());
                } else {
                    List<ParamData> paramSource = data.urlParams() != null ? data.urlParams() : List.of();
                    replaceOutputFieldDefinition(httpStart, doc, paramListToSchema(paramSource));
                }
            }

        } catch (Exception e) {
            // Any failure, including a ClassCastException from a non-element match, is rethrown
            // unchecked with the original as cause.
            throw new RuntimeException("Failed to build xfp from OpenAPI schemas: " + e.getMessage(), e);
        }
    }

    /**
     * current Component 하위 Property요소 속성 값 검색 후 지정 값으로 변경 처리하는 메소드
     */
    private void setComponentProperty(Element component, String propName, String value) {
            // fe:Component 하위의 첫 fe:Property[@name='<propName>'] 을 찾아 값 변경.
            NodeList props = component.getElementsByTagNameNS(flowNsUri, E_PROPERTY);
            // Searches all descendants, not only direct children; only the first match is changed,
            // and when none exists the value is dropped.
            for (int i = 0; i < props.getLength(); i++) {
                Element p = (Element) props.item(i);
                if (propName.equals(p.getAttribute(A_NAME))) {
                    p.setTextContent(value);
                    return;
                }
            }
    }

    //동적으로 스키마 별 자식 요소로 추가 생성
    private void setParameters(Element component, Document doc, String categoryName, List<ParamData> params, String excludePropName) {
        // fe:AdditionalProp[@name='categoryName'] 요소를 새로 생성해 Component 끝에 append.
        Element cat = doc.createElementNS(flowNsUri, qname(component, E_ADDITIONAL_PROP));
        cat.setAttribute(A_NAME, categoryName);
        component.appendChild(cat);

        // params 의 각 param 마다 fe:Row[@Name=paramName] 을 append 한다.
        for (ParamData p : params) {
            String paramName = p.name();
            // Rows without a name are skipped, so an all-unnamed list still leaves an empty
            // category element.
            if (paramName == null || paramName.isEmpty()) continue;

            // 제외 대상 이름(대소문자 무시)이면 건너뛴다
            if (excludePropName != null && paramName.equalsIgnoreCase(excludePropName)) continue;

            Element row = doc.createElementNS(flowNsUri, qname(component, E_ROW));
            row.setAttribute(ROW_NAME, paramName);

            // paramType 이 있으면 Row[Type=...] 기재
            if (p.type() != null && !p.type().isEmpty()) {
                row.setAttribute(ROW_TYPE, p.type());
            }
            cat.appendChild(row);
        }
    }

    /**
     * SchemaData 로 fe:Output/fe:Stream/fe:FieldDef 를 새로 만들어 fe:Component 끝에 append 한다.
     */
    private void setFieldDefinition(Element component, Document doc, SchemaData schema) {
        // 1) fe:Output 생성
        Element output = doc.createElementNS(flowNsUri, qname(component, E_OUTPUT));
        component.appendChild(output);

        // 2) fe:Stream/fe:FieldDef 구성
        Element stream = doc.createElementNS(flowNsUri, qname(component, E_STREAM));
        // Stream properties are appended before FieldDef, so they come first under Stream.
        stream.setAttribute(A_FORMAT, schema.streamType());
        output.appendChild(stream);
        appendStreamProperties(stream, doc, component, schema.streamType());
        Element fieldDef = doc.createElementNS(flowNsUri, qname(component, E_FIELD_DEF));
        stream.appendChild(fieldDef);

        // 재귀 appendField 호출로 트리 복원
        appendFields(fieldDef, doc, component, schema);
    }

    //fe:Stream 엘리먼트 하위 fe:Property[name] 요소
    private void appendStreamProperties(Element stream, Document doc, Element component, String streamType) {
        String[][] props;
        // A null streamType throws NullPointerException in this String switch.
        switch (streamType) {
            case "JSON" -> props = new String[][]{
                    {"Indent", "false"},
                    {"IndentChar", "space2"},
            };
            case "XML" -> props = new String[][]{
                    {"DTDFilePath", ""},
                    {"Normalize", "false"},
                    {"Validate", "false"},
                    {"Encoding", "utf-8"},
                    {"LineFeed", "(No conversion)"},
                    {"OutputForm", "(none)"},
                    {"OutputXMLDeclaration", "true"},
                    {"EmptyTag", "true"},
            };
            default -> {
                // 그 외 형식은 별도 Property 없음 — 빈 배열로 스킵.
                props = new String[0][];
            }
        }
        for (String[] kv : props) {
            Element p = doc.createElementNS(flowNsUri, qname(component, E_PROPERTY));
            p.setAttribute(A_NAME, kv[0]);
            // Empty values such as DTDFilePath give a Property element with no text.
            if (kv[1] != null && !kv[1].isEmpty()) p.setTextContent(kv[1]);
            stream.appendChild(p);
        }
    }

    private void replaceOutputFieldDefinition(Element component, Document doc, SchemaData schema) {
        // 1) 기존 직계 fe:Output 제거
        for (Node ch = component.getFirstChild(); ch != null; ) {
            // The next sibling is read before removal, because removeChild detaches the node from
            // its siblings.
            Node next = ch.getNextSibling();
            // Only direct children are removed, matched by local name in any namespace; Output
            // elements deeper down stay.
            if (ch.getNodeType() == Node.ELEMENT_NODE && E_OUTPUT.equals(localName(ch))) {
                component.removeChild(ch);
            }
            ch = next;
        }
        // 2) 새 Output/Stream/FieldDef 생성
        setFieldDefinition(component, doc, schema);
    }

    private void appendFields(Element parent, Document doc, Element component, SchemaData schema) {
        // Only the exact "XML" gets prefixes, nodeType and Namespace elements; every other type,
        // ParameterList included, is written like JSON.
        boolean isXml = "XML".equals(schema.streamType());
        List<FieldNode> fields = schema.fields();
        if (fields == null) return;

        // SchemaData 1건에서 수집된 namespace 매핑을 Root FieldDef 직하단에 1번만 emit.
        if (isXml) {
            // Namespace elements are appended before any Field, so they precede the fields under
            // FieldDef; among themselves they follow HashMap order.
            java.util.Map<String, String> nsByPrefix = new java.util.HashMap<>();
            collectNamespaces(fields, nsByPrefix);
            for (java.util.Map.Entry<String, String> e : nsByPrefix.entrySet()) {
                Element ns = doc.createElementNS(flowNsUri, qname(component, E_NAMESPACE));
                ns.setAttribute(A_PREFIX, e.getKey());
                ns.setAttribute(A_URI, e.getValue());
                parent.appendChild(ns);
            }
        }

        for (FieldNode f : fields) {
            appendField(parent, doc, component, f, isXml);
        }
    }

    private void appendField(Element parent, Document doc, Element component,
                             FieldNode field, boolean isXml) {

        // XML 전용: wrapped 반복 항목이면 wrapper Element 를 먼저 추가하고
        // 이후 item Field 를 wrapper 자식으로 배치. JSON 은 wrapper 없음.
        if (isXml && field.wrapped() && field.repeat()) {
            Element wrapper = doc.createElementNS(flowNsUri, qname(component, E_FIELD));
            // Without wrapperName the wrapper reuses the item name; e.g. name "item" with
            // wrapperPrefix "ns" gives "ns:item" for the wrapper.
            String wrapperName = field.wrapperName() != null ? field.wrapperName() : field.name();
            if (field.wrapperPrefix() != null && !field.wrapperPrefix().isEmpty()) {
                wrapperName = field.wrapperPrefix() + ":" + wrapperName;
            }
            wrapper.setAttribute(A_NAME, wrapperName);
            wrapper.setAttribute(A_TYPE, field.type());
            wrapper.setAttribute(A_NODE_TYPE, "Element");
            parent.appendChild(wrapper);
            parent = wrapper;
        }

        Element el = doc.createElementNS(flowNsUri, qname(component, E_FIELD));
        String fieldName = field.name();
        if (isXml && field.prefix() != null && !field.prefix().isEmpty()) {
            fieldName = field.prefix() + ":" + fieldName;
        }
        el.setAttribute(A_NAME, fieldName);
        el.setAttribute(A_TYPE, field.type());
        // The repeat attribute is written only when true; non-repeated fields carry none.
        if (field.repeat()) el.setAttribute(A_REPEAT, Boolean.toString(field.repeat()));
        if (isXml) {
            // nodeType 미지정 시 Element
            el.setAttribute(A_NODE_TYPE, field.nodeType() != null ? field.nodeType() : "Element");
        }

        parent.appendChild(el);

        // 자식 Field 가 있으면 재귀로 추가
        if (field.children() != null) {
            for (FieldNode c : field.children()) {
                appendField(el, doc, component, c, isXml);
            }
        }
    }

    // ── namespace 매핑 수집 ──────────────────────────────────────────
    // prefix 가 붙은 field/wrapper 의 prefix→uri 매핑을 Root FieldDef 직하단의 fe:Namespace 요소로 emit.
    // wrapper → 자신 → 자식 순서로 수집하며, 먼저 수집된 매핑이 우선.

    /** SchemaData.fields 트리를 DFS 순회하며 prefix→uri 매핑을 out 에 누적한다. */
    private void collectNamespaces(List<FieldNode> fields, java.util.Map<String, String> out) {
        for (FieldNode f : fields) {
            if (f.wrapperNamespace() != null) {
                // A null or empty prefix maps to the key "#default"; e.g. prefix "a" seen with u1
                // then u2 emits only a=u1.
                String pfx = (f.wrapperPrefix() != null && !f.wrapperPrefix().isEmpty())
                        ? f.wrapperPrefix() : "#default";
                out.putIfAbsent(pfx, f.wrapperNamespace());
            }
            if (f.namespace() != null) {
                String pfx = (f.prefix() != null && !f.prefix().isEmpty())
                        ? f.prefix() : "#default";
                out.putIfAbsent(pfx, f.namespace());
            }
            if (f.children() != null) {
                collectNamespaces(f.children(), out);
            }
        }
    }

    private SchemaData paramListToSchema(List<ParamData> params) {
        List<FieldNode> fields = new ArrayList<>();
        for (ParamData p : params) {
            // Each parameter becomes a flat, non-repeated field without namespace or children;
            // e.g. params id and q give two sibling fields, and ParameterList gets no Stream
            // properties.
            fields.add(new FieldNode(p.name(), p.type(), false, null, null, null, null, false, null, null, null));
        }
        return new SchemaData("ParameterList", fields);
    }

    // ── 유틸 ─────────────────────────────────────────────────────────

    /** 참조 요소의 prefix 를 그대로 사용해 QName 생성. prefix 가 없으면 localName 그대로 반환. */
    private String qname(Element ref, String localName) {
        // E.g. a component named "fe:Component" and local name "Row" give "fe:Row"; an unprefixed
        // component gives plain "Row".
        String pfx = ref.getPrefix();
        return pfx != null ? pfx + ":" + localName : localName;
    }

    private String localName(Node n) {
        // getLocalName is null for nodes created without a namespace, so the node name is used
        // instead.
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }


    private String serialize(Document doc) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The declaration says utf-8, but a String is returned, so callers must write it as
            // UTF-8 to match.
            t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter sw = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(sw));
            return sw.toString();
        } catch (Exception e) {
            throw new RuntimeException("Failed to serialize xfp: " + e.getMessage(), e);
        }
    }

    /** XPath 에 사용할 prefix 바인딩용 minimal namespace context. */
    private static final class NsContext implements NamespaceContext {
        private final java.util.Map<String, String> map = new java.util.HashMap<>();
        NsContext(String... pairs) {
            // Arguments are read as prefix/URI pairs; an odd trailing argument is ignored.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        public String getNamespaceURI(String prefix) {
            // Unknown prefixes resolve to the empty namespace URI rather than null.
            return map.getOrDefault(prefix, XMLConstants.NULL_NS_URI);
        }
        public String getPrefix(String namespaceURI) {
            // Returns the first match in HashMap order when several prefixes share a URI.
            for (var e : map.entrySet()) if (e.getValue().equals(namespaceURI)) return e.getKey();
            return null;
        }
        public java.util.Iterator<String> getPrefixes(String namespaceURI) {
            return map.keySet().iterator();
        }
    }

}
