// Stand-in for the host's connection factory read from a configuration file; it starts empty and
// gets its types from the definitions' connection metadata.
package com.infoteria.fenratra.connection;

import com.infoteria.fenratra.definition.DefinitionException;

import java.io.IOException;

public class ConnectionFactoryByFile extends ConnectionFactory {

	public ConnectionFactoryByFile(String confKey) throws IOException, DefinitionException {
	}
}
