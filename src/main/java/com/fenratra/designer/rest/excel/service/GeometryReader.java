/*
 * Opens a workbook read-only with Apache POI, picks one sheet and turns it into a
 * GeometryResponse. The response holds pixel row heights and column widths, merge rectangles, and
 * a map of non-empty cells with value, style and border edges. read stores the workbook, sheet,
 * capped grid size and merge index in instance fields that every helper reads. It must therefore
 * set them in order (sheet, grid size, merge index) before the size, cell and edge helpers run,
 * and one instance serves one read at a time. Each border edge is chosen by comparing the two
 * cells that share a grid line, and colours become hex strings for both .xlsx and .xls.
 */
package com.fenratra.designer.rest.excel.service;

import com.fenratra.designer.rest.excel.dto.BorderInfo;
import com.fenratra.designer.rest.excel.dto.CellInfo;
import com.fenratra.designer.rest.excel.dto.EdgeInfo;
import com.fenratra.designer.rest.excel.dto.GeometryResponse;
import com.fenratra.designer.rest.excel.dto.MergeInfo;
import com.fenratra.designer.rest.excel.dto.SheetInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.extensions.XSSFCellBorder;

/**
 * POI로 .xlsx/.xls 시트의 기하(행 높이·열 너비·병합·셀 값/스타일·경계선)를 추출한다.
 *
 * <p>좌표: 0-based. 가로선은 {@code y=0..rows}, 세로선은 {@code x=0..cols} 격자선 위에 놓인다.
 * 병합 영역 내부 edge(예: 세로 병합 안의 가로선)는 그리지 않는다.
 */
public class GeometryReader
{
    /**
     * Caps used when the request gives no limit; the real grid is the smaller of the cap and the
     * sheet's content size.
     */
    private static final int DEFAULT_MAX_ROWS = 2000;
    private static final int DEFAULT_MAX_COLS = 256;

    /**
     * Name emitted for each border style; NONE and null are filtered out in edgeOf before this
     * lookup.
     */
    private static final Map<BorderStyle, String> STYLE_NAMES = Map.ofEntries(
        Map.entry(BorderStyle.HAIR, "hair"),
        Map.entry(BorderStyle.THIN, "thin"),
        Map.entry(BorderStyle.MEDIUM, "medium"),
        Map.entry(BorderStyle.THICK, "thick"),
        Map.entry(BorderStyle.DOUBLE, "double"),
        Map.entry(BorderStyle.DASHED, "dashed"),
        Map.entry(BorderStyle.DOTTED, "dotted"),
        Map.entry(BorderStyle.DASH_DOT, "dashDot"),
        Map.entry(BorderStyle.DASH_DOT_DOT, "dashDotDot"),
        Map.entry(BorderStyle.MEDIUM_DASHED, "mediumDashed"),
        Map.entry(BorderStyle.MEDIUM_DASH_DOT, "mediumDashDot"),
        Map.entry(BorderStyle.MEDIUM_DASH_DOT_DOT, "mediumDashDotDot"),
        Map.entry(BorderStyle.SLANTED_DASH_DOT, "slantedDashDot"));

    /** 스트로크 굵기(px): hair/thin/dash류=1, medium류=2, thick/double=3. */
    private static final Map<BorderStyle, Integer> STYLE_WIDTHS = Map.ofEntries(
        Map.entry(BorderStyle.HAIR, 1), Map.entry(BorderStyle.THIN, 1),
        Map.entry(BorderStyle.DASHED, 1), Map.entry(BorderStyle.DOTTED, 1),
        Map.entry(BorderStyle.DASH_DOT, 1), Map.entry(BorderStyle.DASH_DOT_DOT, 1),
        Map.entry(BorderStyle.SLANTED_DASH_DOT, 1),
        Map.entry(BorderStyle.MEDIUM, 2),
        Map.entry(BorderStyle.MEDIUM_DASHED, 2), Map.entry(BorderStyle.MEDIUM_DASH_DOT, 2),
        Map.entry(BorderStyle.MEDIUM_DASH_DOT_DOT, 2),
        Map.entry(BorderStyle.THICK, 3), Map.entry(BorderStyle.DOUBLE, 3));

