package com.fenratra.designer.rest.excel.dto;

/**
 * 셀 1개의 미리보기 페이로드 (표시값 + Excel 서식).
 */
public class CellInfo
{
	public String _v;             // 표시값
	public Object _raw;           // 원시값
	public String _formula;       // 수식
	public String _fmt;           // 원본 Excel number format (예 "#,##0.00")
	public String _comment;       // 셀 메모 텍스트
	public String _hyperlink;     // 하이퍼링크

	// 폰트
	public String _font;
	public Double _size;
	public Boolean _bold;
	public Boolean _italic;
	public Boolean _strike;
	public Integer _underline;

	// 색
	public String _fg;
	public String _bg;

	// 정렬
	public String _halign;
	public String _valign;
	public Boolean _wrap;
	public Boolean _shrink;
	public Integer _indent;

	public BorderInfo _border;

	/** 모든 항목이 null 인 셀이면 true. */
	public boolean isEmpty()
	{
		// Every field must appear here. A newly added field left out would let a cell holding only
		// that field count as empty.
		return this._v == null && this._raw == null && this._formula == null && this._fmt == null && this._comment == null && this._hyperlink == null
			&& this._font == null && this._size == null
			&& this._bold == null && this._italic == null && this._strike == null && this._underline == null
			&& this._fg == null && this._bg == null
			&& this._halign == null && this._valign == null
			&& this._wrap == null && this._shrink == null && this._indent == null
			&& this._border == null;
	}
}
