/*
 * Turns a compiled project document into nested records: project, flows, components, and each
 * flow's execute order. At each level it reads only direct child elements, selected by exact tag
 * name. Elements nested deeper or with other names, such as the Fatal element that ProjectService
 * appends, do not appear in the records. Missing attributes become empty strings, because DOM
 * getAttribute returns "" rather than null. Lists come from Stream.toList, so callers receive
 * unmodifiable lists.
 */
package com.fenratra.designer.rest.project.service;

import com.fenratra.designer.rest.project.dto.BranchRecord;
import com.fenratra.designer.rest.project.dto.ComponentRecord;
import com.fenratra.designer.rest.project.dto.EndRecord;
import com.fenratra.designer.rest.project.dto.ErrorRecord;
import com.fenratra.designer.rest.project.dto.ExecuteOrderRecord;
import com.fenratra.designer.rest.project.dto.ExecuteRecord;
import com.fenratra.designer.rest.project.dto.ExecutionItem;
import com.fenratra.designer.rest.project.dto.FlowRecord;
import com.fenratra.designer.rest.project.dto.ProjectRecord;
import com.fenratra.designer.rest.project.dto.WarningRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomToRecordConverter {
    public static ProjectRecord convert(Document doc) {
        // Null input gives a null record, which then becomes the project field of the response.
        if (doc == null) {
            return null;
        }

        Element root = doc.getDocumentElement();
        String name = root.getAttribute("name");
        List<ErrorRecord> errors = parseErrors(root);
        List<WarningRecord> warnings = parseWarnings(root);
        // Flows keep their document order because the child stream is sequential.
        List<FlowRecord> flows = getChildElements(root, "Flow").map(DomToRecordConverter::parseFlow).toList();

        return new ProjectRecord(name, errors, warnings, flows);
    }

    private static FlowRecord parseFlow(Element el) {
        String name = el.getAttribute("name");
        String state = el.getAttribute("state");
        List<ErrorRecord> errors = parseErrors(el);
        List<WarningRecord> warnings = parseWarnings(el);
        List<ComponentRecord> components = getChildElements(el, "Component").map(DomToRecordConverter::parseComponent)
            .toList();
        // Only the first ExecuteOrder child is read; any later ones are ignored, and a flow
        // without one gets null.
        ExecuteOrderRecord executeOrder = getChildElements(el, "ExecuteOrder")
            .findFirst()
            .map(DomToRecordConverter::parseExecuteOrder)
            .orElse(null);

        return new FlowRecord(name, state, errors, warnings, components, executeOrder);
    }

    private static ComponentRecord parseComponent(Element el) {
        String name = el.getAttribute("name");
        List<ErrorRecord> errors = parseErrors(el);
        List<WarningRecord> warnings = parseWarnings(el);

        return new ComponentRecord(name, errors, warnings);
    }

    private static List<ErrorRecord> parseErrors(Element parent) {
        return getChildElements(parent, "Error")
            .map(e -> new ErrorRecord(getText(e), getAttributesMap(e, "level")))
            .toList();
    }

    private static List<WarningRecord> parseWarnings(Element parent) {
        // Level goes into its own field and is removed from params. For example, <Warning
        // level="2" comp="A"> x </Warning> gives level "2", message "x" and params {comp=A}.
        return getChildElements(parent, "Warning")
            .map(e -> new WarningRecord(e.getAttribute("level"), getText(e), getAttributesMap(e, "level")))
            .toList();
    }

    private static ExecuteOrderRecord parseExecuteOrder(Element el) {
        // Element names outside Execute, Branch and End map to null and are filtered out, so
        // unknown steps disappear without an error.
        List<ExecutionItem> items = getChildrenStream(el)
            .filter(n -> n.getNodeType() == Node.ELEMENT_NODE)
            .map(n -> (Element)n)
            .map(DomToRecordConverter::parseExecutionItem)
            .filter(Objects::nonNull)
            .toList();

        return new ExecuteOrderRecord(items);
    }

    private static ExecutionItem parseExecutionItem(Element el) {
        return switch (el.getNodeName()) {
            // The loop attribute is tested against two exact values: "true" sets isLoop and
            // "warning" sets isLoopWarning. Any other value or no attribute leaves both false, and
            // both can never be true at once.
            case "Execute" -> new ExecuteRecord(
                el.getAttribute("name"),
                "true".equals(el.getAttribute("loop")),
                "warning".equals(el.getAttribute("loop")));
            case "Branch" -> new BranchRecord(el.getAttribute("state"));
            case "End" -> new EndRecord(el.getAttribute("name"));
            default -> null;
        };
    }

    /**
     * Matches direct children only, unlike getElementsByTagName, which searches all descendants.
     * The exact node-name comparison means a prefixed name such as x:Flow does not match.
     */
    private static Stream<Element> getChildElements(Element parent, String tagName) {
        return getChildrenStream(parent)
            .filter(n -> n.getNodeType() == Node.ELEMENT_NODE)
            .map(n -> (Element)n)
            .filter(e -> e.getNodeName().equals(tagName));
    }

    private static Stream<Node> getChildrenStream(Element parent) {
        NodeList list = parent.getChildNodes();
        // Wraps the NodeList by index so callers can use stream filtering; each item is fetched
        // when the stream reaches it.
        return IntStream.range(0, list.getLength())
            .mapToObj(list::item);
    }

    private static String getText(Element el) {
        // getTextContent joins the text of all descendants, and trim removes the whitespace around
        // the message.
        return el.getTextContent().trim();
    }

    private static Map<String, String> getAttributesMap(Element el, String excludeKey) {
        // A HashMap does not keep attribute order, so the order of params in the JSON output is
        // not stable.
        Map<String, String> map = new HashMap<>();
        NamedNodeMap attrs = el.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            if (!attr.getNodeName().equals(excludeKey)) {
                map.put(attr.getNodeName(), attr.getNodeValue());
            }
        }
        return map;
    }
}
