/*
 * Turns an optional home-relative path into the absolute file a generated document is written to,
 * and turns that file back into a home-relative string. The user's home is first resolved to its
 * real path. The requested path is then resolved against it, with a default file name built from
 * the sanitized connection name when the path is empty or denotes a directory. The result is
 * normalized and rejected unless it still lies under home.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.RequestParams;
import com.infoteria.fenratra.security.aac.User;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/**
 * 設計書生成リクエストの <code>path</code> パラメータをファイル書き出し先の
 * フルパスに解決するヘルパー。保存先は利用者の home 配下に限られる。
 *
 * <p><code>path</code> はホームディレクトリからの相対パスとして解釈する:</p>
 * <ul>
 *   <li>未指定（空） — デフォルトのコネクション名派生ファイル名を利用者の home に保存</li>
 *   <li>既存のディレクトリを指す、または末尾が <code>/</code> / <code>\</code> の場合は
 *       home 相対のディレクトリとみなし、その配下にデフォルトのコネクション名派生ファイル名を保存</li>
 *   <li>それ以外は home 相対のファイルパスとして保存</li>
 * </ul>
 */
final class SchemaDocumentPathResolver {

    /**
     * The match is case-insensitive and covers the whole name only, so "con" matches but "console"
     * does not.
     */
    private static final Pattern RESERVED_FILE_NAME =
            Pattern.compile("(?i)^(CON|PRN|AUX|NUL|COM[1-9]|LPT[1-9])$");

    private SchemaDocumentPathResolver() {
    }

    /**
     * <code>path</code> を利用者のホームディレクトリからの相対パスとして解釈し、
     * 書き出し先のフルパスに解決する。
     *
     * @param path           クエリパラメータの <code>path</code> 値（未指定可）
     * @param connectionName デフォルトのファイル名に使うコネクション名（サニタイズして使用）
     * @param extension      デフォルトのファイル名に付けるファイル拡張子（例: <code>xlsx</code>）
     * @param user           リクエストした利用者（home ディレクトリを提供）
     * @return 書き出し先のフルパス（ホームディレクトリ配下）
     * @throws RestException コード 2001 – 解決先が利用者のホームディレクトリ外を指している場合、
     *         コード 5000 – ホームディレクトリを解決できない場合
     */
    static Path resolveTarget(String path, String connectionName, String extension, User user)
            throws RestException {
        Path base = homeDirectory(user);
        return resolveTargetInHome(path, connectionName, extension, base);
    }

    /** {@link #resolveTarget} のパス導出ロジックを切り出した内部実装。 */
    static Path resolveTargetInHome(String path, String connectionName, String extension, Path base)
            throws RestException {
        // Example: connection "sales/db" with extension "xlsx" gives "sales_db.xlsx".
        String defaultName = sanitizeFileName(connectionName) + "." + extension;

        Path target;
        if (path == null || path.isBlank()) {
            target = base.resolve(defaultName);
        } else if (path.endsWith("/") || path.endsWith("\\") || Files.isDirectory(base.resolve(path))) {
            // ディレクトリ相当: デフォルトのコネクション名派生ファイル名を付加
            target = base.resolve(path).resolve(defaultName);
        } else {
            target = base.resolve(path);
        }

        // Normalizing collapses ".." before the containment check. Example: base /home/u with path
        // "../v/x.xlsx" becomes /home/v/x.xlsx and is rejected. An absolute path replaces the base
        // in resolve, and this check rejects it too when it lies outside home.
        target = target.normalize();
        // Path.startsWith compares whole name elements, so /home/u2 does not count as inside
        // /home/u.
        if (!target.startsWith(base)) {
            throw new RestException(2001, RequestParams.FILE_PATH.getKey());
        }
        return target;
    }

    /**
     * 書き出し先のフルパスを利用者の home ディレクトリからの相対パス文字列に変換する。
     * home ディレクトリを解決できない場合はファイル名のみを返す。
     */
    static String relativizeToHome(Path target, User user) {
        Path base;
        try {
            base = homeDirectory(user);
        } catch (RestException e) {
            // If home cannot be resolved, only the bare file name is returned instead of throwing.
            return target.getFileName().toString();
        }
        return relativizeToHome(target, base);
    }

    /** {@link #relativizeToHome(Path, User)} の切り出し実装。 */
    static String relativizeToHome(Path target, Path base) {
        // Backslashes become "/", e.g. "docs\a.xlsx" is returned as "docs/a.xlsx".
        return base.relativize(target).toString().replace('\\', '/');
    }

    private static Path homeDirectory(User user) throws RestException {
        try {
            // toRealPath follows symbolic links and requires the directory to exist; its
            // IOException is turned into code 5000.
            return Paths.get(user.getCanonicalHomeDirectory()).toRealPath();
        } catch (IOException e) {
            throw new RestException(5000, e);
        }
    }

    /**
     * 接続名からファイル名として不正な文字を取り除いてサニタイズする。
     */
    static String sanitizeFileName(String name) {
        if (name == null) {
            return "report";
        }
        // パス区切り文字、ファイル名に使えない記号、制御文字をアンダースコアに置換
        String s = name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "_");
        // 先頭と末尾のピリオドや空白を除去
        s = s.replaceAll("^[\\s.]+", "")
             .replaceAll("[\\s.]+$", "");
        // Names that trim to nothing, such as "..." or " . ", fall back to "report".
        if (s.isEmpty()) {
            return "report";
        }
        // Windows の予約名 ( CON, AUX, COM1 ... ) にはアンダースコアを付ける
        if (RESERVED_FILE_NAME.matcher(s).matches()) {
            // Example: "COM1" becomes "COM1_".
            s = s + "_";
        }
        // 長さを200文字に制限
        if (s.length() > 200) {
            // The 200-character cap applies before the extension is appended, so the full default
            // file name can be longer.
            s = s.substring(0, 200);
        }
        return s;
    }
}