    /**
     * Per-read state assigned by read and used by all helpers; it is only valid while the workbook
     * is open inside read.
     */
    private Workbook _wb;
    private Sheet _sheet;
    /**
     * Capped grid size, never below 1; cells and edges beyond it are never visited.
     */
    private int _rows;
    private int _cols;

    /** (row,col) → merge 영역 인덱스(_merges). */
    private Map<Long, Integer> _posRegion;
    /**
     * Merged regions in sheet order; the integers stored in _posRegion are indexes into this list.
     */
    private List<CellRangeAddress> _merges;

    /**
     * _hasFormulas is set by readValue, so it reflects only formula cells inside the capped grid
     * that are not covered by a merge.
     */
    private DataFormatter _formatter;
    private FormulaEvaluator _evaluator;
    private boolean _hasFormulas;

    /** 모든 시트의 이름과 숨김 여부. */
    public static List<SheetInfo> listSheets(final File p_file) throws IOException
    {
        // The third argument opens the file read-only, and no password is supplied.
        try (Workbook wb = WorkbookFactory.create(p_file, null, true)) {
            final List<SheetInfo> out = new ArrayList<>();
            for (int i = 0; i < wb.getNumberOfSheets(); i++) {
                // Very hidden sheets are reported as hidden as well.
                out.add(new SheetInfo(wb.getSheetName(i), wb.isSheetHidden(i) || wb.isSheetVeryHidden(i)));
            }
            return out;
        }
    }

    /**
     * 시트 한 장의 지오메트리를 읽는다.
     *
     * @param p_maxRows/p_maxCols 그리드 상한(미지정 시 기본값). 내용 크기·상한 중 작은 쪽으로 확정되며,
     *   {@code _meta._truncated}가 내용이 상한을 넘었는지 나타낸다.
     * @throws IllegalArgumentException 시트 이름 부재
     */
    public GeometryResponse read(final File p_file, final String p_sheetName, final String p_password,
        final Integer p_maxRows, final Integer p_maxCols) throws IOException
    {
        // try-with-resources closes the workbook when the block ends, so the whole response is
        // built inside it.
        try (Workbook wb = WorkbookFactory.create(p_file, p_password, true)) {
            _wb = wb;
            // Throws IllegalArgumentException for an unknown name before any other per-read field
            // is set.
            _sheet = resolveSheet(p_sheetName);
            _formatter = new DataFormatter();
            _evaluator = wb.getCreationHelper().createFormulaEvaluator();
            // Reset here because the flag lives on the instance, not in a local.
            _hasFormulas = false;

            final int maxRows = p_maxRows != null ? p_maxRows : DEFAULT_MAX_ROWS;
            final int maxCols = p_maxCols != null ? p_maxCols : DEFAULT_MAX_COLS;
            final int lastRow = _sheet.getLastRowNum();
            final int contentRows = lastRow + 1;
            int contentCols = 0;
            // Scans every row up to lastRow, even past the row cap, so contentCols covers the
            // whole sheet and _truncated can report extra columns.
            for (int r = 0; r <= lastRow; r++) {
                final Row row = _sheet.getRow(r);
                if (row != null) {
                    // getLastCellNum is one past the last cell index, so it is already a column
                    // count; a row without cells returns -1 and leaves the maximum unchanged.
                    contentCols = Math.max(contentCols, row.getLastCellNum());
                }
            }
            // Example: lastRow 4999 gives 5000 content rows, the default cap cuts this to 2000,
            // and _truncated becomes true. A sheet with no content still gets a 1×1 grid.
            _rows = Math.max(1, Math.min(contentRows, maxRows));
            _cols = Math.max(1, Math.min(contentCols, maxCols));

            // Must run before readCells, whose edge and value helpers look up _posRegion.
            indexMerges();

            final GeometryResponse res = new GeometryResponse();
            res._sheet = _sheet.getSheetName();
            res._rows = _rows;
            res._cols = _cols;
            res._rowH = readRowHeights();
            res._colW = readColWidths();
            // Points are converted to pixels at 96 per inch: 15pt × 96/72 = 20px.
            res._defaultRowH = Math.round(_sheet.getDefaultRowHeightInPoints() * 96f / 72f);
            // Example: a default width of 8 characters becomes 56px.
            res._defaultColW = _sheet.getDefaultColumnWidth() * 7; // char 단위 → px (근사)
            res._merges = toMergeInfos();
            res._cells = readCells();
            res._meta = new GeometryResponse.Meta();
            res._meta._fileFormat = wb instanceof XSSFWorkbook ? "xlsx" : "xls";
            res._meta._hasFormulas = _hasFormulas;
            res._meta._truncated = contentRows > _rows || contentCols > _cols;
            return res;
        }
    }

