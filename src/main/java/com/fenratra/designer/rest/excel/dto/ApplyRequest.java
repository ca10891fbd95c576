package com.fenratra.designer.rest.excel.dto;

import com.fenratra.designer.rest.common.exception.RestException;
import com.google.gson.JsonObject;
import com.infoteria.fenratra.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * {@code POST /excel-builder/apply} 요청 페이로드.
 * 서버의 원본 파일([path])에 viewtemplate 배치로 값맵([cells]/[records]/[images])을 기입한다.
 * path 와 viewtemplate 은 필수.
 */
public class ApplyRequest
{
	// 서버 원본 파일 경로
	private String _path;
	private JsonObject _viewtemplate;
	/**
	 * Cells, records, images and types may all be null, because validate checks only path and
	 * viewtemplate.
	 */
	private Map<String, Object> _cells;                   // 좌표 → 기입 값
	private Map<String, List<Map<String, Object>>> _records; // 그룹명 → 레코드 list
	private Map<String, Object> _images;                  // 좌표 → 이미지
	private String _accessMode;
	private Boolean _allowBlankRecord;                    // 빈 레코드 기입 허용 (생략 시 true)
	private Map<String, String> _types;                   // 좌표 → 출력 값 타입

	public String getPath() { return this._path; }
	public JsonObject getViewtemplate() { return this._viewtemplate; }
	public Map<String, Object> getCells() { return this._cells; }
	public Map<String, List<Map<String, Object>>> getRecords() { return this._records; }
	public Map<String, Object> getImages() { return this._images; }
	public String getAccessMode() { return this._accessMode; }

	/**
	 * An omitted value (null) counts as true; only an explicit false disables blank records.
	 */
	public boolean isAllowBlankRecord() { return this._allowBlankRecord == null || this._allowBlankRecord; }
	public Map<String, String> getTypes() { return this._types; }

	public void validate() throws RestException
	{
		// Path is checked first, so when both fields are missing only "path" is reported. An empty
		// string is rejected the same way as null.
		if (StringUtil.isEmpty(this._path))
			throw new RestException(2002, "path");
		if (this._viewtemplate == null)
			throw new RestException(2002, "viewtemplate");
	}
}
