package com.fenratra.designer.rest.vc.dto;

import java.util.List;

/**
 * Response payload for stash list operations.
 * <p>
 * Contains a list of stash entries.
 * 
 * @see StashEntryDetail
 */
public record StashListResponse(
    List<StashEntryDetail> stashes) {
}
