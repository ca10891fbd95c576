/*
 * Turns a finished flow run into the HTTP reply. writeStreamResponse is the entry point: it puts
 * the request ID, session ID and return value into response headers, then builds the body.
 * createDataMapByStream builds that body by converting the output stream, adding an error message
 * from buildErrorMessage and adding one profile map per item from convertProfileItemToDataMap.
 * Error labels come from a resource bundle chosen by the request locale. The encoding given at
 * construction is only used to URL-encode a non-ASCII return value.
 */
package com.fenratra.designer.rest.flow.io;

import com.fenratra.designer.rest.common.context.ResponseContext;
import com.fenratra.designer.rest.common.data.DataArray;
import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.http.HttpHeaders;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.http.response.JsonContents;
import com.fenratra.designer.rest.common.http.response.SuccessResponse;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.fenratra.designer.rest.common.util.UrlUtils;
import com.fenratra.designer.rest.flow.ExecutionMode;
import com.fenratra.designer.rest.flow.mapper.StreamDataMapper;
import com.infoteria.fenratra.flowengine2.execute.ProfileItem;
import com.infoteria.fenratra.flowengine2.framework.FlowWorkInfo;
import com.infoteria.fenratra.flowengine2.interfaces.FlowResponse;
import com.infoteria.fenratra.flowlibrary2.FlowException;
import com.infoteria.fenratra.flowlibrary2.mapper.MapperException;
import com.infoteria.fenratra.flowlibrary2.stream.StreamDataObject;
import com.infoteria.fenratra.flowlibrary2.stream.StreamException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * フロー実行結果を出力するクラス.
 */
public class ResponseWriter {

    /** 改行コード */
    private static final String LINE_FEED = "\r\n";

    /** エラーラベルのキー名（ファンクション） */
    private static final String KEY_FUNCTION = "error.label.function";

    /** エラーラベルのキー名（コンポーネント） */
    private static final String KEY_COMPONENT = "error.label.component";

    /** messages.properties */
    private static final String MESSAGES_RESOURCE = "com.fenratra.designer.rest.flow.messages";

    /**
     * Serves both sides of the exchange: the servlet request supplies the locale for error labels,
     * and the servlet response receives the headers. The finished body is stored on the context
     * through setResponseContents rather than written out here.
     */
    private final ResponseContext context;
    /**
     * Character set name passed to UrlUtils.encodeSafe, and only when the return value contains
     * non-US-ASCII characters.
     */
    private final String encoding;

    /**
     * インスタンス生成
     *
     * @param context コンテキスト
     * @param encoding 文字コード
     */
    public ResponseWriter(ResponseContext context, String encoding) {
        this.context = context;
        this.encoding = encoding;
    }

    /**
     * レスポンスボディを出力する（フローストリームデータ[JSON]形式）.
     *
     * @param info フロー共通情報
     * @param response フロー実行結果
     * @throws IOException IO例外
     * @throws StreamException ストリーム例外
     */
    public void writeStreamResponse(FlowWorkInfo info, FlowResponse response) throws IOException, StreamException {
        StreamDataObject stream = response.getStream();
        String sessionId = info.getSession().getSessionId();
        List<ProfileItem> profileList = response.getProfileList();

        // Both IDs are sent on every call, and they are set before the body is built. The session
        // ID is taken from the flow's session object.
        context.getHttpServletResponse().setHeader(HttpHeaders.X_AS_REQUEST_ID.getKey(), info.getRequestId());
        context.getHttpServletResponse().setHeader(HttpHeaders.X_AS_SESSION_ID.getKey(), sessionId);

        setupReturnValueHeader(response.getReturnValue());

        // The mode code is turned into an ExecutionMode here because the mode decides whether a
        // stack trace is added to the error message. Even when the flow failed, the body is
        // wrapped in a SuccessResponse, and the failure appears only as the error-message entry in
        // the data.
        DataMap responseData = createDataMapByStream(stream, profileList, response.getException(),
            ExecutionMode.fromCode(info.getMode()));
        context.setResponseContents(new JsonContents(new SuccessResponse(responseData)));
    }

