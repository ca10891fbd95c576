package com.infoteria.fenratra.connection;

import java.io.IOException;
import java.util.Map;

/** Lists the tables and fields a connection offers, each answer a JSON object. */
public interface MetadataProvider {
	String getTableList(Map<String, String> parameters) throws IOException;

	String getFieldList(String tableId, Map<String, String> parameters) throws IOException;
}
