package com.fenratra.designer.rest.excel.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.util.StringUtil;

import java.util.Map;

/**
 * {@code POST /excel-builder/read} 요청 페이로드.
 * 서버의 작성완료 .xlsx([path])를 viewtemplate 배치로 읽는다.
 * path 와 viewtemplate 은 필수.
 */
public class ReadRequest
{
	// mergedCellValue 가 이 값이면 병합 셀 값을 parent 에서 가져온다
	private static final String MERGED_CELL_PARENT = "parent";

	private String _path;
	private JsonObject _viewtemplate;
	private String _password;
	private Boolean _ignoreBlankRow;
	private String _mergedCellValue;
	private Map<String, String> _types;                   // 좌표 → 값 타입

	public String getPath() { return this._path; }
	public JsonObject getViewtemplate() { return this._viewtemplate; }
	public String getPassword() { return this._password; }

	/**
	 * An omitted value counts as false, the opposite of ApplyRequest's allowBlankRecord default.
	 */
	public boolean isIgnoreBlankRow() { return this._ignoreBlankRow != null && this._ignoreBlankRow; }
	/**
	 * Calling equals on the constant avoids a null check. The match is exact and case-sensitive,
	 * and null or any other value means false.
	 */
	public boolean isMergedCellValueFromParent() { return MERGED_CELL_PARENT.equals(this._mergedCellValue); }
	public Map<String, String> getTypes() { return this._types; }

	public void validate() throws RestException
	{
		if (StringUtil.isEmpty(this._path))
			throw new RestException(2002, "path");
		// Path is checked before viewtemplate, so only the first missing field is reported.
		if (this._viewtemplate == null)
			throw new RestException(2002, "viewtemplate");
	}
}
