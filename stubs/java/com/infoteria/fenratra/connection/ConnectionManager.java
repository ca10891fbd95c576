package com.infoteria.fenratra.connection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.infoteria.fenratra.definition.StructFactory;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;

/**
 * A store of connection entries kept in one XML file of a folder, named by the resource key's last two parts
 * ({@code FLOW_CONF_CONNECTIONS_ASCONNECTION_XCONF} → {@code asconnection.xconf}):
 * {@code <Connections><Connection type name><Value key>…</Value><Param name><Item key>…</Item></Param></Connection>}.
 * Every change is written at once. Live connections are made per call from the type's class (the factory's, else
 * {@code com.infoteria.fenratra.connection.<type>}) and not pooled.
 */
public abstract class ConnectionManager {

	private static final StructFactory ENTRY_FACTORY = new StructFactory();

	static {
		ENTRY_FACTORY.addMapType("RDBConnection", RDBConnectionEntry.class);
		ENTRY_FACTORY.addMapType("HTTPConnection", HTTPConnectionEntry.class);
		ENTRY_FACTORY.addMapType("FTPConnection", FTPConnectionEntry.class);
		ENTRY_FACTORY.addMapType("SMTPConnection", SMTPConnectionEntry.class);
		ENTRY_FACTORY.addMapType("POP3Connection", POP3ConnectionEntry.class);
		ENTRY_FACTORY.addMapType("IMAP4Connection", IMAP4ConnectionEntry.class);
		ENTRY_FACTORY.addMapType("QueueConnection", QueueConnectionEntry.class);
		ENTRY_FACTORY.addMapType("JNDIConnection", JNDIConnectionEntry.class);
		ENTRY_FACTORY.addMapType("CommonConnection", CommonConnectionEntry.class);
	}

	private final File _file;
	private final ConnectionFactory _factory;
	private final Map<String, Map<String, ConnectionEntry>> _entries = new LinkedHashMap<>();

	protected ConnectionManager(File sourceDir, ConnectionFactory factory, String resourceKey)
			throws ResourceNotFoundException {
		String[] parts = resourceKey.split("_");
		if (parts.length < 2) throw new ResourceNotFoundException(resourceKey);
		_file = new File(sourceDir,
				(parts[parts.length - 2] + "." + parts[parts.length - 1]).toLowerCase(Locale.ROOT));
		_factory = factory;
	}

	public static StructFactory getConnectionEntryFactory() {
		return ENTRY_FACTORY;
	}

	public abstract void init() throws ResourceNotFoundException;

	/** Reads the store file (none yet means no entries). */
	protected void initializeConnections(Object mutex) throws ResourceNotFoundException {
		synchronized (mutex) {
			synchronized (this) {
				_entries.clear();
				if (!_file.isFile()) return;
				try {
					Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(_file);
					NodeList list = doc.getDocumentElement().getElementsByTagName("Connection");
					for (int i = 0; i < list.getLength(); i++) {
						put(read((Element) list.item(i)));
					}
				} catch (Exception e) {
					ResourceNotFoundException r = new ResourceNotFoundException(_file.getPath());
					r.initCause(e);
					throw r;
				}
			}
		}
	}

	private ConnectionEntry read(Element e) {
		String type = e.getAttribute("type");
		String name = e.getAttribute("name");
		ConnectionEntry entry = ENTRY_FACTORY.getMapType(type) != null
				? (ConnectionEntry) ENTRY_FACTORY.newInstance(type, name) : new ConnectionEntry(type, name);
		for (Element v : children(e, "Value")) entry.setValue(v.getAttribute("key"), v.getTextContent());
		for (Element p : children(e, "Param")) {
			Map<String, Object> map = new LinkedHashMap<>();
			for (Element item : children(p, "Item")) map.put(item.getAttribute("key"), item.getTextContent());
			entry.setParam(p.getAttribute("name"), map);
		}
		return entry;
	}

	private static Iterable<Element> children(Element parent, String tag) {
		java.util.List<Element> list = new java.util.ArrayList<>();
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element el && el.getTagName().equals(tag)) list.add(el);
		}
		return list;
	}

	private void put(ConnectionEntry entry) {
		entry.setUserDefined(!(this instanceof SystemConnectionManager));
		_entries.computeIfAbsent(entry.getConnectionType(), k -> new TreeMap<>()).put(entry.getName(), entry);
	}

	public synchronized boolean exists(String type, String name) {
		return getEntry(type, name) != null;
	}

	/** The entry, or null. */
	public synchronized ConnectionEntry getEntry(String type, String name) {
		Map<String, ConnectionEntry> byName = _entries.get(type);
		return byName == null ? null : byName.get(name);
	}

	/** The entries of a type, in name order. */
	public synchronized ConnectionEntry[] getConnectionList(String type) {
		Map<String, ConnectionEntry> byName = _entries.get(type);
		return byName == null ? new ConnectionEntry[0] : byName.values().toArray(new ConnectionEntry[0]);
	}

	/** Adds or replaces the entry of the same type and name and writes the store. */
	public synchronized void setConnectionEntry(ConnectionEntry entry)
			throws ResourceNotFoundException, ConnectionException {
		put(entry);
		try {
			save();
		} catch (IOException e) {
			throw new ConnectionException("Cannot write " + _file, e);
		}
	}

	public synchronized void removeConnectionEntry(String type, String name)
			throws ResourceNotFoundException, IOException {
		Map<String, ConnectionEntry> byName = _entries.get(type);
		if (byName != null && byName.remove(name) != null) save();
	}

	/** A live connection for the entry; a NullConnection when the type's class is missing. */
	public Connection getConnection(String type, String name) throws ConnectionException {
		ConnectionEntry entry = getEntry(type, name);
		if (entry == null) throw new ConnectionException(2003, type, name);
		String className = _factory == null ? null : _factory.getConnectionClassName(type);
		if (className == null) className = "com.infoteria.fenratra.connection." + type;
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			return new NullConnection(entry);
		}
		try {
			return (Connection) cls.getConstructor(ConnectionEntry.class).newInstance(entry);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof ConnectionException c) throw c;
			throw new ConnectionException("Cannot open " + name, e.getCause());
		} catch (ReflectiveOperationException | ClassCastException e) {
			return new NullConnection(entry);
		}
	}

	/** Connections are not pooled: nothing to clear. */
	public void clearPool() {
	}

	public void clearPool(ConnectionEntry entry) {
	}

	private void save() throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("Connections");
			doc.appendChild(root);
			for (Map<String, ConnectionEntry> byName : _entries.values()) {
				for (ConnectionEntry entry : byName.values()) {
					Element c = doc.createElement("Connection");
					c.setAttribute("type", entry.getConnectionType());
					c.setAttribute("name", entry.getName());
					for (String key : entry.getValueKeys()) {
						Element v = doc.createElement("Value");
						v.setAttribute("key", key);
						v.setTextContent(entry.getValue(key));
						c.appendChild(v);
					}
					for (String param : entry.getParamNames()) {
						Element p = doc.createElement("Param");
						p.setAttribute("name", param);
						for (Map.Entry<String, Object> item : entry.getParam(param).entrySet()) {
							Element i = doc.createElement("Item");
							i.setAttribute("key", item.getKey());
							i.setTextContent(String.valueOf(item.getValue()));
							p.appendChild(i);
						}
						c.appendChild(p);
					}
					root.appendChild(c);
				}
			}
			_file.getParentFile().mkdirs();
			File tmp = new File(_file.getPath() + ".tmp");
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(tmp));
			Files.move(tmp.toPath(), _file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
			throw new IOException(e);
		}
	}
}
