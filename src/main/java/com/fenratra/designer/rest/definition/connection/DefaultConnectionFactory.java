/*
 * Makes ConnectionFactoryByFile directly constructible, handing the configuration name to its
 * constructor and passing on its IOException and DefinitionException.
 */
package com.fenratra.designer.rest.definition.connection;

import com.infoteria.fenratra.connection.ConnectionFactoryByFile;
import com.infoteria.fenratra.definition.DefinitionException;

import java.io.IOException;

public class DefaultConnectionFactory extends ConnectionFactoryByFile {

    public DefaultConnectionFactory(String confName) throws IOException, DefinitionException {
        super(confName);
    }
}
