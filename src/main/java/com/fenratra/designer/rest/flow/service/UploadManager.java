package com.fenratra.designer.rest.flow.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.log.WebDesignerLoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * HTTP 요청에서 업로드된 파일을 처리하고, 임시 저장 및 폼 데이터를 관리하는 유틸리티 클래스.
 *
 */
public class UploadManager implements AutoCloseable {
	
	private final HttpServletRequest request;
	private final File targetDir;
	private final File tempDir;
	private final boolean overwrite;
	private final boolean deleteAtLast;

	/**
	 *  폼 기반의 데이터 필드 (text/form-data)
	 */
	private final Map<String, String> formFields = new LinkedHashMap<>();

	/**
	 * 업로드된 파일. key = 클라이언트 필드명
	 */
	private final Map<String, File> uploadedFiles = new LinkedHashMap<>();
    
    /**
     * 기본 생성자. (기본적으로 덮어쓰기 허용, 작업 완료 후 파일 삭제)
     */
    public UploadManager(HttpServletRequest request, File targetDir) {
        // By default, existing files are overwritten, files are deleted on close(), and the
        // library's default temp directory is used.
        this(request, targetDir, true, true, null);
    }

    /**
     * 덮어쓰기 및 삭제 정책을 지정할 수 있는 생성자.
     * 
     * @param request       HTTP 요청 객체
     * @param targetDir     파일 업로드 기본 디렉토리
     * @param overwrite     기존 파일 덮어쓰기 여부
     * @param deleteAtLast  작업 완료시 업로드 파일 삭제 여부
     */
    public UploadManager(HttpServletRequest request, File targetDir, boolean overwrite, boolean deleteAtLast) {
        this(request, targetDir, overwrite, deleteAtLast, null);
    }

	/**
	 * @param request HTTP 요청 객체
	 * @param targetDir 파일 업로드 기본 디렉토리
	 * @param overwrite 기존 파일 덮어쓰기 여부
	 * @param deleteAtLast 작업 완료시 업로드 파일 삭제 여부
	 * @param tempDir 업로드 임시 디렉토리
	 */
	public UploadManager(HttpServletRequest request, File targetDir, boolean overwrite, boolean deleteAtLast, File tempDir) {
		this.request = request;
		this.targetDir = targetDir;
		this.overwrite = overwrite;
		this.deleteAtLast = deleteAtLast;
		this.tempDir = tempDir;
	}

    /**
     * 멀티파트 요청을 처리하여 파일/폼 필드를 분리 및 저장합니다.
     * 파일은 targetDir에 즉시 저장되며, 폼 필드는 문자열로 메모리에 로드됩니다.
     */
	public void initialize() throws RestException {
		try {
			ServletFileUpload upload = createFileUpload();
			// Files are written to targetDir while the loop runs. If a later item fails, the
			// earlier files stay on disk until close() is called with deleteAtLast.
			List<FileItem> items = upload.parseRequest(request);
			for (FileItem item : items) {
				if (item.isFormField()) {
					// Form values are decoded as UTF-8. A repeated field name keeps its last
					// value.
					String value = item.getString("utf-8");
					formFields.put(item.getFieldName(), value);
				} else {
					handleFileItem(item);
				}
			}
			// A request is rejected only after every item has been handled, and only when it
			// yields neither fields nor files.
			if (formFields.isEmpty() && uploadedFiles.isEmpty()) {
				throw new RestException(2000, "No fields or files found in request.");
			}
		} catch (FileUploadException | IOException e) {
			throw new RestException(2000, "Upload processing failed.", e);
		}
	}

    /**
     * ServletFileUpload 설정을 생성합니다.
     * 임시 디렉토리 및 메모리 임계값 설정을 포함합니다.
     */
	private ServletFileUpload createFileUpload() {
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Items up to 1 MB (1024 * 1024 bytes) stay in memory. Larger items are spooled to the
		// repository.
		factory.setSizeThreshold(1024 * 1024); // 1MB 이상은 디스크 임시 저장

		// If tempDir is null or missing, the factory keeps its default repository.
		if (tempDir != null && tempDir.exists()) {
			factory.setRepository(tempDir);
		}

		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding("utf-8");
		// With commons-fileupload, -1 disables the limit on total request size.
		upload.setSizeMax(-1); // 크기 제한 없음
		return upload;
	}

    /**
     * FileItem을 물리적 파일로 저장합니다.
     * @param item Multipart 항목
     * @throws IOException 쓰기 실패
     * @throws RestException 파일명 확인 불가, 덮어쓰기 금지 시 기존 파일 존재, 저장 실패
     */
	private void handleFileItem(FileItem item) throws IOException, RestException {
		// Only the last path segment of the client-supplied name is kept. A null name is rejected
		// with 2000.
		String fileName = Optional.ofNullable(item.getName())
			.map(name -> new File(name).getName())
			.orElseThrow(() -> new RestException(2000, "Cannot determine file name"));
		// A file input left empty carries an empty name and is skipped.
		if (fileName.isEmpty()) {
			return;
		}

		// 경로를 제외한 파일명으로 targetDir에 저장
		File destFile = new File(targetDir, fileName);
		if (destFile.exists() && !overwrite) {
			throw new RestException(2201, "File already exists: " + fileName);
		}
		try{
			item.write(destFile);
			// A repeated field name keeps only the latest file in the map.
			uploadedFiles.put(item.getFieldName(), destFile);
		} catch(Exception e){
			throw new RestException(5002,fileName,e);
		}
	}
    
    /**
     * 폼 필드 값을 가져옵니다.
     * @param key 필드 이름
     * @param required 필수 여부 (true일 경우 없으면 예외 발생)
     * @return 필드 값 (없으면 null)
     */
    public String getString(String key, boolean required) throws RestException {
        String value = formFields.get(key);
        if (value == null && required) {
            throw new RestException(2002, key);
        }
        return value;
    }
    
    /**
     * 업로드된 파일 객체를 가져옵니다.
     * @param key 필드 이름
     * @param required 필수 여부
     * @return 업로드된 파일 객체
     */
	public File getUploadFile(String key, boolean required) throws RestException {
		File file = uploadedFiles.get(key);
		if (file == null) {
			if (required) throw new RestException(2002, key);
			return null;
		}
		// The file may have been removed from disk after the upload.
		if (!file.exists()) {
			throw new RestException(5102, "Uploaded file no longer exists: " + file.getName());
		}
		return file;
	}
    
    /**
     * 파싱된 전체 폼 필드 맵을 반환합니다.
     */
    public Map<String, String> getFormFields() {
        // These are read-only views backed by the live maps.
        return Collections.unmodifiableMap(formFields);
    }
    
    /**
     * 파싱된 전체 업로드 파일 맵을 반환합니다.
     */
    public Map<String, File> getUploadedFiles(){
    	return Collections.unmodifiableMap(uploadedFiles);
    }

    /**
     * 리소스를 정리합니다.
     * deleteAtLast 설정에 따라 업로드된 파일들을 삭제합니다.
     */
	@Override
	public void close() {
		// Delete failures are only logged, so close() never throws.
		if (deleteAtLast) {
			for (File file : uploadedFiles.values()) {
				if (file.exists() && !file.delete()) {
					WebDesignerLoggerFactory.createDefaultLogger().warn("Failed to delete temp file : "+ file.getAbsolutePath());
				}
			}
		}
	}
	
}
