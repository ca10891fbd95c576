/*
 * Single-method contract for objects that check their own state and report failure with
 * RestException.
 */
package com.fenratra.designer.rest.common.dto;

import com.fenratra.designer.rest.common.exception.RestException;

public interface IValidatedRequest {

    void validate() throws RestException;

}
