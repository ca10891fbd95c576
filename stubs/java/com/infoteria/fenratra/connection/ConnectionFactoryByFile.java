package com.infoteria.fenratra.connection;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.infoteria.fenratra.definition.DefinitionException;
import com.infoteria.fenratra.iframework.res.ResourceManager;

/**
 * A {@link ConnectionFactory} whose types come from the host resource {@code confKey}:
 * {@code <Connections><Connection type="RDBConnection" class="…RDBConnection"/></Connections>}.
 */
public class ConnectionFactoryByFile extends ConnectionFactory {

	public ConnectionFactoryByFile(String confKey) throws IOException, DefinitionException {
		try (InputStream in = ResourceManager.getInstance().getResourceStream(confKey)) {
			NodeList list = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("Connection");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				registerConnectionType(e.getAttribute("type"), e.getAttribute("class"));
			}
		} catch (org.xml.sax.SAXException | javax.xml.parsers.ParserConfigurationException e) {
			throw new DefinitionException("Cannot read " + confKey, e);
		}
	}
}
