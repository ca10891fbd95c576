/*
 * A three-argument operation returning a result, which may throw ExecuteException.
 */
package com.fenratra.designer.rest.flow.service;

import com.infoteria.fenratra.flowengine2.execute.ExecuteException;

public interface DebugOperation<T, U, V, R> {
  R apply(T t, U u, V v) throws ExecuteException;
}
