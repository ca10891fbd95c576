// Stand-in for the host's definition structure base (connection entries extend it).
package com.infoteria.fenratra.definition;

public abstract class Struct {
}