    /**
     * Returnヘッダーを出力する.
     *
     * @param returnValue 戻り値
     * @throws IOException IO例外
     */
    private void setupReturnValueHeader(String returnValue) throws IOException {
        // There are three cases. Null becomes an empty string, so the header is always present. A
        // pure US-ASCII value passes unchanged. Any other value is URL-encoded with the writer's
        // encoding, because HTTP header values cannot reliably carry raw non-ASCII text.
        String headerStr = returnValue;
        if (headerStr == null) {
            headerStr = "";
        } else if (!UrlUtils.isUSAscii(returnValue)) {
            headerStr = UrlUtils.encodeSafe(returnValue, encoding);
        }
        context.getHttpServletResponse().setHeader(HttpHeaders.X_AS_RETURN_VALUE.getKey(), headerStr);
    }

    /**
     * StreamからDataMapを生成する.
     *
     * @param stream ストリーム
     * @param profileList プロファイルリスト
     * @param exception 例外オブジェクト
     * @param executeMode 実行モード
     * @return データマップ
     * @throws IOException IO例外
     * @throws StreamException ストリーム例外
     */
    private DataMap createDataMapByStream(StreamDataObject stream, List<ProfileItem> profileList,
        Exception exception, ExecutionMode executeMode) throws IOException, StreamException {

        // map 変換
        DataMap map = StreamDataMapper.toDataMap(stream);

        // エラーがあればエラーメッセージを設定
        if (exception != null) {
            // The message is added next to the converted stream data and does not replace it.
            String errorMessage = buildErrorMessage(exception, executeMode);
            map.putString(ResponseParams.ERROR_MESSAGE.getKey(), errorMessage);
        }

        // プロファイル情報設定
        if (profileList != null && !profileList.isEmpty()) {

            // プロファイルリスト生成
            DataArray<DataMap> profileDataList = new DataMapArray();
            // Entries keep the order of the engine's list. The profile key is added only for a
            // non-null, non-empty list, so a run without profile data has no profile key at all.
            for (ProfileItem item : profileList) {
                profileDataList.add(convertProfileItemToDataMap(item));
            }

            // 出力データのプロファイルとして設定
            map.putDataArray(ResponseParams.PROFILE.getKey(), profileDataList);
        }

        return map;
    }

    /**
     * プロファイル情報用のデータマップを生成する.
     *
     * @param item プロファイル要素
     * @return データマップ
     */
    private DataMap convertProfileItemToDataMap(ProfileItem item) {
        // Flattens one ProfileItem into a map with one key per metric. The init timestamp is
        // converted to epoch milliseconds with getTime() and formatted as a string. Every other
        // value is stored as a number.
        DataMap itemMap = new DataMap();
        itemMap.putString(ResponseParams.PROFILE_PROJECT_NAME.getKey(), item.getProjectName());
        itemMap.putString(ResponseParams.PROFILE_FLOW_NAME.getKey(), item.getFlowName());
        itemMap.putString(ResponseParams.PROFILE_COMPONENT_NAME.getKey(), item.getComponentName());
        itemMap.putString(ResponseParams.PROFILE_INIT_TIMESTAMP.getKey(),
            DateTimeUtils.formatMillis(item.getInitTimeStamp().getTime()));
        itemMap.putNumber(ResponseParams.PROFILE_INIT_TIME.getKey(), item.getInitTime());
        itemMap.putNumber(ResponseParams.PROFILE_EXECUTE_COUNT.getKey(), item.getExecuteCount());
        itemMap.putNumber(ResponseParams.PROFILE_EXECUTE_MIN.getKey(), item.getExecuteMin());
        itemMap.putNumber(ResponseParams.PROFILE_EXECUTE_MAX.getKey(), item.getExecuteMax());
        itemMap.putNumber(ResponseParams.PROFILE_EXECUTE_SUM.getKey(), item.getExecuteSum());
        itemMap.putNumber(ResponseParams.PROFILE_EXECUTE_LOOP_COUNT.getKey(), item.getExecuteLoopCount());
        itemMap.putNumber(ResponseParams.PROFILE_LOOP_NOTHING_COUNT.getKey(), item.getLoopNothingCount());
        itemMap.putNumber(ResponseParams.PROFILE_LOOP_MIN.getKey(), item.getLoopMin());
        itemMap.putNumber(ResponseParams.PROFILE_LOOP_MAX.getKey(), item.getLoopMax());
        itemMap.putNumber(ResponseParams.PROFILE_LOOP_SUM.getKey(), item.getLoopSum());
        itemMap.putNumber(ResponseParams.PROFILE_COMMIT_COUNT.getKey(), item.getCommitCount());
        itemMap.putNumber(ResponseParams.PROFILE_COMMIT_MIN.getKey(), item.getCommitMin());
        itemMap.putNumber(ResponseParams.PROFILE_COMMIT_MAX.getKey(), item.getCommitMax());
        itemMap.putNumber(ResponseParams.PROFILE_COMMIT_SUM.getKey(), item.getCommitSum());
        itemMap.putNumber(ResponseParams.PROFILE_ROLLBACK_COUNT.getKey(), item.getRollbackCount());
        itemMap.putNumber(ResponseParams.PROFILE_ROLLBACK_MIN.getKey(), item.getRollbackMin());
        itemMap.putNumber(ResponseParams.PROFILE_ROLLBACK_MAX.getKey(), item.getRollbackMax());
        itemMap.putNumber(ResponseParams.PROFILE_ROLLBACK_SUM.getKey(), item.getRollbackSum());
        itemMap.putNumber(ResponseParams.PROFILE_END_FLOW_COUNT.getKey(), item.getEndFlowCount());
        itemMap.putNumber(ResponseParams.PROFILE_END_FLOW_MIN.getKey(), item.getEndFlowMin());
        itemMap.putNumber(ResponseParams.PROFILE_END_FLOW_MAX.getKey(), item.getEndFlowMax());
        itemMap.putNumber(ResponseParams.PROFILE_END_FLOW_SUM.getKey(), item.getEndFlowSum());
        itemMap.putNumber(ResponseParams.PROFILE_TERM_TIME.getKey(), item.getTermTime());
        itemMap.putNumber(ResponseParams.PROFILE_TOTAL_TIME.getKey(), item.getTotalTime());
        return itemMap;
    }

