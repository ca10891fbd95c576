/*
 * Defines the nested JSON tree for the template list. Holders contain creators, creators contain
 * wizard pages and resources, and pages contain editors, connections, resources and an ordered
 * list of items. Primitive boolean fields read false when unset, while boxed Integer and Boolean
 * fields such as order, targetPageNumber, checkDefault, checked, col and row can be null to mean
 * the value is absent.
 */
package com.fenratra.designer.rest.flowtemplate.dto;

import java.util.List;

/**
 * 템플릿 카테고리 목록 JSON 구조.
 */
public record FlowTemplatesResponse(
        List<CreatorHolderRecord> holders
) {

    /** 카테고리 1개 + 하위 creator 목록. */
    public record CreatorHolderRecord(
            String name,
            String author,
            List<FlowCreatorRecord> creators
    ) {
    }

    /** 템플릿 1개에 대한 레코드. */
    public record FlowCreatorRecord(
            String creatorClass,
            String displayName,
            /** 메뉴 category 경로. */
            List<String> category,
            String template,
            Integer order,
            boolean deletable,
            boolean visible,
            boolean useVelocity,
            String icon,
            String screenshot,
            List<String> screenshots,
            List<String> requiredLicense,
            boolean available,
            boolean projectOnly,
            boolean hiddenFlowName,
            boolean hiddenProjectName,
            String description,
            List<WizardPageRecord> pages,
            List<ResourceRecord> resources,
            /** 이 템플릿이 user-defined 인지 여부. */
            boolean userDefined,
            /** user-defined 템플릿의 사용자 폴더 등록 파일명. */
            String ownerFilename
    ) {
    }

    /** 마법사 페이지 1개. */
    public record WizardPageRecord(
            String title,
            String keyword,
            String pageClass,
            Integer targetPageNumber,
            String description,
            List<String> texts,
            List<EditorRecord> editors,
            List<ConnectionRecord> connections,
            List<ResourceRecord> resources,
            String connectionType,
            String parameter,
            String tableSelectLabel,
            String tableLabel,
            String fieldLabel,
            String subTableLabel,
            Boolean checkDefault,
            /** 페이지 항목을 표시 순서대로 나열한 시퀀스. */
            List<PageItemRecord> items
    ) {
    }

    /**
     * One entry in a page's display sequence, with a kind string and separate slots for text, an
     * editor or a connection. Nothing in this record ties a kind to which slot is filled, so
     * readers must check for null in the slots they use.
     */
    public record PageItemRecord(
            String kind,
            String text,
            EditorRecord editor,
            ConnectionRecord connection
    ) {
    }

    /** 에디터 1개. */
    public record EditorRecord(
            String type,
            String keyword,
            String selectionMode,
            boolean useVelocity,
            Boolean checked,
            Integer col,
            Integer row,
            /** 에디터 기본값. */
            String defaultValue
    ) {
    }

    /** connection 1개. */
    public record ConnectionRecord(
            String type,
            String keyword
    ) {
    }

    /** 리소스 1개. */
    public record ResourceRecord(
            String src,
            String dest,
            boolean useVelocity,
            String encoding
    ) {
    }
}
