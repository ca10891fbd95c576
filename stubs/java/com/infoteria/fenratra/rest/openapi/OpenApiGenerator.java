// Stand-in for the host's OpenAPI support: writes an OpenAPI document for URL triggers, as JSON
// (Gson) or YAML (SnakeYAML). Query parameters or a request body come from the start stream's fields.
package com.infoteria.fenratra.rest.openapi;

import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class OpenApiGenerator {
  private final OpenApiConfig config;

  public OpenApiGenerator(OpenApiConfig config) {
    this.config = config;
  }

  public String generate(List<TriggerInfo> triggers, boolean asYaml) {
    Map<String, Object> doc = new LinkedHashMap<>();
    doc.put("openapi", isEmpty(config.getOasVersion()) ? "3.0.3" : config.getOasVersion());
    Map<String, Object> info = new LinkedHashMap<>();
    info.put("title", isEmpty(config.getTitle()) ? "Flows" : config.getTitle());
    info.put("version", isEmpty(config.getVersion()) ? "1.0.0" : config.getVersion());
    if (!isEmpty(config.getDescription())) {
      info.put("description", config.getDescription());
    }
    doc.put("info", info);
    if (!isEmpty(config.getServerUrl())) {
      doc.put("servers", List.of(Map.of("url", config.getServerUrl())));
    }
    Map<String, Object> paths = new LinkedHashMap<>();
    for (TriggerInfo t : triggers) {
      @SuppressWarnings("unchecked")
      Map<String, Object> path = (Map<String, Object>) paths.computeIfAbsent(t.path(), k -> new LinkedHashMap<>());
      path.put(t.method().toLowerCase(), operation(t));
    }
    doc.put("paths", paths);
    if (asYaml) {
      DumperOptions options = new DumperOptions();
      options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
      return new Yaml(options).dump(doc);
    }
    return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(doc);
  }

  private Map<String, Object> operation(TriggerInfo t) {
    Map<String, Object> op = new LinkedHashMap<>();
    op.put("operationId", t.name());
    op.put("summary", t.project() + "/" + t.flow());
    if (!isEmpty(t.description())) {
      op.put("description", t.description());
    }
    List<FlowStreamExtractor.Field> fields = t.stream().fields();
    if (OpenApiTriggerMethodHelper.takesQuery(t.stream())) {
      List<Object> params = new ArrayList<>();
      for (FlowStreamExtractor.Field f : fields) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("name", f.name());
        param.put("in", "query");
        param.put("schema", schema(f));
        params.add(param);
      }
      if (!params.isEmpty()) {
        op.put("parameters", params);
      }
    } else {
      Map<String, Object> props = new LinkedHashMap<>();
      for (FlowStreamExtractor.Field f : fields) {
        props.put(f.name(), schema(f));
      }
      Map<String, Object> schema = new LinkedHashMap<>();
      schema.put("type", "object");
      schema.put("properties", props);
      op.put("requestBody", Map.of("content", Map.of(mediaType(t.stream().format()), Map.of("schema", schema))));
    }
    op.put("responses", Map.of("200", Map.of("description", "The result of the flow")));
    return op;
  }

  private static Map<String, Object> schema(FlowStreamExtractor.Field f) {
    Map<String, Object> s = new LinkedHashMap<>();
    String type = f.type() == null ? "" : f.type();
    switch (type) {
      case "Integer" -> s.put("type", "integer");
      case "Double", "Decimal" -> s.put("type", "number");
      case "Boolean" -> s.put("type", "boolean");
      case "DateTime" -> {
        s.put("type", "string");
        s.put("format", "date-time");
      }
      case "Binary" -> {
        s.put("type", "string");
        s.put("format", "binary");
      }
      default -> s.put("type", "string");
    }
    return f.repeat() ? Map.of("type", "array", "items", s) : s;
  }

  private static String mediaType(String format) {
    return switch (format.toUpperCase()) {
      case "JSON" -> "application/json";
      case "XML" -> "application/xml";
      case "CSV" -> "text/csv";
      case "BINARY" -> "application/octet-stream";
      default -> "text/plain";
    };
  }

  private static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }
}
