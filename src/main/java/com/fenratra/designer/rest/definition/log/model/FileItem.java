/*
 * Pairs a FileItem name with its File details.
 */
package com.fenratra.designer.rest.definition.log.model;

public class FileItem {
	private String _name;
	/**
	 * Null until setFile is called.
	 */
	private FileDetail _file;

	public FileItem(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public FileDetail getFile() {
		return _file;
	}

	public void setFile(FileDetail file) {
		_file = file;
	}

	@Override
	public String toString() {
		return "FileItem{" +
				"name='" + _name + '\'' +
				", file=" + _file +
				'}';
	}
}
