/*
 * Checks that the request path is an existing file, then passes it with the view template
 * (converted with toString) and the request options to the library's static applier or reader. A
 * fresh warnings list is handed to each call and returned in the result. Every library failure
 * becomes a RestException, and the exception type picks the code. apply returns the built workbook
 * bytes, and read returns cells and records.
 */
package com.fenratra.designer.rest.excel.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.excel.dto.ApplyRequest;
import com.fenratra.designer.rest.excel.dto.ReadRequest;
import com.fenratra.designer.rest.excel.dto.ReadResult;
import com.infoteria.fenratra.flowlibrary2.component.format.ExcelViewTemplateApplier;
import com.infoteria.fenratra.flowlibrary2.component.format.ExcelViewTemplateReader;
import com.infoteria.fenratra.log.Logger;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * Excel 뷰 템플릿 적용/역산 서비스. 실제 작업은 flowlibrary2의 정적 유틸
 * ({@link com.infoteria.fenratra.flowlibrary2.component.format.ExcelViewTemplateApplier}/
 * {@link com.infoteria.fenratra.flowlibrary2.component.format.ExcelViewTemplateReader})
 * 에 위임하고, 경고는 결과에 담아 돌려준다.
 */
public class ExcelBuilderService extends AbstractService {

    /**
     * Prefix tested against IllegalArgumentException messages in read. Its length is cut off so
     * that 4019 carries only the sheet name: "sheet not found: Data" yields "Data".
     */
    private static final String MSG_SHEET_NOT_FOUND = "sheet not found: ";

    public ExcelBuilderService(final Logger logger) {
        super(logger);
    }

    /**
     * 셀·레코드·이미지를 기존 Excel 템플릿 파일에 적용한다.
     * viewtemplate XML 필수.
     *
     * @throws RestException 4006(path 파일 없음)/2000(형식 오류)/5701(빌드 예외)
     */
    public ApplyResult apply(final ApplyRequest p_req) throws RestException {
        final File src = new File(p_req.getPath());
        // Checked before any library call, so a missing path or a directory fails with 4006 rather
        // than as a wrapped library error.
        if (!src.isFile()) {
            throw new RestException(4006, "path");
        }
        // Passed to the library call and then returned unchanged with the bytes, even when empty.
        final List<String> warnings = new ArrayList<>();
        final byte[] xlsx;
        try {
            // The absolute path is passed, so a relative request path is resolved against the
            // process working directory here.
            xlsx = ExcelViewTemplateApplier.apply(src.getAbsolutePath(), p_req.getViewtemplate().toString(),
                p_req.getCells(), p_req.getRecords(), p_req.getImages(), p_req.getAccessMode(),
                p_req.isAllowBlankRecord(), p_req.getTypes(), warnings);
        } catch (final IllegalArgumentException | IllegalStateException e) {
            // 잘못된 입력 → 2000
            throw new RestException(2000, e.getMessage(), e);
        } catch (final Exception e) {
            // Any other failure becomes 5701 with toString as detail, which keeps the exception
            // class name in the message.
            throw new RestException(5701, e.toString(), e);
        }
        return new ApplyResult(xlsx, warnings);
    }

    /**
     * 기존 Excel → apply 입력(cells/records) 역산. viewtemplate XML 필수.
     *
     * @throws RestException 4006(path 파일 없음)/2251(암호)/4019(시트 없음)/5003(읽기)/2000(형식)/5702(역산 예외)
     */
    public ReadResult read(final ReadRequest p_req) throws RestException {
        final File src = new File(p_req.getPath());
        if (!src.isFile()) {
            throw new RestException(4006, "path");
        }
        // Same list object goes to the reader and into ReadResult.
        final List<String> warnings = new ArrayList<>();
        try {
            final ExcelViewTemplateReader.Result r = ExcelViewTemplateReader.read(src.getAbsolutePath(),
                p_req.getViewtemplate().toString(), p_req.getPassword(), p_req.isIgnoreBlankRow(),
                p_req.isMergedCellValueFromParent(), p_req.getTypes(), warnings);
            return new ReadResult(r.getCells(), r.getRecords(), warnings);
        } catch (final GeneralSecurityException e) {
            throw new RestException(2251, e.getMessage(), e);
        } catch (final IOException e) {
            // The request path, not the exception message, becomes the 5003 detail.
            throw new RestException(5003, p_req.getPath(), e);
        } catch (final IllegalArgumentException e) {
            // 메시지가 "sheet not found: <name>"이면 시트 없음 → 4019, 나머지(형식) → 2000.
            if (e.getMessage() != null && e.getMessage().startsWith(MSG_SHEET_NOT_FOUND)) {
                // Only the sheet name after the prefix is kept as the error detail.
                throw new RestException(4019,
                    e.getMessage().substring(MSG_SHEET_NOT_FOUND.length()), e);
            }
            // A null message also lands here as 2000.
            throw new RestException(2000, e.getMessage(), e);
        } catch (final Exception e) {
            // Reached only for exceptions not caught above, because the specific catches are
            // tested first.
            throw new RestException(5702, e.toString(), e);
        }
    }

    /**
     * apply 결과.
     * @param bytes   적용 결과 Excel 바이트
     * @param warnings 빌드 경고
     */
    public record ApplyResult(byte[] bytes, List<String> warnings) {
    }
}
