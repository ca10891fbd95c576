/*
 * Resolves flow template content either from a file in the user directory beneath the system data
 * path or from a classpath resource under /conf/<lang>/wizard/, falling back to ja.
 * loadTemplateText decodes what loadTemplateBytes returns as UTF-8 and turns an absent template
 * into an error.
 */
package com.fenratra.designer.rest.common.template;

import com.fenratra.designer.rest.common.exception.RestException;
import com.infoteria.fenratra.iframework.PathManager;
import com.infoteria.fenratra.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * フローテンプレートテキストのロードを担うクラス。
 * 公式リソース（/conf/&lt;lang&gt;/wizard/）とユーザ領域（システムデータパス/webdesigner/wizard/）の両方を解決する。
 * 「..」を含むパスは許可しない。
 */
public class TemplateResourceLoader {

	private static final String OFFICIAL_RESOURCE_ROOT = "/conf";
	private static final String OFFICIAL_DIR = "wizard";
	private static final String DEFAULT_LANG = "ja";
	private static final String USER_SUBPATH = "webdesigner/wizard";

	/**
	 * A null, meaning the template exists in neither place, becomes RestException 4018 carrying
	 * the path.
	 */
	public String loadTemplateText(String lang, String path, boolean userDefined) throws RestException {
		byte[] bytes = loadTemplateBytes(lang, path, userDefined);
		if (bytes == null) {
			throw new RestException(4018, path);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public byte[] loadTemplateBytes(String lang, String path, boolean userDefined) throws RestException {
		if (StringUtil.isEmpty(path) || path.contains("..")) {
			throw new RestException(2001, "path");
		}
		// User templates come only from userDir, with no language folder and no fallback; a
		// missing file yields null, and a read failure yields RestException 5000.
		if (userDefined) {
			File f = new File(userDir(), path);
			if (!f.exists()) return null;
			try {
				return Files.readAllBytes(f.toPath());
			} catch (IOException e) {
				throw new RestException(5000, e.getMessage(), e);
			}
		}
		// 指定言語を優先、見つからなければ ja にフォールバック。どちらも無ければ null
		String key = normalizeLang(lang);
		byte[] bytes = readOfficialBytes(key, path);
		// E.g. lang "en", path "a.xml": reads /conf/en/wizard/a.xml, then /conf/ja/wizard/a.xml if
		// that is absent; a ja key skips the second read.
		if (bytes == null && !DEFAULT_LANG.equals(key)) {
			bytes = readOfficialBytes(DEFAULT_LANG, path);
		}
		return bytes;
	}

	/**
	 * 公式リソースの InputStream を返す（無ければ null）。
	 */
	public java.io.InputStream officialResourceStream(String lang, String path) {
		String base = OFFICIAL_RESOURCE_ROOT + "/" + normalizeLang(lang) + "/" + OFFICIAL_DIR + "/";
		return TemplateResourceLoader.class.getResourceAsStream(base + path);
	}

	public File userDir() {
		File dir = new File(PathManager.getSystemDataPath(), USER_SUBPATH);
		if (!dir.exists()) dir.mkdirs();
		return dir;
	}

	/**
	 * An empty language maps to ja; other values are trimmed, so " en " becomes "en".
	 */
	public String normalizeLang(String lang) {
		return StringUtil.isEmpty(lang) ? DEFAULT_LANG : lang.trim();
	}

	public String defaultLang() {
		return DEFAULT_LANG;
	}

	private byte[] readOfficialBytes(String lang, String path) throws RestException {
		String base = OFFICIAL_RESOURCE_ROOT + "/" + lang + "/" + OFFICIAL_DIR + "/";
		// try-with-resources closes the stream; a null stream means no such resource exists.
		try (java.io.InputStream in = TemplateResourceLoader.class.getResourceAsStream(base + path)) {
			if (in == null) return null;
			return in.readAllBytes();
		} catch (IOException e) {
			throw new RestException(5000, e.getMessage(), e);
		}
	}

}
