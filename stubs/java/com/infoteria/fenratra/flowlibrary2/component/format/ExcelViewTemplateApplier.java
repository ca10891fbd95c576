package com.infoteria.fenratra.flowlibrary2.component.format;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellReference;

/**
 * Fills a template workbook by a view template: values by coordinate, one row per record of each group, and
 * images (Base64 PNG or JPEG) by coordinate. Types per coordinate (or record field): string, number, boolean,
 * formula; else by the value's own type. accessMode "readOnly" protects the sheet.
 */
public final class ExcelViewTemplateApplier {

	private ExcelViewTemplateApplier() {
	}

	public static byte[] apply(String srcPath, String viewtemplateJson, Map<String, Object> cells,
			Map<String, List<Map<String, Object>>> records, Map<String, Object> images, String accessMode,
			boolean allowBlankRecord, Map<String, String> types, List<String> warnings) throws IOException {
		ViewTemplate vt = new ViewTemplate(viewtemplateJson);
		try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(new File(srcPath).toPath())));
				ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			Sheet sheet = vt.sheetOf(wb);
			if (cells != null) {
				for (Map.Entry<String, Object> c : cells.entrySet()) {
					CellReference ref = new CellReference(c.getKey());
					set(cell(sheet, ref.getRow(), ref.getCol()), c.getValue(), types == null ? null : types.get(c.getKey()));
				}
			}
			if (records != null) {
				for (Map.Entry<String, List<Map<String, Object>>> g : records.entrySet()) {
					ViewTemplate.Group group = vt.groups.get(g.getKey());
					if (group == null) {
						warnings.add("record group not in the viewtemplate: " + g.getKey());
						continue;
					}
					int row = group.startRow();
					for (Map<String, Object> record : g.getValue()) {
						if (!allowBlankRecord && record.values().stream().allMatch(v -> v == null || v.toString().isEmpty())) {
							warnings.add("blank record skipped in " + g.getKey());
							continue;
						}
						for (Map.Entry<String, Integer> f : group.fields().entrySet()) {
							set(cell(sheet, row, f.getValue()), record.get(f.getKey()), types == null ? null : types.get(f.getKey()));
						}
						row++;
					}
				}
			}
			if (images != null && !images.isEmpty()) {
				Drawing<?> drawing = sheet.createDrawingPatriarch();
				for (Map.Entry<String, Object> img : images.entrySet()) {
					byte[] data;
					try {
						data = Base64.getDecoder().decode(String.valueOf(img.getValue()));
					} catch (IllegalArgumentException e) {
						warnings.add("image at " + img.getKey() + " is not Base64");
						continue;
					}
					boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P';
					int index = wb.addPicture(data, png ? Workbook.PICTURE_TYPE_PNG : Workbook.PICTURE_TYPE_JPEG);
					CellReference ref = new CellReference(img.getKey());
					ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
					anchor.setRow1(ref.getRow());
					anchor.setCol1(ref.getCol());
					drawing.createPicture(anchor, index).resize();
				}
			}
			if ("readOnly".equalsIgnoreCase(accessMode)) sheet.protectSheet("");
			wb.setForceFormulaRecalculation(true);
			wb.write(out);
			return out.toByteArray();
		}
	}

	private static Cell cell(Sheet sheet, int row, int col) {
		Row r = sheet.getRow(row) != null ? sheet.getRow(row) : sheet.createRow(row);
		return r.getCell(col) != null ? r.getCell(col) : r.createCell(col);
	}

	private static void set(Cell cell, Object value, String type) {
		if (value == null) {
			cell.setBlank();
			return;
		}
		String t = type == null ? "" : type.toLowerCase();
		switch (t) {
			case "number" -> cell.setCellValue(value instanceof Number n ? n.doubleValue() : Double.parseDouble(value.toString()));
			case "boolean" -> cell.setCellValue(Boolean.parseBoolean(value.toString()));
			case "formula" -> cell.setCellFormula(value.toString());
			case "string" -> cell.setCellValue(value.toString());
			default -> {
				if (value instanceof Number n) cell.setCellValue(n.doubleValue());
				else if (value instanceof Boolean b) cell.setCellValue(b);
				else cell.setCellValue(value.toString());
			}
		}
	}
}
