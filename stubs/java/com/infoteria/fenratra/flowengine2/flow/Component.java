// Stand-in for the host engine's flow component. Its plug-in answers with the request's parameters,
// their types, and the sum of the numeric ones.
package com.infoteria.fenratra.flowengine2.flow;

import com.infoteria.fenratra.flowengine2.execute.TestContext;
import com.infoteria.fenratra.flowengine2.interfaces.PluginJsonResponse;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.flowengine2.interfaces.PluginResponse;
import com.infoteria.fenratra.flowlibrary2.FlowException;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Component {
	private final String _name;

	public Component(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public PluginJsonResponse pluginCallJson(TestContext context, PluginRequest request) throws FlowException {
		List<Map<String, Object>> params = new ArrayList<>();
		long sum = 0;
		for (Map.Entry<String, Object> p : request.getParams().entrySet()) {
			Map<String, Object> param = new LinkedHashMap<>();
			param.put("name", p.getKey());
			param.put("type", typeOf(p.getValue()));
			param.put("value", text(p.getValue()));
			params.add(param);
			if (p.getValue() instanceof Integer i) {
				sum += i;
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("component", _name);
		data.put("user", context.getUser() != null ? context.getUser().getName() : null);
		data.put("params", params);
		data.put("sum", sum);
		return new PluginJsonResponse(data);
	}

	@SuppressWarnings("unchecked")
	public PluginResponse pluginCall(TestContext context, PluginRequest request) throws FlowException {
		Map<String, Object> data = (Map<String, Object>) pluginCallJson(context, request).getData();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("PluginResponse");
			root.setAttribute("component", _name);
			root.setAttribute("sum", String.valueOf(data.get("sum")));
			for (Map<String, Object> p : (List<Map<String, Object>>) data.get("params")) {
				Element param = doc.createElement("Param");
				param.setAttribute("name", (String) p.get("name"));
				param.setAttribute("type", (String) p.get("type"));
				param.setTextContent((String) p.get("value"));
				root.appendChild(param);
			}
			doc.appendChild(root);
			return new PluginResponse(doc);
		} catch (ParserConfigurationException e) {
			throw new FlowException(e.getMessage());
		}
	}

	private static String typeOf(Object v) {
		return v instanceof Integer ? "integer" : v instanceof Boolean ? "boolean" : v instanceof Date ? "datetime" : "string";
	}

	private static String text(Object v) {
		return v instanceof Date d ? DateTimeFormatter.ISO_INSTANT.format(d.toInstant()) : v == null ? null : v.toString();
	}
}
