/*
 * Single-method callback that builds a ConnectionConverter from connection metadata, called by the
 * factory on every lookup.
 */
package com.fenratra.designer.rest.definition.connection.converter;

import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;

/**
 * Factory method to create ConnectionConverter
 */
public interface ConverterCreator {
    ConnectionConverter create(ConnectionMetadata metadata);
}
