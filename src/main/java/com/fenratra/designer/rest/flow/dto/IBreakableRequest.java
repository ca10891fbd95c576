/*
 * Exposes the exception-break flag and breakpoint list a debug request carries.
 */
package com.fenratra.designer.rest.flow.dto;

import java.util.List;

public interface IBreakableRequest {
    Boolean breakOnException();
    List<BreakInfo> breakPoints();
}