    /** p_name 없으면 visible 첫 시트, 있으면 이름 매칭(hidden 포함). */
    private Sheet resolveSheet(final String p_name)
    {
        // A null or blank name means the caller did not ask for a sheet.
        if (p_name == null || p_name.isBlank()) {
            for (int i = 0; i < _wb.getNumberOfSheets(); i++) {
                if (!_wb.isSheetHidden(i) && !_wb.isSheetVeryHidden(i)) {
                    return _wb.getSheetAt(i);
                }
            }
            return _wb.getSheetAt(0); // 전부 hidden인 통합문서 방어
        }
        final Sheet s = _wb.getSheet(p_name);
        if (s == null) {
            // GeometryService maps every IllegalArgumentException from read to 4019.
            throw new IllegalArgumentException("sheet not found: " + p_name);
        }
        return s;
    }

    // ────────────────────────── 크기 ──────────────────────────

    private int[] readRowHeights()
    {
        final int[] out = new int[_rows];
        for (int r = 0; r < _rows; r++) {
            final Row row = _sheet.getRow(r);
            // A row with no Row object uses the sheet's default height.
            float pt = row != null ? row.getHeightInPoints() : _sheet.getDefaultRowHeightInPoints();
            // A hidden row reports 0 whatever height it stores.
            if (row != null && row.getZeroHeight()) {
                pt = 0;
            }
            // Same 96/72 point-to-pixel rule as the default height, rounded per row.
            out[r] = Math.round(pt * 96f / 72f);
        }
        return out;
    }

    private int[] readColWidths()
    {
        final int[] out = new int[_cols];
        for (int c = 0; c < _cols; c++) {
            // A hidden column reports 0; any other column uses POI's pixel width, rounded.
            out[c] = _sheet.isColumnHidden(c) ? 0 : Math.round(_sheet.getColumnWidthInPixels(c));
        }
        return out;
    }

    // ────────────────────────── 병합 인덱스 ──────────────────────────

    private void indexMerges()
    {
        _merges = _sheet.getMergedRegions();
        _posRegion = new HashMap<>();
        for (int i = 0; i < _merges.size(); i++) {
            final CellRangeAddress m = _merges.get(i);
            // Every cell of every region is keyed. Lookups cost one map access, but memory grows
            // with the total merged area, including parts outside the grid.
            for (int r = m.getFirstRow(); r <= m.getLastRow(); r++) {
                for (int c = m.getFirstColumn(); c <= m.getLastColumn(); c++) {
                    _posRegion.put(key(r, c), i);
                }
            }
        }
    }

    private static long key(final int p_row, final int p_col)
    {
        // Packs row and column into one long, so columns below 2^20 cannot collide: (3,5) gives
        // 3×1048576+5 = 3145733.
        return ((long)p_row << 20) | p_col;
    }

    private List<MergeInfo> toMergeInfos()
    {
        final List<MergeInfo> out = new ArrayList<>();
        for (final CellRangeAddress m : _merges) {
            // Converted from inclusive corners to anchor plus size: a region B2:C4 becomes row 1,
            // col 1, 3 rows, 2 cols.
            out.add(new MergeInfo(
                m.getFirstRow(), m.getFirstColumn(),
                m.getLastRow() - m.getFirstRow() + 1,
                m.getLastColumn() - m.getFirstColumn() + 1));
        }
        return out;
    }

