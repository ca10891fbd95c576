package com.fenratra.designer.rest.flowtemplate.dto;

import java.util.List;

/**
 * OpenAPI operation 의 입출력 스키마를 변환한 데이터.
 *
 * <ul>
 *   <li>{@code responseContentType}/{@code responseFileName} — 응답 컨텐츠 타입 / 첨부파일명</li>
 *   <li>{@code urlParams} — URL 파라미터</li>
 *   <li>{@code requestHeaders} — 요청 헤더</li>
 *   <li>{@code cookies} — 쿠키</li>
 *   <li>{@code responseHeaders} — 응답 헤더</li>
 *   <li>{@code requestBody} — 요청 본문 스키마</li>
 *   <li>{@code response} — 응답 스키마</li>
 * </ul>
 */
public record OpenApiSchemasData(
        String responseContentType,
        String responseFileName,
        List<ParamData> urlParams,
        List<ParamData> requestHeaders,
        List<ParamData> cookies,
        List<ParamData> responseHeaders,
        SchemaData requestBody,
        SchemaData response,
        /** Stream 으로 취급할 multipart 본문 필드 이름. */
        List<String> multipartFiles
) {

    /** 단일 파라미터 — name + type 문자열. */
    public record ParamData(String name, String type) {
    }

    /**
     * 스키마 — stream 타입 + 필드 트리.
     */
    public record SchemaData(String streamType, List<FieldNode> fields) {
    }

    /**
     * 재귀 트리 노드. 노드 종류는 {@code nodeType} 으로 구분한다.
     */
    public record FieldNode(
            String name,
            String type,
            boolean repeat,
            List<FieldNode> children,
            String nodeType,
            String prefix,
            String namespace,
            boolean wrapped,
            String wrapperName,
            String wrapperPrefix,
            String wrapperNamespace
    ) {
    }
}
