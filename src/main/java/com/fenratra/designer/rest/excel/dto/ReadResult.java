/*
 * Bundles a read outcome: the constructor stores the cell map, record map and warning list by
 * reference, so changes made to those collections afterwards show through the getters.
 */
package com.fenratra.designer.rest.excel.dto;

import java.util.List;
import java.util.Map;

/**
 * READ 결과 본문: 값맵(cells/records)과 경고 목록.
 */
public class ReadResult
{
	private Map<String, Object> _cells;
	private Map<String, List<Map<String, Object>>> _records;
	private List<String> _warnings;

	public ReadResult(Map<String, Object> cells, Map<String, List<Map<String, Object>>> records, List<String> warnings)
	{
		this._cells = cells;
		this._records = records;
		this._warnings = warnings;
	}

	public Map<String, Object> getCells() { return this._cells; }
	public Map<String, List<Map<String, Object>>> getRecords() { return this._records; }
	public List<String> getWarnings() { return this._warnings; }
}