    /** (row,col)이 병합 영역에 속하나 그 앵커(좌상단)가 아닌가 — 값/선 추출에서 제외 대상. */
    private boolean isCoveredNotAnchor(final int p_row, final int p_col)
    {
        final Integer reg = _posRegion.get(key(p_row, p_col));
        if (reg == null) {
            return false;
        }
        final CellRangeAddress m = _merges.get(reg);
        // The anchor is the region's first row and first column; any other covered cell returns
        // true.
        return m.getFirstRow() != p_row || m.getFirstColumn() != p_col;
    }

    /** 병합 영역에 속하면 앵커 셀, 아니면 자기 셀. 격자 밖/미존재 셀은 null. */
    private Cell effCell(final int p_row, final int p_col)
    {
        // Outside the capped grid there is no cell, so an edge on the grid border has only the
        // inside candidate.
        if (p_row < 0 || p_col < 0 || p_row >= _rows || p_col >= _cols) {
            return null;
        }
        final Integer reg = _posRegion.get(key(p_row, p_col));
        if (reg != null) {
            final CellRangeAddress m = _merges.get(reg);
            // Covered cells borrow the anchor's style, so a merge's outer border comes from its
            // top-left cell.
            return cellAt(m.getFirstRow(), m.getFirstColumn());
        }
        return cellAt(p_row, p_col);
    }

    private Cell cellAt(final int p_row, final int p_col)
    {
        final Row row = _sheet.getRow(p_row);
        return row != null ? row.getCell(p_col) : null;
    }

    // ────────────────────────── 경계선 ──────────────────────────

    private enum Side { TOP, BOTTOM, LEFT, RIGHT }

    private EdgeInfo edgeOf(final Cell p_cell, final Side p_side)
    {
        // A missing cell contributes no edge.
        if (p_cell == null) {
            return null;
        }
        final CellStyle cs = p_cell.getCellStyle();
        final BorderStyle bs = switch (p_side) {
            case TOP -> cs.getBorderTop();
            case BOTTOM -> cs.getBorderBottom();
            case LEFT -> cs.getBorderLeft();
            case RIGHT -> cs.getBorderRight();
        };
        // NONE means no line, so no EdgeInfo is built.
        if (bs == null || bs == BorderStyle.NONE) {
            return null;
        }
        final String color = borderColorHex(p_cell, p_side);
        // A colour that cannot be resolved or is automatic falls back to black. A style missing
        // from STYLE_WIDTHS draws at width 1.
        return new EdgeInfo(STYLE_NAMES.get(bs), color != null ? color : "#000000",
            STYLE_WIDTHS.getOrDefault(bs, 1));
    }

    /** 이웃 셀 경계(p_a)와 자기 셀 경계(p_b) 중 더 굵은 쪽. 같으면 자기 셀 쪽. */
    private static EdgeInfo pick(final EdgeInfo p_a, final EdgeInfo p_b)
    {
        if (p_a == null) {
            return p_b;
        }
        if (p_b == null) {
            return p_a;
        }
        // Example: a thin neighbour (1) against a medium own side (2) yields the medium edge.
        return p_a.width() > p_b.width() ? p_a : p_b;
    }

    /** 가로선 (p_row=0..rows): 위 셀의 bottom / 아래 셀의 top 중 더 굵은 쪽. 병합 내부이면 null. */
    private EdgeInfo hLine(final int p_row, final int p_col)
    {
        // A row above 0 or past the sheet is never in _posRegion, so regA is null there and the
        // line is not suppressed.
        final Integer regA = _posRegion.get(key(p_row - 1, p_col));
        final Integer regB = _posRegion.get(key(p_row, p_col));
        // Example: a merge over rows 1–3 of column 2 gives the same index at (1,2) and (2,2), so
        // hLine(2,2) returns null.
        if (regA != null && regA.equals(regB)) {
            return null; // 같은 병합 내부
        }
        // 격자 가장자리(row=0 / row=rows)에서는 effCell이 null → 그쪽 후보도 null.
        return pick(edgeOf(effCell(p_row - 1, p_col), Side.BOTTOM),
            edgeOf(effCell(p_row, p_col), Side.TOP));
    }

