package com.fenratra.designer.rest.vc.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.infoteria.fenratra.vc.command.Status;

/**
 * Request payload for retrieving version control status of a file.
 * <p>
 * Determines the status, revision, and other version control details for a
 * specific file or directory.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git status}</li>
 * <li>SVN: {@code svn status}, {@code svn info}</li>
 * </ul>
 */
public record StatusRequest(
    String filePath,
    boolean verifyAuthentication) {

  /**
   * Converts this request to an internal {@link Status} command.
   * 
   * @return the configured VC Status command
   */
  public Status toCommand() {
    Status command = new Status();
    // This uses the record accessors, which return the same components as the fields.
    command.setFilePath(filePath());
    command.setVerifyAuthentication(verifyAuthentication());
    return command;
  }

  /**
   * Extracts a StatusRequest from a {@link RequestContext}.
   * <p>
   * Uses {@link RequestParams#FILE_PATH} and provides a default for
   * {@link RequestParams#VERIFY_AUTHENTICATION}.
   * 
   * @param ctx the HTTP request context
   * @return the constructed StatusRequest
   * @throws RestException if filePath is missing
   */
  public static StatusRequest from(RequestContext ctx) throws RestException {
    // The path goes through the required-parameter lookup, unlike verifyAuthentication below.
    String filePath = RequestUtils.getRequiredParameter(ctx, RequestParams.FILE_PATH.getKey());
    // verifyAuthentication is optional, and false is passed as the fallback when the parameter is
    // absent.
    boolean verifyAuthentication = RequestUtils.getParameterAsBoolean(
        ctx, RequestParams.VERIFY_AUTHENTICATION.getKey(), false);

    // Both values are taken from the request context only. No body is read for this request.
    return new StatusRequest(filePath, verifyAuthentication);
  }
}
