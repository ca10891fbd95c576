/*
 * Collects log FileItem entries from a SAX parse. Only FileItem elements inside a Portlet whose
 * name attribute equals the log display key are kept, and a File element nested in such an item
 * fills in its FileDetail. The portlet flag and the current item carry state between callbacks,
 * and getFileItemList is read after parsing ends.
 */
package com.fenratra.designer.rest.definition.log.handler;

import com.fenratra.designer.rest.definition.common.xml.AttributeKey;
import com.fenratra.designer.rest.definition.log.FileItemElementName;
import com.fenratra.designer.rest.definition.log.model.FileDetail;
import com.fenratra.designer.rest.definition.log.model.FileItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FileItemSaxHandler extends DefaultHandler {
	private List<FileItem> _fileItemList = new ArrayList<>();
	private FileItem _currentFileItem = null;
	/**
	 * Set when the matching Portlet opens and cleared when any Portlet closes.
	 */
	private boolean _insideFenratraLogDisplayPortlet = false;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (FileItemElementName.PORTLET.getTagName().equals(qName)) {
			final String name = attributes.getValue(AttributeKey.NAME.getKey());
			if (AttributeKey.FENRATRA_LOG_DISPLAY.getKey().equals(name)) {
				_insideFenratraLogDisplayPortlet = true;
			}
		}
		else if (FileItemElementName.FILE_ITEM.getTagName().equals(qName)) {
			// FileItem elements outside the portlet are skipped, so _currentFileItem stays null
			// and their File children are skipped too.
			if (_insideFenratraLogDisplayPortlet) {
				final String name = attributes.getValue(AttributeKey.NAME.getKey());
				_currentFileItem = new FileItem(name);
			}
		}
		else if (FileItemElementName.FILE.getTagName().equals(qName)) {
			// A File element with no open FileItem is dropped, and a second File inside the same
			// item replaces the first.
			if (_currentFileItem != null) {
				final FileDetail file = new FileDetail();
				file.setName(attributes.getValue(AttributeKey.NAME.getKey()));
				file.setFixedName(attributes.getValue("fixedName"));
				// Only an isConsole value of "true", in any case, gives true; a missing attribute
				// gives false.
				file.setConsole("true".equalsIgnoreCase(attributes.getValue("isConsole")));
				_currentFileItem.setFile(file);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (FileItemElementName.PORTLET.getTagName().equals(qName)) {
			if (_insideFenratraLogDisplayPortlet) {
				_insideFenratraLogDisplayPortlet = false;
			}
		}
		else if (FileItemElementName.FILE_ITEM.getTagName().equals(qName)) {
			// The item is stored only if the portlet is still open, then cleared so the next
			// FileItem starts fresh.
			if (_currentFileItem != null && _insideFenratraLogDisplayPortlet) {
				_fileItemList.add(_currentFileItem);
				_currentFileItem = null;
			}
		}
	}

	/**
	 * Returns the live list in document order, not a copy.
	 */
	public List<FileItem> getFileItemList() {
		return _fileItemList;
	}
}