    /** 세로선 (p_col=0..cols): 왼 셀의 right / 오른 셀의 left 중 더 굵은 쪽. 병합 내부이면 null. */
    private EdgeInfo vLine(final int p_row, final int p_col)
    {
        // Same test as hLine, with the cell to the left standing in for the cell above.
        final Integer regA = _posRegion.get(key(p_row, p_col - 1));
        final Integer regB = _posRegion.get(key(p_row, p_col));
        if (regA != null && regA.equals(regB)) {
            return null;
        }
        // The left neighbour's right side competes with this cell's left side.
        return pick(edgeOf(effCell(p_row, p_col - 1), Side.RIGHT),
            edgeOf(effCell(p_row, p_col), Side.LEFT));
    }

    // ────────────────────────── 셀 ──────────────────────────

    private Map<String, CellInfo> readCells()
    {
        // LinkedHashMap keeps row-major order; keys are "row,col" strings such as "3,5".
        final Map<String, CellInfo> out = new LinkedHashMap<>();
        for (int r = 0; r < _rows; r++) {
            for (int c = 0; c < _cols; c++) {
                // Covered cells are skipped, so a merge appears once, under its anchor's key.
                if (isCoveredNotAnchor(r, c)) {
                    continue;
                }
                final CellInfo ci = buildCell(r, c);
                // A cell that has only borders may still be kept; dropping is left to
                // CellInfo.isEmpty.
                if (ci != null && !ci.isEmpty()) {
                    out.put(r + "," + c, ci);
                }
            }
        }
        return out;
    }

    /** 한 셀의 값+스타일+경계. 셀이 없으면 경계만 담긴 CellInfo. */
    private CellInfo buildCell(final int p_row, final int p_col)
    {
        // The cell's own position is read, not the anchor's, because covered positions never reach
        // here.
        final Cell cell = cellAt(p_row, p_col);
        final CellInfo ci = new CellInfo();

        // 경계선 — top/left는 항상, bottom/right는 셀(병합은 영역)이 마지막 행/열에 닿을 때만
        EdgeInfo t = hLine(p_row, p_col);
        // Each interior line is emitted once, as the top or left of the cell below or to the right
        // of it.
        EdgeInfo l = vLine(p_row, p_col);
        final Integer reg = _posRegion.get(key(p_row, p_col));
        // For a merge anchor, the region's last row and column decide whether it touches the
        // grid's bottom or right edge.
        final int lastR = reg != null ? _merges.get(reg).getLastRow() : p_row;
        final int lastC = reg != null ? _merges.get(reg).getLastColumn() : p_col;
        // hLine(_rows, c) has no cell below, so only the bottom border of the cell above (through
        // its anchor) counts. With _rows 10, a cell in row 9 gets one.
        EdgeInfo b = lastR >= _rows - 1 ? hLine(_rows, p_col) : null;
        EdgeInfo rr = lastC >= _cols - 1 ? vLine(p_row, _cols) : null;
        if (t != null || b != null || l != null || rr != null) {
            // BorderInfo is created only when at least one side has a line.
            ci._border = new BorderInfo(t, b, l, rr);
        }

        if (cell == null) {
            return ci; // 빈 셀(+경계만) — 호출부가 isEmpty 체크
        }

        // Value is read before style, which reuses the cell's formula type for general alignment.
        readValue(cell, ci);
        readStyle(cell, ci);
        return ci;
    }

