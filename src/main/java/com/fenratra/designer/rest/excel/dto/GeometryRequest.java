/*
 * Carries the geometry request body; the getters return fields as parsed, so an omitted sheet,
 * password, maxRows or maxCols stays null and this class applies no defaults.
 */
package com.fenratra.designer.rest.excel.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.infoteria.fenratra.util.StringUtil;

/**
 * {@code POST /geometry} 요청 페이로드.
 * path 는 필수, sheet/password/maxRows/maxCols 는 선택.
 */
public class GeometryRequest
{
	private String _path;
	private String _sheet;
	private String _password;
	private Integer _maxRows;
	private Integer _maxCols;

	public String getPath() { return this._path; }
	public String getSheet() { return this._sheet; }
	public String getPassword() { return this._password; }
	public Integer getMaxRows() { return this._maxRows; }
	public Integer getMaxCols() { return this._maxCols; }

	public void validate() throws RestException
	{
		// Fails with code 2002 naming the field when path is null or empty.
		if (StringUtil.isEmpty(this._path))
			throw new RestException(2002, "path");
	}
}
