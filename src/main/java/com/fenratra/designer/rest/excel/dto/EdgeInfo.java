package com.fenratra.designer.rest.excel.dto;

/**
 * 테두리 edge 1개 (선 스타일, 색, 굵기).
 */
public record EdgeInfo(String style, String color, int width) {}
