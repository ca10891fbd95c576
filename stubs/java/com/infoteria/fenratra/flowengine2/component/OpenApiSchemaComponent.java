// Stand-in for the engine's OpenAPI component plug-in: reads a JSON OpenAPI 3 document from the
// calling user's home folder and answers its operations ("options") or one operation's schemas ("schemas").
package com.infoteria.fenratra.flowengine2.component;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.infoteria.fenratra.flowengine2.execute.TestContext;
import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.interfaces.PluginJsonResponse;
import com.infoteria.fenratra.flowengine2.interfaces.PluginRequest;
import com.infoteria.fenratra.flowlibrary2.FlowException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenApiSchemaComponent extends Component {

    public static final String NAME = "OpenApiSchema";

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)");

    public OpenApiSchemaComponent() {
        super(NAME, NAME, Map.of());
    }

    @Override
    public PluginJsonResponse pluginCallJson(TestContext context, PluginRequest request) throws FlowException {
        Map<String, Object> p = request.getParams();
        String filename = (String) p.get("filename");
        if (filename == null || filename.contains("..")) throw new FlowException(NAME, "Invalid filename: " + filename);
        try {
            File file = new File(context.getUser().getCanonicalHomeDirectory(), filename);
            JsonObject doc = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
            return new PluginJsonResponse("options".equals(p.get("command")) ? options(doc)
                    : schemas(doc, (String) p.get("path"), (String) p.get("method")));
        } catch (IOException | RuntimeException e) {
            throw new FlowException(NAME, filename + ": " + e.getMessage());
        }
    }

    private static JsonObject options(JsonObject doc) {
        JsonObject out = new JsonObject();
        JsonObject info = obj(doc, "info");
        out.addProperty("title", str(info, "title"));
        out.addProperty("version", str(info, "version"));
        JsonArray ops = new JsonArray();
        for (Map.Entry<String, JsonElement> p : obj(doc, "paths").entrySet()) {
            for (Map.Entry<String, JsonElement> m : p.getValue().getAsJsonObject().entrySet()) {
                if (!m.getValue().isJsonObject() || "parameters".equals(m.getKey())) continue;
                JsonObject op = new JsonObject();
                op.addProperty("path", p.getKey());
                op.addProperty("method", m.getKey());
                op.addProperty("operationId", str(m.getValue().getAsJsonObject(), "operationId"));
                op.addProperty("summary", str(m.getValue().getAsJsonObject(), "summary"));
                ops.add(op);
            }
        }
        out.add("operations", ops);
        return out;
    }

    /** The fields of the designer's OpenApiSchemasData for one operation. */
    private static JsonObject schemas(JsonObject doc, String path, String method) {
        JsonObject item = obj(obj(doc, "paths"), path);
        JsonObject op = obj(item, method == null ? "" : method.toLowerCase());
        if (op.size() == 0) throw new IllegalArgumentException("No operation " + method + " " + path);
        JsonObject out = new JsonObject();
        JsonArray urlParams = new JsonArray(), headers = new JsonArray(), cookies = new JsonArray();
        JsonArray params = new JsonArray();
        if (item.has("parameters")) params.addAll(item.getAsJsonArray("parameters"));
        if (op.has("parameters")) params.addAll(op.getAsJsonArray("parameters"));
        for (JsonElement e : params) {
            JsonObject p = resolve(doc, e.getAsJsonObject());
            String in = str(p, "in");
            JsonArray target = "header".equals(in) ? headers : "cookie".equals(in) ? cookies : urlParams;
            target.add(param(str(p, "name"), type(resolve(doc, obj(p, "schema")))));
        }
        out.add("urlParams", urlParams);
        out.add("requestHeaders", headers);
        out.add("cookies", cookies);
        JsonArray files = new JsonArray();
        JsonObject body = resolve(doc, obj(op, "requestBody"));
        if (body.has("content")) out.add("requestBody", schema(doc, obj(body, "content"), files));
        out.add("multipartFiles", files);
        JsonObject response = null;
        for (Map.Entry<String, JsonElement> r : obj(op, "responses").entrySet()) {
            if (r.getKey().startsWith("2")) { response = resolve(doc, r.getValue().getAsJsonObject()); break; }
        }
        JsonArray respHeaders = new JsonArray();
        if (response != null) {
            JsonObject content = obj(response, "content");
            if (content.size() > 0) {
                out.addProperty("responseContentType", content.keySet().iterator().next());
                out.add("response", schema(doc, content, new JsonArray()));
            }
            for (Map.Entry<String, JsonElement> h : obj(response, "headers").entrySet()) {
                JsonObject header = resolve(doc, h.getValue().getAsJsonObject());
                respHeaders.add(param(h.getKey(), type(resolve(doc, obj(header, "schema")))));
                Matcher m = FILE_NAME.matcher(String.valueOf(str(header, "example")));
                if ("Content-Disposition".equalsIgnoreCase(h.getKey()) && m.find()) {
                    out.addProperty("responseFileName", m.group(1));
                }
            }
        }
        out.add("responseHeaders", respHeaders);
        return out;
    }

    /** SchemaData of the first media type: JSON, XML, or else a parameter list. */
    private static JsonObject schema(JsonObject doc, JsonObject content, JsonArray multipartFiles) {
        String media = content.keySet().iterator().next();
        String streamType = media.contains("json") ? "JSON" : media.contains("xml") ? "XML" : "ParameterList";
        JsonObject s = resolve(doc, obj(obj(content, media), "schema"));
        JsonArray fields = new JsonArray();
        if ("array".equals(str(s, "type"))) {
            fields.add(field(doc, "item", s));
        } else {
            for (Map.Entry<String, JsonElement> p : obj(s, "properties").entrySet()) {
                JsonObject ps = resolve(doc, p.getValue().getAsJsonObject());
                if (media.startsWith("multipart/") && "binary".equals(str(ps, "format"))) multipartFiles.add(p.getKey());
                fields.add(field(doc, p.getKey(), ps));
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("streamType", streamType);
        out.add("fields", fields);
        return out;
    }

    private static JsonObject field(JsonObject doc, String name, JsonObject s) {
        JsonObject f = new JsonObject();
        JsonObject xml = obj(s, "xml");
        boolean repeat = "array".equals(str(s, "type"));
        JsonObject t = repeat ? resolve(doc, obj(s, "items")) : s;
        f.addProperty("name", repeat && obj(t, "xml").has("name") ? str(obj(t, "xml"), "name") : name);
        f.addProperty("type", type(t));
        f.addProperty("repeat", repeat);
        f.addProperty("nodeType", xml.has("attribute") && xml.get("attribute").getAsBoolean() ? "Attribute" : null);
        f.addProperty("prefix", str(xml, "prefix"));
        f.addProperty("namespace", str(xml, "namespace"));
        if (repeat && xml.has("wrapped") && xml.get("wrapped").getAsBoolean()) {
            f.addProperty("wrapped", true);
            f.addProperty("wrapperName", str(xml, "name") != null ? str(xml, "name") : name);
        }
        JsonArray children = new JsonArray();
        for (Map.Entry<String, JsonElement> p : obj(t, "properties").entrySet()) {
            children.add(field(doc, p.getKey(), resolve(doc, p.getValue().getAsJsonObject())));
        }
        if (children.size() > 0) f.add("children", children);
        return f;
    }

    private static String type(JsonObject s) {
        String format = String.valueOf(str(s, "format"));
        return switch (String.valueOf(str(s, "type"))) {
            case "integer" -> "Integer";
            case "number" -> "Double";
            case "boolean" -> "Boolean";
            case "object" -> "Object";
            case "string" -> format.equals("date-time") ? "DateTime" : format.equals("binary") ? "Binary" : "String";
            default -> "String";
        };
    }

    private static JsonObject param(String name, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("type", type);
        return p;
    }

    /** Follows a local "#/..." reference. */
    private static JsonObject resolve(JsonObject doc, JsonObject o) {
        String ref = str(o, "$ref");
        if (ref == null || !ref.startsWith("#/")) return o;
        JsonObject target = doc;
        for (String part : ref.substring(2).split("/")) target = obj(target, part);
        return resolve(doc, target);
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null || name == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }
}
