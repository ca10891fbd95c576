package com.fenratra.designer.rest.connection.dto;

import java.util.List;

/**
 * Log setting level info
 *
 * @param name Category name
 * @param level Log level for this category
 * @param subCategories Sub categories
 */
public record LogSettingLevelInfo(String name, String level,
        List<SubCategoryLevel> subCategories) {

    /**
     * Sub categories of {@link LogSettingLevelInfo}
     *
     * @param name Category name
     * @param level Log level for this category
     */
    public record SubCategoryLevel(String name, String level) {}
}
