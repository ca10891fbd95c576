package com.fenratra.designer.rest.excel.dto;

import java.util.List;

/**
 * 시트 목록 응답 래퍼 {@code {sheets:[{name, hidden}]}}.
 */
public class SheetsResponse
{
	/**
	 * Wrapping the list makes the response an object with a sheets key rather than a bare array.
	 */
	private List<SheetInfo> _sheets;

	public SheetsResponse(List<SheetInfo> sheets)
	{
		this._sheets = sheets;
	}

	public List<SheetInfo> getSheets() { return this._sheets; }
}
