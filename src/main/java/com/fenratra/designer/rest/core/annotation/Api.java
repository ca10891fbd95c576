package com.fenratra.designer.rest.core.annotation;

import com.fenratra.designer.rest.common.http.HttpMethod;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotations of URL and HTTP method used.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Api {

    /**
     * Gets a URL.
     * @return A URL.
     */
    String url();

    /**
     * Gets a HTTP method.
     * @return A HTTP method.
     * @see com.fenratra.designer.rest.common.http.HttpMethod
     */
    HttpMethod httpMethod() default HttpMethod.GET;
}