    /**
     * エラーメッセージを生成する.
     *
     * @param e 例外オブジェクト
     * @param executeMode 実行モード
     * @return エラーメッセージ文字列
     */
    private String buildErrorMessage(Exception e, ExecutionMode executeMode) {
        // The message has up to four parts: component line, function line, message text, stack
        // trace. Example: a FlowException with component C1 and message boom, in NORMAL mode, with
        // no label key in the bundle, gives "Component: C1", CRLF, "boom".
        StringBuilder buf = new StringBuilder();

        // メッセージリソース
        Locale locale = context.getHttpServletRequest().getLocale();
        // The bundle is looked up again on each call, using the client's request locale.
        ResourceBundle bundle = ResourceBundle.getBundle(MESSAGES_RESOURCE, locale);

        if (e instanceof FlowException) {
            // コンポーネント名
            String cname = ((FlowException)e).getComponentName();
            // The component line needs a FlowException with a non-null component name. The
            // function line is only reached inside this branch and also needs a MapperException
            // with a non-null item name.
            if (cname != null) {
                buf.append(getStringSafe(bundle, KEY_COMPONENT, "Component")).append(": ").append(cname).append(LINE_FEED);
            }
            // ファンクション名
            if (e instanceof MapperException) {
                String fname = ((MapperException)e).getItemName();
                if (fname != null) {
                    buf.append(getStringSafe(bundle, KEY_FUNCTION, "Function")).append(": ").append(fname)
                        .append(LINE_FEED);
                }
            }
        }

        // When the exception has no message, toString() is used instead, so at least the class
        // name appears.
        String msg = e.getMessage();
        if (msg != null) {
            buf.append(msg);
        } else {
            buf.append(e.toString());
        }

        // スタックトレース
        if (!EnumSet.of(ExecutionMode.NORMAL, ExecutionMode.HIGH).contains(executeMode)) {
            // Only runs for modes other than NORMAL and HIGH. It puts the trace on its own line
            // after the message.
            buf.append(LINE_FEED);
            // The trace is printed into memory and decoded with the platform default charset, the
            // same charset the PrintStream used to encode it.
            try (ByteArrayOutputStream os = new ByteArrayOutputStream(); PrintStream ps = new PrintStream(os)) {
                e.printStackTrace(ps);
                buf.append(os.toString());
            } catch (IOException e1) {
                // 発生しない
            }
        }

        return buf.toString();
    }

    /**
     * メッセージリソースから文字列を取り出す。
	 * ※取り出すことが出来ない場合は代替文字列を返す。
     *
     * @param bundle リソース
     * @param key キー
     * @param defaultValue 代替文字列
     * @return 文字列
     */
    private String getStringSafe(ResourceBundle bundle, String key, String defaultValue) {
        // A missing key in the bundle returns the English defaultValue instead of raising
        // MissingResourceException.
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return defaultValue;
        }
    }
}
