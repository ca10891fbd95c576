// Stand-in for the host's mapper trace record.
package com.infoteria.fenratra.flowengine2.execute;

import java.util.List;
import java.util.Map;

public interface MappingResultRecord {
    Iterable<MappingResultItem> getInputList();

    Map<String, MappingResultItem> getFunctionMap();

    Iterable<MappingResultItem.OutputItem> getOutputList();

    List<MappingResultRecord> getLayerRecords();

    int getRecordNumber();

    String getLayerName();
}
