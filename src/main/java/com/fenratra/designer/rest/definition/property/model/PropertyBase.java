/*
 * Serves as the common base of every property kind in this package, holding name, type, display
 * and behaviour attributes that subclasses extend. All fields start null and are set one by one
 * through setters; none is validated or defaulted. The flags visible, readonly, required, designer
 * and diff are Boolean objects, so null means unset.
 */
package com.fenratra.designer.rest.definition.property.model;

public class PropertyBase {

	private String _name;
	private String _type;
	private String _class;
	private String _displayName;
	private String _toolTip;
	private Boolean _visible;
	private Boolean _readonly;
	private Boolean _required;
	private Boolean _designer;
	/**
	 * Unlike the Boolean flags above, save, replace, usemacro and loadingDefault are kept as raw
	 * strings, so any yes/no meaning must be parsed by whoever reads them.
	 */
	private String _save;
	private String _editor;
	private String _renderer;
	private String _rendererClass;
	private String _mapping;
	private String _replace;
	private String _usemacro;
	private String _loadingDefault;
	private Boolean _diff;
	private String _text;

	public String getName(){
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getType(){
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	/**
	 * Reads the _class field. The getter is named getClassName because class is a reserved word
	 * and Object.getClass is final.
	 */
	public String getClassName(){
		return _class;
	}

	public void setClassName(String className) {
		this._class = className;
	}

	public String getDisplayName(){
		return _displayName;
	}

	public void setDisplayName(String displayName) {
		this._displayName = displayName;
	}

	public String getToolTip(){
		return _toolTip;
	}

	public void setToolTip(String toolTip) {
		this._toolTip = toolTip;
	}

	/**
	 * Returns Boolean, not boolean, so an unchecked "if (p.isVisible())" throws
	 * NullPointerException when visible was never set; the same holds for every is-getter here.
	 */
	public Boolean isVisible(){
		return _visible;
	}

	public void setVisible(Boolean visible) {
		this._visible = visible;
	}

	public Boolean isReadonly(){
		return _readonly;
	}

	public void setReadonly(Boolean readonly) {
		this._readonly = readonly;
	}

	public Boolean isRequired(){
		return _required;
	}

	public void setRequired(Boolean required) {
		this._required = required;
	}

	public Boolean isDesigner(){
		return _designer;
	}

	public void setDesigner(Boolean designer) {
		this._designer = designer;
	}

	public String getSave(){
		return _save;
	}

	public void setSave(String save) {
		this._save = save;
	}

	public String getEditor(){
		return _editor;
	}

	public void setEditor(String editor) {
		this._editor = editor;
	}

	public String getRenderer(){
		return _renderer;
	}

	public void setRenderer(String renderer) {
		this._renderer = renderer;
	}

	public String getRendererClass(){
		return _rendererClass;
	}

	public void setRendererClass(String rendererClass) {
		this._rendererClass = rendererClass;
	}

	public String getMapping(){
		return _mapping;
	}

	public void setMapping(String mapping) {
		this._mapping = mapping;
	}

	public String getReplace(){
		return _replace;
	}

	public void setReplace(String replace) {
		this._replace = replace;
	}

	public String getUsemacro(){
		return _usemacro;
	}

	public void setUsemacro(String usemacro) {
		this._usemacro = usemacro;
	}

	public String getLoadingDefault(){
		return _loadingDefault;
	}

	public void setLoadingDefault(String loadingDefault) {
		this._loadingDefault = loadingDefault;
	}

	public Boolean isDiff() {
		return _diff;
	}

	public void setDiff(Boolean diff) {
		this._diff = diff;
	}

	public String getText(){
		return _text;
	}

	public void setText(String text) {
		this._text = text;
	}

}
