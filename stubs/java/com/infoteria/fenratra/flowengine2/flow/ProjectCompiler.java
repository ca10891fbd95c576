// Stand-in for the host's project compiler: builds a Project from the .xfp document
// (fe:Project@name > fe:Flow@name > fe:Component@name@type, fe:Link(fe:Input@name, fe:Output@name)).
// A flow has one component of type Start; its fe:Argument@name@type elements (text = default) are the
// flow arguments and its fe:Output/fe:Stream@format (fe:FieldDef/fe:Field@name@type@repeat@length,
// fe:Property@name) the input stream. Execution order follows the links depth-first from the start.
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowengine2.compile.CompileException;
import com.infoteria.fenratra.flowengine2.compile.DOMErrorHandler;
import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;
import com.infoteria.fenratra.flowlibrary2.mapper.MapperComponent;
import com.infoteria.fenratra.flowlibrary2.stream.FieldDefinitionBuilder;
import com.infoteria.fenratra.flowlibrary2.stream.FieldType;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactory;
import com.infoteria.fenratra.flowlibrary2.stream.StreamType;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.ValueConvertException;
import com.infoteria.fenratra.value.VariableList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProjectCompiler {
    public static final String NS = "http://www.infoteria.com/fenratra/flowengine";

    private DOMErrorHandler errorHandler;
    private DOMErrorHandler orderCheckHandler;

    public void setErrorHandler(DOMErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setOrderCheckHandler(DOMErrorHandler orderCheckHandler) {
        this.orderCheckHandler = orderCheckHandler;
    }

    public Project compile(Document doc, User user) throws CompileException {
        Element root = doc.getDocumentElement();
        if (!NS.equals(root.getNamespaceURI()) || !"Project".equals(root.getLocalName())) {
            throw new CompileException("Not a project document: " + root.getNodeName());
        }
        String name = root.getAttribute("name");
        if (name.isEmpty()) {
            throw new CompileException("The project has no name");
        }
        if (errorHandler == null) {
            errorHandler = new DOMErrorHandler(name);
        }
        ProjectId id = new ProjectId(user.getCanonicalName(), name, root.getAttribute("filename"));
        List<FlowInfoEx> infos = new ArrayList<>();
        List<Flow> flows = new ArrayList<>();
        for (Element fe : children(root, "Flow")) {
            Flow flow = compileFlow(id, fe);
            infos.add(new FlowInfoEx(fe.getAttribute("name"), flow != null));
            flows.add(flow);
        }
        return new Project(id, infos, flows, doc);
    }

    /** The stand-in never converts old project formats. */
    public boolean isConverted() {
        return false;
    }

    public Document getConvertedDocument() {
        return null;
    }

    private Flow compileFlow(ProjectId id, Element fe) {
        Element report = errorHandler.add(null, "Flow", fe.getAttribute("name"));
        Map<String, Element> comps = new LinkedHashMap<>();
        Map<String, Element> compReports = new LinkedHashMap<>();
        for (Element c : children(fe, "Component")) {
            comps.put(c.getAttribute("name"), c);
            compReports.put(c.getAttribute("name"), errorHandler.add(report, "Component", c.getAttribute("name")));
        }
        boolean ok = true;
        Map<String, List<String>> links = new LinkedHashMap<>();
        for (Element link : children(fe, "Link")) {
            String from = childName(link, "Input");
            String to = childName(link, "Output");
            for (String end : new String[] {from, to}) {
                if (!comps.containsKey(end)) {
                    errorHandler.error(report, "A link refers to an unknown component: " + end, "component", end);
                    ok = false;
                }
            }
            links.computeIfAbsent(from, k -> new ArrayList<>()).add(to);
        }
        List<String> starts = comps.keySet().stream()
            .filter(n -> "Start".equalsIgnoreCase(comps.get(n).getAttribute("type"))).toList();
        if (starts.size() != 1) {
            errorHandler.error(report, "A flow needs exactly one Start component; found " + starts.size());
            ok = false;
        }
        List<Component> order = new ArrayList<>();
        if (ok) {
            DOMErrorHandler oh = orderCheckHandler != null ? orderCheckHandler : errorHandler;
            Element eo = oh.add(report, "ExecuteOrder", null);
            try {
                visit(starts.get(0), comps, links, order, eo, oh, report);
            } catch (ValueConvertException | StreamException e) {
                ok = false;
            }
        }
        for (String n : comps.keySet()) {
            if (ok && order.stream().noneMatch(c -> c.getName().equals(n))) {
                errorHandler.warning(compReports.get(n), "The component is not reached from the start");
            }
        }
        report.setAttribute("state", ok ? "compiled" : "error");
        if (!ok) {
            return null;
        }
        String timeout = fe.getAttribute("timeout");
        return new Flow(id, fe.getAttribute("name"), order, timeout.isEmpty() ? 60 : Integer.parseInt(timeout));
    }

    private void visit(String name, Map<String, Element> comps, Map<String, List<String>> links, List<Component> order,
        Element eo, DOMErrorHandler oh, Element report) throws ValueConvertException, StreamException {
        if (order.stream().anyMatch(c -> c.getName().equals(name))) {
            oh.add(eo, "Execute", name).setAttribute("loop", "true");
            return;
        }
        order.add(build(comps.get(name), report));
        oh.add(eo, "Execute", name);
        List<String> next = links.getOrDefault(name, List.of());
        if (next.isEmpty()) {
            oh.add(eo, "End", name);
        }
        for (int i = 0; i < next.size(); i++) {
            if (next.size() > 1) {
                oh.add(eo, "Branch", null).setAttribute("state", Integer.toString(i));
            }
            visit(next.get(i), comps, links, order, eo, oh, report);
        }
    }

    private Component build(Element c, Element report) throws ValueConvertException, StreamException {
        String name = c.getAttribute("name");
        String type = c.getAttribute("type");
        Map<String, String> props = new LinkedHashMap<>();
        for (Element p : children(c, "Property")) {
            props.put(p.getAttribute("name"), p.getTextContent());
        }
        if ("Mapper".equalsIgnoreCase(type)) {
            return new MapperComponent(name, type, props);
        }
        if (!"Start".equalsIgnoreCase(type)) {
            return new Component(name, type, props);
        }
        VariableList args = new VariableList();
        for (Element a : children(c, "Argument")) {
            try {
                args.putValue(a.getAttribute("name"), new Value(Value.strToType(a.getAttribute("type")), a.getTextContent()));
            } catch (ValueConvertException e) {
                errorHandler.error(report, "Invalid default of argument " + a.getAttribute("name") + ": " + e.getMessage(),
                    "component", name);
                throw e;
            }
        }
        Element stream = null;
        for (Element out : children(c, "Output")) {
            stream = children(out, "Stream").stream().findFirst().orElse(null);
        }
        String format = stream == null ? "" : stream.getAttribute("format");
        StreamFactory factory = StreamFactory.getInstance(StreamType.strToType(format));
        if (stream != null) {
            FieldDefinitionBuilder fdb = new FieldDefinitionBuilder();
            for (Element def : children(stream, "FieldDef")) {
                for (Element f : children(def, "Field")) {
                    String len = f.getAttribute("length");
                    fdb.addField(f.getAttribute("name"), new FieldType(Value.strToType(f.getAttribute("type")),
                        "true".equals(f.getAttribute("repeat"))), len.isEmpty() ? 0 : Integer.parseInt(len));
                }
            }
            factory.setFieldDefinition(fdb.getDefinition());
            for (Element p : children(stream, "Property")) {
                factory.addProperty(p.getAttribute("name"), p.getTextContent());
            }
        }
        return new StartComponent(name, type, props, args, factory);
    }

    private static String childName(Element parent, String local) {
        List<Element> l = children(parent, local);
        return l.isEmpty() ? "" : l.get(0).getAttribute("name");
    }

    private static List<Element> children(Element parent, String local) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && NS.equals(e.getNamespaceURI()) && local.equals(e.getLocalName())) {
                list.add(e);
            }
        }
        return list;
    }
}