    private void readValue(final Cell p_cell, final CellInfo p_ci)
    {
        CellType type = p_cell.getCellType();
        if (type == CellType.FORMULA) {
            _hasFormulas = true;
            p_ci._formula = p_cell.getCellFormula();
            // For a formula, the cached result type drives _raw, so no recalculation is needed for
            // it.
            type = p_cell.getCachedFormulaResultType();
        }
        // A blank cell, or a formula whose cached result is blank, keeps only its formula and
        // borders.
        if (type == CellType.BLANK) {
            return;
        }
        try {
            // The evaluator may recalculate formulas; any RuntimeException from it falls back to
            // formatting without evaluation.
            p_ci._v = _formatter.formatCellValue(p_cell, _evaluator);
        } catch (final RuntimeException e) {
            p_ci._v = _formatter.formatCellValue(p_cell); // 수식 평가 실패 → 평가 없이 포맷
        }
        switch (type) {
            case NUMERIC -> {
                if (DateUtil.isCellDateFormatted(p_cell)) {
                    // 날짜 서식이면 직렬값 대신 ISO 문자열
                    p_ci._raw = p_cell.getLocalDateTimeCellValue().toString();
                } else {
                    // Raw numbers stay doubles; the formatted text is in _v.
                    p_ci._raw = p_cell.getNumericCellValue();
                }
            }
            // For a formula this reads its cached string result.
            case STRING -> p_ci._raw = p_cell.getStringCellValue();
            case BOOLEAN -> p_ci._raw = p_cell.getBooleanCellValue();
            default -> {} // ERROR 등
        }
        // Hyperlinks and comments are read for any non-blank cell, formula or not.
        if (p_cell.getHyperlink() != null) {
            p_ci._hyperlink = p_cell.getHyperlink().getAddress();
        }
        if (p_cell.getCellComment() != null && p_cell.getCellComment().getString() != null) {
            p_ci._comment = p_cell.getCellComment().getString().getString();
        }
    }

    @SuppressWarnings("deprecation")
    private void readStyle(final Cell p_cell, final CellInfo p_ci)
    {
        final CellStyle cs = p_cell.getCellStyle();
        final int fontIndex = cs.getFontIndex();
        // Font index 0 is the workbook's default font; cells using it get no font fields at all.
        if (fontIndex != 0) {
            final Font font = _wb.getFontAt(fontIndex);
            p_ci._font = font.getFontName();
            // Height in points is stored as a double.
            p_ci._size = (double)font.getFontHeightInPoints();
            if (font.getBold()) {
                p_ci._bold = true;
            }
            if (font.getItalic()) {
                p_ci._italic = true;
            }
            if (font.getStrikeout()) {
                p_ci._strike = true;
            }
            final byte ul = font.getUnderline(); // 0=NONE 1=SINGLE 2=DOUBLE 33/34=회계용 단일/이중 (POI 상수값)
            // Stored as the raw POI byte value, listed in the comment above.
            if (ul != Font.U_NONE) {
                p_ci._underline = (int)ul;
            }
            p_ci._fg = fontColorHex(font);
        }
        // A background is reported only for a solid fill; patterned fills are ignored.
        if (cs.getFillPattern() == FillPatternType.SOLID_FOREGROUND) {
            p_ci._bg = colorHex(cs.getFillForegroundColorColor());
        }
        final String fmt = cs.getDataFormatString();
        // An empty format or "General" in any case leaves _fmt unset.
        if (fmt != null && !fmt.isEmpty() && !"General".equalsIgnoreCase(fmt)) {
            p_ci._fmt = fmt;
        }

        final HorizontalAlignment ha = cs.getAlignment();
        p_ci._halign = switch (ha) {
            case LEFT -> "left";
            case CENTER, CENTER_SELECTION -> "center";
            case RIGHT -> "right";
            case GENERAL -> resolveGeneralAlign(p_cell);
            default -> "left"; // FILL/JUSTIFY/DISTRIBUTED 등
        };
        // An explicit LEFT is kept, so null means general alignment that resolves to left.
        if ("left".equals(p_ci._halign) && ha == HorizontalAlignment.GENERAL) {
            p_ci._halign = null; // general이 left로 해석되면 생략
        }

        final VerticalAlignment va = cs.getVerticalAlignment();
        // BOTTOM, the Excel default, is left null.
        p_ci._valign = switch (va) {
            case TOP -> "top";
            case CENTER, JUSTIFY, DISTRIBUTED -> "center";
            default -> null; // BOTTOM/기본
        };

        if (cs.getWrapText()) {
            p_ci._wrap = true;
        }
        if (cs.getShrinkToFit()) {
            p_ci._shrink = true;
        }
        // Indentation is reported only when positive.
        if (cs.getIndention() > 0) {
            p_ci._indent = (int)cs.getIndention();
        }
    }

