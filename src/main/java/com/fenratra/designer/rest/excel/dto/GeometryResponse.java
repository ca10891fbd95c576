package com.fenratra.designer.rest.excel.dto;

import java.util.List;
import java.util.Map;

/**
 * Excel 모양 보존 미리보기용 geometry 응답 (시트 1장 기준).
 * 셀값 + 병합 + 셀 서식 + 행열 크기.
 */
public class GeometryResponse
{
	public String _sheet;                      // 추출한 시트명
	public int _rows;
	public int _cols;
	public int[] _rowH;                        // 행 인덱스 → 높이
	public int[] _colW;                        // 열 인덱스 → 너비
	public int _defaultRowH;
	public int _defaultColW;
	/**
	 * Keys join row and column with a comma, for example "3,5".
	 */
	public Map<String, CellInfo> _cells;       // "row,col" → CellInfo
	public List<MergeInfo> _merges;            // 병합 영역
	public Meta _meta;

	/** 추출 시트 메타. */
	public static class Meta
	{
		public String _fileFormat;
		public boolean _hasFormulas;           // 수식 셀 존재 여부
		/**
		 * Set when maxRows or maxCols cut the sheet, so _rows and _cols may be smaller than the
		 * sheet.
		 */
		public boolean _truncated;             // maxRows/maxCols 로 잘렸는지 여부
	}
}
