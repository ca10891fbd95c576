package com.fenratra.designer.rest.excel.dto;

/**
 * 네 변(t=위, b=아래, l=왼쪽, r=오른쪽) edge 테두리.
 */
public record BorderInfo(EdgeInfo t, EdgeInfo b, EdgeInfo l, EdgeInfo r) {}
