/*
 * Marks a method with the error codes it can report. With SOURCE retention the mark is not
 * available through reflection at run time.
 */
package com.fenratra.designer.rest.common.http.response;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface DesignerApiErrorInfo {
    int[] errorCodes();
}
