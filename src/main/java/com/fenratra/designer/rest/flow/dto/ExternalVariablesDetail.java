/*
 * Groups one external variable set's name with its constants and its request, session and
 * application variables, each as a list of value details.
 */
package com.fenratra.designer.rest.flow.dto;

import com.fenratra.designer.rest.common.dto.ValueDetail;

import java.util.List;

public record ExternalVariablesDetail(
        String name, List<ValueDetail> constants, List<ValueDetail> requestVariables,
        List<ValueDetail> sessionVariables, List<ValueDetail> applicationVariables) {
}
