/*
 * Holds the palettes collected from a palette definition, in the order they were added;
 * getPalettes returns the backing list, so callers' edits change it.
 */
package com.fenratra.designer.rest.definition.palette.model;

import java.util.ArrayList;
import java.util.List;

public class PaletteDefine {

    private List<Palette> _palettes = new ArrayList<>();

    public PaletteDefine() {
    }

    public List<Palette> getPalettes() {
        return _palettes;
    }

    public void addPalette(Palette palette) {
        _palettes.add(palette);
    }
}
