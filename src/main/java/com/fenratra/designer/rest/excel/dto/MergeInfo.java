package com.fenratra.designer.rest.excel.dto;

/**
 * 병합 영역. r/c = 시작 셀, rs/cs = 병합 스팬.
 */
public record MergeInfo(int r, int c, int rs, int cs) {}