    /** Excel general 정렬 의미: 숫자/날짜→우, bool→중앙, 그 외→좌. */
    private String resolveGeneralAlign(final Cell p_cell)
    {
        // Uses the cached result type for formulas, so a formula giving a number aligns right.
        CellType type = p_cell.getCellType();
        if (type == CellType.FORMULA) {
            type = p_cell.getCachedFormulaResultType();
        }
        return switch (type) {
            case NUMERIC -> "right"; // 날짜도 숫자로 저장 → 우
            case BOOLEAN -> "center";
            default -> "left";
        };
    }

    // ────────────────────────── 색 ──────────────────────────

    /** Color(XSSF RGB / HSSF 팔레트 색) → "#rrggbb". 미해석/auto → null. */
    private String colorHex(final Color p_color)
    {
        if (p_color instanceof XSSFColor x) {
            if (x.isAuto()) {
                return null;
            }
            // Tint-adjusted RGB is tried first, then plain RGB.
            byte[] rgb = x.getRGBWithTint();
            if (rgb == null) {
                rgb = x.getRGB();
            }
            if (rgb == null) {
                return null;
            }
            // Example: ARGB bytes FF 12 34 56 give "#123456".
            final int off = rgb.length == 4 ? 1 : 0; // ARGB면 알파 스킵
            // %02x prints a byte as unsigned, so (byte)0xFF becomes "ff".
            return String.format("#%02x%02x%02x", rgb[off], rgb[off + 1], rgb[off + 2]);
        }
        if (p_color instanceof HSSFColor h) {
            // A palette colour carries 0–255 components as shorts.
            final short[] triplet = h.getTriplet();
            if (triplet == null) {
                return null;
            }
            return String.format("#%02x%02x%02x", triplet[0], triplet[1], triplet[2]);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private String fontColorHex(final Font p_font)
    {
        if (p_font instanceof XSSFFont xf) {
            // For .xlsx fonts the colour object goes through the same hex conversion as fills.
            return colorHex(xf.getXSSFColor());
        }
        // An .xls font holds only a palette index, resolved through the workbook's custom palette.
        if (p_font instanceof HSSFFont hf && _wb instanceof HSSFWorkbook hwb) {
            return indexedHex(hwb, hf.getColor());
        }
        return null;
    }

    /** 경계선 색: XSSF(xlsx)는 {@link XSSFColor}, HSSF(xls)는 팔레트 인덱스 조회. */
    @SuppressWarnings("deprecation")
    private String borderColorHex(final Cell p_cell, final Side p_side)
    {
        final CellStyle cs = p_cell.getCellStyle();
        // An .xlsx style yields a colour object per side.
        if (cs instanceof XSSFCellStyle xcs) {
            final XSSFCellBorder.BorderSide side = switch (p_side) {
                case TOP -> XSSFCellBorder.BorderSide.TOP;
                case BOTTOM -> XSSFCellBorder.BorderSide.BOTTOM;
                case LEFT -> XSSFCellBorder.BorderSide.LEFT;
                case RIGHT -> XSSFCellBorder.BorderSide.RIGHT;
            };
            return colorHex(xcs.getBorderColor(side));
        }
        // An .xls style stores a palette index per side instead.
        if (cs instanceof HSSFCellStyle hcs && _wb instanceof HSSFWorkbook hwb) {
            final short idx = switch (p_side) {
                case TOP -> hcs.getTopBorderColor();
                case BOTTOM -> hcs.getBottomBorderColor();
                case LEFT -> hcs.getLeftBorderColor();
                case RIGHT -> hcs.getRightBorderColor();
            };
            return indexedHex(hwb, idx);
        }
        return null;
    }

    /** xls 팔레트 인덱스 → 색. 자동(64)/미해석 → null. */
    private String indexedHex(final HSSFWorkbook p_wb, final short p_idx)
    {
        // The AUTOMATIC index yields null, so callers apply their own default (black for borders).
        if (p_idx == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) {
            return null;
        }
        // getColor returns null for an index the palette does not define.
        final HSSFColor c = p_wb.getCustomPalette().getColor(p_idx);
        if (c == null) {
            return null;
        }
        final short[] triplet = c.getTriplet();
        return String.format("#%02x%02x%02x", triplet[0], triplet[1], triplet[2]);
    }
}
