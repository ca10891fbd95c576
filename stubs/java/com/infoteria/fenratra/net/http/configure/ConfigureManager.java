// Stand-in for the host's HTTP configuration: reads <home>/conf/<file>, e.g.
// <Configure><Host name="h" default="true"><Context path="/p"><InitParameter name="USERNAME" value="/admin"/>
package com.infoteria.fenratra.net.http.configure;

import com.infoteria.fenratra.iframework.PathManager;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigureManager {
  private HostWrapper defaultHost;

  public ConfigureManager(String fileName) throws Exception {
    File file = new File(new File(PathManager.getInstallationPath(), "conf"), fileName);
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    NodeList hosts = root.getElementsByTagName("Host");
    for (int i = 0; i < hosts.getLength(); i++) {
      Element host = (Element) hosts.item(i);
      if (Boolean.parseBoolean(host.getAttribute("default"))) {
        Map<String, ContextWrapper> contexts = new LinkedHashMap<>();
        NodeList list = host.getElementsByTagName("Context");
        for (int j = 0; j < list.getLength(); j++) {
          Element context = (Element) list.item(j);
          Map<String, String> params = new LinkedHashMap<>();
          NodeList ps = context.getElementsByTagName("InitParameter");
          for (int k = 0; k < ps.getLength(); k++) {
            Element p = (Element) ps.item(k);
            params.put(p.getAttribute("name"), p.getAttribute("value"));
          }
          contexts.put(context.getAttribute("path"), new ContextWrapper(params));
        }
        defaultHost = new HostWrapper(contexts);
      }
    }
  }

  /** The host marked default="true", or null. */
  public HostWrapper getDefaultHost() {
    return defaultHost;
  }
}
