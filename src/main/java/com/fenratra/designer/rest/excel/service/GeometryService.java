/*
 * Validates a request path and delegates to a new GeometryReader per call, which re-parses the
 * file each time. Library exceptions are mapped to RestException codes. Because each request gets
 * its own reader, its per-read instance fields are never shared between requests.
 */
package com.fenratra.designer.rest.excel.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.excel.dto.GeometryRequest;
import com.fenratra.designer.rest.excel.dto.GeometryResponse;
import com.fenratra.designer.rest.excel.dto.SheetsResponse;
import com.infoteria.fenratra.log.Logger;

import java.io.File;
import java.io.IOException;

import org.apache.poi.EncryptedDocumentException;

/**
 * Excel 지오메트리 추출 서비스. 요청마다 파일을 다시 파싱한다.
 */
public class GeometryService extends AbstractService
{
    public GeometryService(final Logger logger)
    {
        super(logger);
    }

    /**
     * 시트 한 장의 지오메트리를 읽는다.
     *
     * @throws RestException 4006 파일 부재 / 2251 암호 / 4019 시트 부재 / 5003 읽기
     */
    public GeometryResponse read(final GeometryRequest p_req) throws RestException
    {
        // A missing path or a directory fails with 4006 before the workbook is opened.
        final File file = resolveFile(p_req.getPath());
        try {
            // A null maxRows or maxCols is passed through as is, and the reader then applies its
            // own defaults.
            return new GeometryReader().read(file, p_req.getSheet(), p_req.getPassword(), p_req.getMaxRows(), p_req.getMaxCols());
        } catch (final EncryptedDocumentException e) {
            // Raised by POI when an encrypted workbook cannot be opened with the given password.
            throw new RestException(2251, e.getMessage(), e);
        } catch (final IllegalArgumentException e) {
            // Any IllegalArgumentException, not only the sheet lookup, becomes 4019 with the
            // requested sheet name as detail.
            throw new RestException(4019, p_req.getSheet());
        } catch (final IOException e) {
            throw new RestException(5003, p_req.getPath(), e);
        }
    }

    /**
     * 통합문서의 시트 이름과 숨김 여부 목록을 읽는다.
     *
     * @throws RestException 4006 파일 부재 / 5003 읽기
     */
    public SheetsResponse listSheets(final String p_path) throws RestException
    {
        final File file = resolveFile(p_path);
        try {
            // Wraps the reader's list of sheet names and hidden flags.
            return new SheetsResponse(GeometryReader.listSheets(file));
        } catch (final IOException e) {
            throw new RestException(5003, p_path, e);
        }
    }

    /**
     * Shared by both entry points so they report a missing file the same way.
     */
    private File resolveFile(final String p_path) throws RestException
    {
        final File file = new File(p_path);
        if (!file.isFile()) {
            throw new RestException(4006, "path");
        }
        return file;
    }
}
