package com.fenratra.designer.rest.excel.dto;

/**
 * 시트 1개 메타 (이름, 숨김 여부).
 */
public record SheetInfo(String name, boolean hidden) {}
