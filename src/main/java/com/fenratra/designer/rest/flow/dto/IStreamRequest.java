package com.fenratra.designer.rest.flow.dto;

import java.io.File;

// Interface for stream related DTOs
public interface IStreamRequest {
    /**
     * Stream text and uploaded file may each be null; stream type is set only when one of them was
     * supplied.
     */
    String streamData();
    File stream();
    String streamType();
}
