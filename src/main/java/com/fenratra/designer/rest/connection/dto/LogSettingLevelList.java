package com.fenratra.designer.rest.connection.dto;

import java.util.List;

/**
 * List of {@link LogSettingLevelInfo}
 *
 * @param logSettings List of {@link LogSettingLevelInfo}
 */
public record LogSettingLevelList(List<LogSettingLevelInfo> logSettings) {}
