package com.infoteria.tool.report;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.infoteria.fenratra.connection.RDBConnection;
import com.infoteria.fenratra.connection.RDBConnectionEntry;
import com.infoteria.fenratra.util.rdb.ColumnInfo;
import com.infoteria.fenratra.util.rdb.MetaData;

/**
 * The schema document of RDB tables, read from the entry's own JDBC connection: an xlsx workbook (a sheet per
 * table, header coloured by design PATTERN_BLUE / PATTERN_GREEN / PATTERN_GRAY) or an XML document.
 */
public class DBReport {

	private static final String[] HEADER = { "No", "Column", "SQL type", "Type name", "Primary key" };

	public byte[] createXLSX(RDBConnectionEntry entry, String[] tables, String title, String author, String date,
			String design, boolean xml) throws Exception {
		try (java.sql.Connection con = RDBConnection.open(entry)) {
			MetaData meta = MetaData.getInstance(con);
			ColumnInfo[][] columns = new ColumnInfo[tables.length][];
			for (int i = 0; i < tables.length; i++) {
				columns[i] = meta.getFields(tables[i], true);
				if (columns[i].length == 0) throw new IllegalArgumentException("Table not found: " + tables[i]);
			}
			con.commit();
			return xml ? xml(tables, columns, title, author, date) : xlsx(tables, columns, title, author, date, design);
		}
	}

	private byte[] xlsx(String[] tables, ColumnInfo[][] columns, String title, String author, String date,
			String design) throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			CellStyle head = wb.createCellStyle();
			head.setFillForegroundColor(("PATTERN_BLUE".equals(design) ? IndexedColors.PALE_BLUE
					: "PATTERN_GREEN".equals(design) ? IndexedColors.LIGHT_GREEN : IndexedColors.GREY_25_PERCENT).getIndex());
			head.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			for (int t = 0; t < tables.length; t++) {
				String name = WorkbookUtil.createSafeSheetName(tables[t]);
				for (int n = 2; wb.getSheet(name) != null; n++) name = WorkbookUtil.createSafeSheetName(n + "_" + tables[t]);
				Sheet sheet = wb.createSheet(name);
				String[][] info = { { "Title", title }, { "Author", author }, { "Date", date }, { "Table", tables[t] } };
				for (int r = 0; r < info.length; r++) {
					Row row = sheet.createRow(r);
					row.createCell(0).setCellValue(info[r][0]);
					row.createCell(1).setCellValue(info[r][1] == null ? "" : info[r][1]);
				}
				Row header = sheet.createRow(5);
				for (int c = 0; c < HEADER.length; c++) {
					header.createCell(c).setCellValue(HEADER[c]);
					header.getCell(c).setCellStyle(head);
				}
				for (int i = 0; i < columns[t].length; i++) {
					ColumnInfo col = columns[t][i];
					Row row = sheet.createRow(6 + i);
					row.createCell(0).setCellValue(i + 1);
					row.createCell(1).setCellValue(col.getName());
					row.createCell(2).setCellValue(ColumnInfo.sqlTypeToString(col.getType()));
					row.createCell(3).setCellValue(col.getTypeName());
					row.createCell(4).setCellValue(col.isPrimaryKey() ? "Y" : "");
				}
				for (int c = 0; c < HEADER.length; c++) sheet.setColumnWidth(c, 20 * 256);
			}
			wb.write(out);
			return out.toByteArray();
		}
	}

	private byte[] xml(String[] tables, ColumnInfo[][] columns, String title, String author, String date)
			throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("SchemaDocument");
		root.setAttribute("title", title == null ? "" : title);
		root.setAttribute("author", author == null ? "" : author);
		root.setAttribute("date", date == null ? "" : date);
		doc.appendChild(root);
		for (int t = 0; t < tables.length; t++) {
			Element table = doc.createElement("Table");
			table.setAttribute("name", tables[t]);
			for (ColumnInfo col : columns[t]) {
				Element c = doc.createElement("Column");
				c.setAttribute("name", col.getName());
				c.setAttribute("sqlType", ColumnInfo.sqlTypeToString(col.getType()));
				c.setAttribute("typeName", col.getTypeName());
				c.setAttribute("primaryKey", String.valueOf(col.isPrimaryKey()));
				table.appendChild(c);
			}
			root.appendChild(table);
		}
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter w = new StringWriter();
		tf.transform(new DOMSource(doc), new StreamResult(w));
		return w.toString().getBytes(StandardCharsets.UTF_8);
	}
}
