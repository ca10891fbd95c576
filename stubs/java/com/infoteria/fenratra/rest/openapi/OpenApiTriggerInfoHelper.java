// Stand-in for the host's OpenAPI support: builds a TriggerInfo from a URL trigger and its project document.
package com.infoteria.fenratra.rest.openapi;

import com.infoteria.fenratra.flowengine2.trigger2.URLTrigger;
import org.w3c.dom.Document;

public final class OpenApiTriggerInfoHelper {
  private OpenApiTriggerInfoHelper() {
  }

  public static TriggerInfo buildTriggerInfo(Document doc, URLTrigger trigger, String method, int maxDepth, int flags) {
    String flow = trigger.getTriggerObject().getFlowName();
    FlowStreamExtractor.StreamInfo stream = doc == null
        ? new FlowStreamExtractor.StreamInfo(null, java.util.List.of())
        : FlowStreamExtractor.extractStartStreamInfo(FlowStreamExtractor.findFlowElement(doc, flow));
    String m = method != null ? method : OpenApiTriggerMethodHelper.decide(stream, maxDepth, flags).getDefaultMethod();
    String url = trigger.getURL() == null ? "" : trigger.getURL();
    return new TriggerInfo(trigger.getName(), url.startsWith("/") ? url : "/" + url, m,
        trigger.getTriggerObject().getProjectId().getName(), flow, trigger.getDescription(), stream);
  }
}
