package com.infoteria.fenratra.flowlibrary2.component.format;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A view template (JSON): {@code {"sheet":"Sheet1", "cells":["B2",…],
 * "records":{"<group>":{"start":"A5", "fields":{"<field>":"<column>",…}}}}}. Cells and images are addressed by
 * coordinates such as "B2"; a record group fills one row per record from its start row.
 */
final class ViewTemplate {

	record Group(int startRow, Map<String, Integer> fields) {
	}

	final String sheet;
	final List<String> cells = new ArrayList<>();
	final Map<String, Group> groups = new LinkedHashMap<>();

	ViewTemplate(String json) {
		JsonObject o;
		try {
			o = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("viewtemplate is not a JSON object", e);
		}
		sheet = o.has("sheet") ? o.get("sheet").getAsString() : null;
		if (o.has("cells")) o.getAsJsonArray("cells").forEach(c -> cells.add(c.getAsString()));
		if (o.has("records")) {
			for (Map.Entry<String, JsonElement> g : o.getAsJsonObject("records").entrySet()) {
				JsonObject def = g.getValue().getAsJsonObject();
				Map<String, Integer> fields = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> f : def.getAsJsonObject("fields").entrySet()) {
					fields.put(f.getKey(), CellReference.convertColStringToIndex(f.getValue().getAsString()));
				}
				groups.put(g.getKey(), new Group(new CellReference(def.get("start").getAsString()).getRow(), fields));
			}
		}
	}

	/** The template's sheet, the first when it names none. */
	Sheet sheetOf(Workbook wb) {
		Sheet s = sheet == null ? (wb.getNumberOfSheets() > 0 ? wb.getSheetAt(0) : null) : wb.getSheet(sheet);
		if (s == null) throw new IllegalArgumentException("sheet not found: " + sheet);
		return s;
	}
}
