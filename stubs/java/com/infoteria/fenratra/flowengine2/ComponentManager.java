// Stand-in for the host engine's component manager: knows the components defined (in English)
// by the definition jars of the system "components" folder and the component library folder.
package com.infoteria.fenratra.flowengine2;

import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowengine2.jar.FlowJarFile;
import com.infoteria.fenratra.flowengine2.jar.JarManager;
import com.infoteria.fenratra.iframework.PathManager;

import java.io.File;
import java.io.InputStream;
import java.util.jar.JarEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ComponentManager {

	/** A new instance of the named component, or null when no definition jar defines it. */
	public Component getComponentInstance(String name) {
		JarManager jm = new JarManager();
		jm.addTargetDirectory(new File(PathManager.getSystemLibraryPath() + PathManager.separator + "components"));
		jm.addTargetDirectory(new File(PathManager.getComponentLibraryPath()));
		for (File jar : jm.getJarFiles()) {
			try (FlowJarFile fj = new FlowJarFile(jar)) {
				JarEntry xsc = fj.getXSCEntry("en");
				if (xsc == null) {
					continue;
				}
				try (InputStream in = fj.getInputStream(xsc)) {
					Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
					for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element e && "Component".equals(e.getTagName()) && name.equals(e.getAttribute("name"))) {
							return new Component(name);
						}
					}
				}
			} catch (Exception e) {
				// an unreadable jar defines nothing
			}
		}
		return null;
	}
}
