// Stand-in for the host's OpenAPI support: which HTTP methods suit a flow's start stream. A
// ParameterList (or no) stream takes query parameters (GET default, DELETE possible); any other
// format needs a request body (POST default, no GET or DELETE).
package com.infoteria.fenratra.rest.openapi;

public final class OpenApiTriggerMethodHelper {
  /** The suggested method and whether GET and DELETE fit. */
  public static class MethodOption {
    private final String defaultMethod;
    private final boolean getEnabled;
    private final boolean deleteEnabled;

    MethodOption(String defaultMethod, boolean getEnabled, boolean deleteEnabled) {
      this.defaultMethod = defaultMethod;
      this.getEnabled = getEnabled;
      this.deleteEnabled = deleteEnabled;
    }

    public String getDefaultMethod() {
      return defaultMethod;
    }

    public boolean isGetEnabled() {
      return getEnabled;
    }

    public boolean isDeleteEnabled() {
      return deleteEnabled;
    }
  }

  private OpenApiTriggerMethodHelper() {
  }

  static boolean takesQuery(FlowStreamExtractor.StreamInfo info) {
    return info == null || info.format() == null || info.format().isEmpty()
        || "ParameterList".equalsIgnoreCase(info.format());
  }

  public static MethodOption decide(FlowStreamExtractor.StreamInfo info, int maxDepth, int flags) {
    return takesQuery(info) ? new MethodOption("GET", true, true) : new MethodOption("POST", false, false);
  }
}
