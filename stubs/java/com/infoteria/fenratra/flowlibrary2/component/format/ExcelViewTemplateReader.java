package com.infoteria.fenratra.flowlibrary2.component.format;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

/**
 * Reads back what {@link ExcelViewTemplateApplier} fills: the template's cells by coordinate and each record
 * group's rows from its start row, up to the first blank row (or to the last row, skipping blank ones).
 */
public final class ExcelViewTemplateReader {

	public static final class Result {
		private final Map<String, Object> _cells;
		private final Map<String, List<Map<String, Object>>> _records;

		Result(Map<String, Object> cells, Map<String, List<Map<String, Object>>> records) {
			_cells = cells;
			_records = records;
		}

		public Map<String, Object> getCells() {
			return _cells;
		}

		public Map<String, List<Map<String, Object>>> getRecords() {
			return _records;
		}
	}

	private ExcelViewTemplateReader() {
	}

	public static Result read(String srcPath, String viewtemplateJson, String password, boolean ignoreBlankRow,
			boolean mergedFromParent, Map<String, String> types, List<String> warnings)
			throws IOException, GeneralSecurityException {
		ViewTemplate vt = new ViewTemplate(viewtemplateJson);
		Workbook wb;
		try {
			wb = WorkbookFactory.create(new File(srcPath), password, true);
		} catch (EncryptedDocumentException e) {
			throw new GeneralSecurityException(e.getMessage(), e);
		}
		try (wb) {
			Sheet sheet = vt.sheetOf(wb);
			Map<String, Object> cells = new LinkedHashMap<>();
			for (String coord : vt.cells) {
				CellReference ref = new CellReference(coord);
				cells.put(coord, value(sheet, ref.getRow(), ref.getCol(), mergedFromParent, types == null ? null : types.get(coord)));
			}
			Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
			for (Map.Entry<String, ViewTemplate.Group> g : vt.groups.entrySet()) {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (int r = g.getValue().startRow(); r <= sheet.getLastRowNum(); r++) {
					Map<String, Object> record = new LinkedHashMap<>();
					boolean blank = true;
					for (Map.Entry<String, Integer> f : g.getValue().fields().entrySet()) {
						Object v = value(sheet, r, f.getValue(), mergedFromParent, types == null ? null : types.get(f.getKey()));
						blank &= v == null || v.toString().isEmpty();
						record.put(f.getKey(), v);
					}
					if (blank && ignoreBlankRow) continue;
					if (blank) break;
					rows.add(record);
				}
				records.put(g.getKey(), rows);
			}
			return new Result(cells, records);
		}
	}

	private static Object value(Sheet sheet, int row, int col, boolean mergedFromParent, String type) {
		if (mergedFromParent) {
			for (CellRangeAddress m : sheet.getMergedRegions()) {
				if (m.isInRange(row, col)) {
					row = m.getFirstRow();
					col = m.getFirstColumn();
					break;
				}
			}
		}
		Row r = sheet.getRow(row);
		Cell c = r == null ? null : r.getCell(col);
		if (c == null) return null;
		CellType ct = c.getCellType() == CellType.FORMULA ? c.getCachedFormulaResultType() : c.getCellType();
		Object v = switch (ct) {
			case NUMERIC -> DateUtil.isCellDateFormatted(c) ? c.getLocalDateTimeCellValue().toString() : (Object) c.getNumericCellValue();
			case BOOLEAN -> c.getBooleanCellValue();
			case STRING -> c.getStringCellValue();
			default -> null;
		};
		if (v != null && "string".equalsIgnoreCase(type)) return v instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : v.toString();
		return v;
	}
}
