package com.infoteria.fenratra.definition;

/** The host's base of named definition objects (connection entries among them). */
public abstract class Struct {
}
