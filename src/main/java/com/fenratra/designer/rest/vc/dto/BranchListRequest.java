package com.fenratra.designer.rest.vc.dto;

import com.fenratra.designer.rest.common.context.RequestContext;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.fenratra.designer.rest.common.http.RequestUtils;
import com.infoteria.fenratra.vc.command.BranchList;

/**
 * Request payload for listing branches.
 * <p>
 * Lists branches in a VC repository.
 * 
 * <p>
 * This command corresponds to:
 * <ul>
 * <li>Git: {@code git branch}</li>
 * </ul>
 */
public record BranchListRequest(
    BranchList.ListMode listMode) {

  /**
   * Converts this request to an internal {@link BranchList} command.
   * 
   * @return the configured BranchList command
   */
  public BranchList toCommand() {
    BranchList command = new BranchList();
    command.setListMode(listMode);
    return command;
  }

  /**
   * Extracts a BranchListRequest from a {@link RequestContext}.
   * <p>
   * Uses {@link RequestParams#MODE} to determine list mode,
   * defaulting to LOCAL if empty or invalid.
   * 
   * @param ctx the HTTP request context
   * @return the constructed BranchListRequest
   */
  public static BranchListRequest from(RequestContext ctx) throws RestException {
    // A missing or empty mode keeps LOCAL. An unknown value also falls back to LOCAL instead of
    // failing the request.
    String modeStr = RequestUtils.getParameter(ctx, RequestParams.MODE.getKey());
    BranchList.ListMode mode = BranchList.ListMode.LOCAL;
    if (modeStr != null && !modeStr.isEmpty()) {
      try {
        // Upper-casing first makes the match case-insensitive, so "local" gives LOCAL. valueOf
        // throws IllegalArgumentException on unknown names.
        mode = BranchList.ListMode.valueOf(modeStr.toUpperCase());
      } catch (IllegalArgumentException e) {
        // Default to LOCAL on invalid value
      }
    }
    return new BranchListRequest(mode);
  }
}
