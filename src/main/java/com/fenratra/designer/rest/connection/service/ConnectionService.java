/*
 * Serves the REST operations on connection definitions: listing, reading, creating, updating,
 * deleting, copying, listing types and running connectivity tests. Most operations validate the
 * type string, pick a ConnectionManager from connectionManagerProvider by owner type and user, and
 * use the ConnectionConverter that connectionDefinitionManager holds for the type to move between
 * request DataMaps and ConnectionEntry objects. Create, update and copy call processPreSave before
 * setConnectionEntry, and the entry hooks onChanging, onChange and onRemove are called around
 * changes to the manager. Library exceptions are turned into RestException codes, so callers deal
 * with one exception type.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.exception.DataException;
import com.fenratra.designer.rest.common.exception.DataTypeMismatchException;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.license.LicenseChecker;
import com.fenratra.designer.rest.common.util.ExceptionUtils;
import com.fenratra.designer.rest.connection.ConnectionOwnerType;
import com.fenratra.designer.rest.connection.dto.ConnectionCopyRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionDeleteRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionGetRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionTestRequest;
import com.fenratra.designer.rest.connection.dto.ConnectionUpdateRequest;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.definition.DefinitionException;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.fenratra.designer.rest.definition.connection.converter.ConnectionConverter;
import com.fenratra.designer.rest.definition.connection.model.ConnectionMetadata;
import com.infoteria.fenratra.connection.FenratraInternalConnectionFilter;
import com.infoteria.fenratra.connection.Connection;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.HTTPConnection;
import com.infoteria.fenratra.connection.NullConnection;
import com.infoteria.fenratra.connection.SystemConnectionManager;
import com.infoteria.fenratra.connection.TestResult;
import com.infoteria.fenratra.generic.pki.store.HomeUserStore;
import com.infoteria.fenratra.iframework.res.ResourceNotFoundException;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;
import com.infoteria.fenratra.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;

public class ConnectionService extends AbstractConnectionService {

    /**
     * Separator placed after each stack frame in convertTestResult; its length is also used there
     * to cut the trailing separator.
     */
    private static final String AT = " at ";

    public ConnectionService(Logger logger, ConnectionManagerProvider connectionManagerProvider,
            ConnectionDefinitionManager connectionDefinitionManager) {
        super(logger, connectionManagerProvider, connectionDefinitionManager);
    }

    /**
     * Output shape: the system manager's entries go under the SYSTEM key as {type: [basic maps]},
     * and the target user's entries go under USER, nested one level deeper under the user's
     * canonical name; an empty type lists every supported type.
     */
    public DataMap list(User targetUser, String type) throws RestException {
        try {
            DataMap data = new DataMap();

            ConnectionManager cm = connectionManagerProvider.getSystemConnectionManager();
            // setConnectionListInfo adds the SYSTEM key only when some listed type has at least
            // one entry, so it may be absent, while USER is always put, possibly as an empty map.
            setConnectionListInfo(type, cm, data, ResponseParams.SYSTEM.getKey());

            DataMap userData = new DataMap();
            cm = connectionManagerProvider.getUserConnectionManager(targetUser);
            setConnectionListInfo(type, cm, userData, targetUser.getCanonicalName());
            data.putDataMap(ResponseParams.USER.getKey(), userData);
            return data;
        } catch (DataTypeMismatchException e) {
            throw ExceptionUtils.convertToRestException(e);
        }
    }

    public DataMap get(ConnectionGetRequest request, User targetUser) throws RestException {
        checkTypeValid(request.getType());

        // The owner type from the request decides which manager resolveReadConnection searches; it
        // returns both the entry and the manager it came from.
        ResolvedConnection rc = resolveReadConnection(getConnectionType(request.getType()),
                request.getConnectionName(),
                request.getOwnerType(),
                targetUser);

        if (rc.entry == null) {
            throw new RestException(4004, request.getConnectionName());
        }

        verifyDesignTimeConnectionVisible(rc.entry);

        DataMap data = new DataMap();
        // Response is {type: detailMap}, keyed by the request's own type string, using the
        // converter's detail form rather than the basic form used by list.
        data.putDataMap(request.getType(), getConnectionConverter(request.getType()).convertEntryToDetailMap(rc.entry));
        return data;
    }

    @SuppressWarnings("unchecked")
    public void create(DataMap requestData, String ownerType, User targetUser) throws RestException {
        try {
            Iterator<String> iterator = requestData.keySet().iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                checkTypeValid(type);

                ConnectionManager cm = connectionManagerProvider.getConnectionManager(getOwnerType(ownerType),
                        targetUser);

                ConnectionConverter converter = getConnectionConverter(type);

                // / スキーマに対応しているので、同一タイプでも複数の定義を格納できる。
                ArrayList<DataMap> dataMaplist = new ArrayList<DataMap>();
                // A DataMapArray contributes every element; any other value is read as one map
                // through getDataMap(type, true).
                if (requestData.get(type) instanceof DataMapArray) {
                    DataMapArray dataMapArray = (DataMapArray) requestData.get(type);
                    dataMaplist.addAll(dataMapArray.getList());
                } else {
                    dataMaplist.add(requestData.getDataMap(type, true));
                }

                for (DataMap dataMap : dataMaplist) {

                    ConnectionEntry connectionEntry = converter.convertDataMapToEntry(dataMap);

                    // Names must be unique per connection type within the target manager; a
                    // duplicate stops the request with 2902 before processPreSave runs.
                    if (cm.exists(connectionEntry.getConnectionType(), connectionEntry.getName())) {
                        throw new RestException(2902);
                    }

                    processPreSave(connectionEntry, targetUser);

                    cm.setConnectionEntry(connectionEntry);
                }
            }
        } catch (ResourceNotFoundException e) {
            // Failure mapping, shared with update and copy: ResourceNotFoundException to 5000,
            // IOException to 5002, DataException through ExceptionUtils, ConnectionException to
            // 2901.
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (DataException e) {
            throw ExceptionUtils.convertToRestException(e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    @SuppressWarnings("unchecked")
    public void update(ConnectionUpdateRequest request, String ownerType, User targetUser)
            throws RestException {

        checkTypeValid(request.getType());
        checkOwnerType(ownerType);

        try {
            ConnectionManager cm = connectionManagerProvider.getConnectionManager(getOwnerType(ownerType),
                    targetUser);

            // Stored entry that the converter updates; it is read before the loop so renames are
            // compared against its name.
            ConnectionEntry oldEntry = getConnectionEntry(request.getType(), request.getConnectionName(), cm);

            Iterator<String> iterator = request.getRequestData().keySet().iterator();
            while (iterator.hasNext()) {
                String type = iterator.next();
                if (!type.equals(request.getType())) {
                    throw new RestException(2108, type);
                }
                // onChanging is called before the converter touches the entry and onChange after
                // it is saved, bracketing the change.
                oldEntry.onChanging();
                ConnectionEntry entry = getConnectionConverter(request.getType())
                        .updateEntryByMap(request.getRequestData().getDataMap(type, true), oldEntry);

                // The existence check runs only when the name differs, so saving an entry under
                // its own name is not rejected as a duplicate.
                if (!entry.getName().equals(oldEntry.getName())
                        && cm.exists(entry.getConnectionType(), entry.getName())) {
                    throw new RestException(2902);
                }

                processPreSave(entry, targetUser);

                cm.setConnectionEntry(entry);
                oldEntry.onChange();

                if (!entry.getName().equals(oldEntry.getName())) {
                    // Removal uses the old name and the request's type, after the new entry is
                    // already stored.
                    cm.removeConnectionEntry(getConnectionType(request.getType()), oldEntry.getName());
                    oldEntry.onRemove();
                }
            }
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (DataException e) {
            throw ExceptionUtils.convertToRestException(e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    /**
     * コネクション定義を削除します.
     * @param request コネクション定義削除リクエスト
     * @param ownerType 種類
     * @param user ユーザ
     * @throws RestException REST例外
     */
    @SuppressWarnings("unchecked")
    public void delete(ConnectionDeleteRequest request, String ownerType, User user) throws RestException {
        try {
            // Type is checked first; the entry is then read before removal so onRemove can be
            // called on it after the manager has dropped it.
            checkTypeValid(request.getType());

            ConnectionManager cm = connectionManagerProvider.getConnectionManager(getOwnerType(ownerType), user);

            ConnectionEntry entry = getConnectionEntry(request.getType(), request.getName(), cm);

            cm.removeConnectionEntry(getConnectionType(request.getType()), request.getName());
            entry.onRemove();
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        }

    }

    /**
     * コネクション定義コピーを行います.
     *
     * @param request  コネクション定義コピーリクエスト
     * @param targetUser ユーザ
     * @throws RestException REST例外
     */
    public void copy(ConnectionCopyRequest request,
            User targetUser) throws RestException {

        String type = request.getType();
        String srcName = request.getSrcName();
        String destName = request.getDestName();
        String ownerType = request.getOwnerType();

        // 1. タイプの有効性チェック
        checkTypeValid(type);
        // 2. ownerTypeのチェックとownerTypeによるsrcEntry取得
        checkOwnerType(ownerType, false);

        ConnectionManager connectionManager = connectionManagerProvider.getConnectionManager(getOwnerType(ownerType),
                targetUser);
        ConnectionEntry srcEntry = getConnectionEntry(type, srcName, connectionManager);

        verifyDesignTimeConnectionVisible(srcEntry);

        // 3. オーナータイプはユーザで、処理する
        ConnectionManager destConnectionMgr = this.connectionManagerProvider.getConnectionManager(
                ConnectionOwnerType.USER, targetUser);
        // 4. コピーする対象を検索し、存在しない場合のみエントリ生成
        if (existsDestEntry(type, destName, destConnectionMgr)) {
            throw new RestException(2902);
        }

        // A new entry of the resolved connection type named destName comes from the shared entry
        // factory and is then filled from srcEntry through assign.
        ConnectionEntry destEntry = (ConnectionEntry) ConnectionManager.getConnectionEntryFactory()
                .newInstance(getConnectionType(type), destName);
        destEntry.assign(srcEntry);

        try {
            // 5. 保存前処理を行い、エントリを保存する。
            processPreSave(destEntry, targetUser);
            destConnectionMgr.setConnectionEntry(destEntry);
        } catch (ResourceNotFoundException e) {
            throw new RestException(5000, e);
        } catch (IOException e) {
            throw new RestException(5002, e);
        } catch (ConnectionException e) {
            throw new RestException(2901, e);
        }
    }

    /**
     * すべてのコネクションタイプを取得します.
     *
     * @param lang 言語
     * @return DataMap
     * @throws RestException REST例外
     */
    public DataMap listConnectinType(String lang) throws RestException {
        // Each supported type gives {name, displayName} in the TYPES array, in the set's iteration
        // order; the display name comes from metadata in the requested language and falls back to
        // the type name when no metadata exists, e.g. {types: [{name: "RDBConnection",
        // displayName: "RDBConnection"}]} without metadata.
        Set<String> types = getSupportedTypes();
        DataMapArray dataArray = new DataMapArray();
        DataMap data = new DataMap();
        data.putDataArray(ResponseParams.TYPES.getKey(), dataArray);
        for (String type : types) {
            DataMap typeData = new DataMap();
            typeData.putString(ResponseParams.NAME.getKey(), type);

            // メタ情報からコネクションの表示用の名前を設定
            ConnectionMetadata cmd = getConnectionMetadata(type, lang);
            typeData.putString(ResponseParams.DISPLAY_NAME.getKey(), cmd != null ? cmd.getDisplayName() : type);
            dataArray.add(typeData);
        }
        return data;
    }

    /**
     * コネクションの追加・編集時の疎通テストを行います.
     *
     * @param user  ユーザー
     * @param req   疎通テストリクエスト
     * @return      DataMap
     * @throws RestException REST例外
     */
    public DataMap test(User user, ConnectionTestRequest req) throws RestException {
        // Failures of the test itself come back as data rather than exceptions: a
        // ConnectionException from lookup or from the test is logged and wrapped in a failed
        // TestResult, while RestException from getConnection still propagates.
        TestResult result = null;
        try {
            // getConnection checks the type, resolves the entry by owner type, checks visibility
            // and clears the pool before handing out the connection.
            Connection con = getConnection(user, req.getType(), req.getName(), req.getOwnerType(), user.getName());
            try {

                // CM取得の検索対象に含まれない場合（jarファイル欠損）など
                if (con instanceof NullConnection) {

                    result = new TestResult(new RestException(5000,
                            "Connection library not found."));

                } else if (con instanceof HTTPConnection) {
                    // An HTTP connection is tested with a HomeUserStore initialised for the
                    // requesting user, which test receives as its argument.
                    HomeUserStore userStore = new HomeUserStore();
                    userStore.init(user);
                    result = con.test(userStore);

                } else if (con.getTestParameter() == Connection.TestParameter.LOGIN_USER) {
                    result = con.test(user);
                } else {
                    result = con.test();
                }
            } finally {
                // Released in finally so the connection is given back even when a test call
                // throws.
                con.release();
            }
        } catch (ConnectionException e) {
            logger.warn("Connection test failed: " + e.getMessage(), e);
            result = new TestResult(e);
        }

        return convertTestResult(result);
    }

    /**
     * コネクションのテスト結果をDataMapに変換します.
     * @param result テスト結果
     * @return 変換したDataMap
     */
    @SuppressWarnings("unchecked")
    private DataMap convertTestResult(TestResult result) {

        final DataMap retDataMap = new DataMap();

        if (result.isSucceed()) {
            for (int i = 0, n = result.getParamCount(); i < n; i++) {
                retDataMap.putString(result.getParamKey(i), result.getParamValue(i));
            }
        } else {
            // テストが失敗した場合、例外のエラーメッセージ、スタックトレースをDataMapに格納する。
            final Exception ex = result.getException();
            if (ex != null) {
                retDataMap.putString(ResponseParams.ERROR_MESSAGE.getKey(), ex.getMessage());

                StringBuilder traceBuilder = new StringBuilder();
                // Frames are joined as frame, newline, AT; for frames A and B the builder holds
                // "A\n at B\n at ".
                for (StackTraceElement element : ex.getStackTrace()) {
                    traceBuilder.append(element.toString());
                    traceBuilder.append("\n");
                    traceBuilder.append(AT);
                }
                // Removes the last 1 + 4 = 5 characters, the final newline and AT, leaving "A\n at
                // B".
                traceBuilder.delete(traceBuilder.length()
                        - "\n".length() - AT.length(), traceBuilder.length());

                retDataMap.putString(ResponseParams.STACK_TRACE.getKey(), traceBuilder.toString());
            } else {
                StringBuilder messageBuilder = new StringBuilder();
                for (int i = 0, n = result.getParamCount(); i < n; i++) {
                    messageBuilder.append(result.getParamKey(i));
                    messageBuilder.append(",");
                    messageBuilder.append(result.getParamValue(i));
                    messageBuilder.append("\n");
                }
                retDataMap.putString(ResponseParams.ERROR_MESSAGE.getKey(), messageBuilder.toString());
                retDataMap.putString(ResponseParams.STACK_TRACE.getKey(), "");
            }

        }
        return retDataMap;
    }

    /**
     * コネクション一覧を設定します.
     *
     * @param requestParamType   コネクションタイプ
     * @param connectionManager コネクション
     * @param data               設定するデータ
     * @param mapKey             location mapのキー
     * @throws RestException             REST例外
     * @throws DataTypeMismatchException データ型存在エラー
     */
    private void setConnectionListInfo(String requestParamType, ConnectionManager connectionManager, DataMap data,
            String mapKey) throws RestException, DataTypeMismatchException {

        // データ位置によってconnectionType毎の情報を取得
        ArrayList<String> types = new ArrayList<String>();
        if (StringUtil.isEmpty(requestParamType)) { // 全タイプでループする
            types.addAll(getSupportedTypes());
        } else {
            // A given type is validated here as well, so list rejects an unsupported type before
            // any output is built.
            checkTypeValid(requestParamType); // パラメータのタイプがサポートするかチェック
            types.add(requestParamType);
        }

        for (String type : types) {
            // Both skip rules below apply only to RDB connections read from the system manager;
            // user lists are never filtered.
            boolean isSystemRDB = connectionManager instanceof SystemConnectionManager
                    && "RDBConnection".equals(type);

            ConnectionEntry[] entryList = connectionManager.getConnectionList(getConnectionType(type));
            if (entryList.length > 0) {
                sortConnectionEntries(entryList);
                if (data.getDataMap(mapKey) == null) {
                    data.putDataMap(mapKey, new DataMap());
                }
                DataMap entriesByType = data.getDataMap(mapKey);

                ConnectionConverter converter = getConnectionConverter(type);
                for (ConnectionEntry entry : entryList) {
                    if (entriesByType.getDataMapArray(type) == null) {
                        entriesByType.putDataArray(type, new DataMapArray());
                    }

                    // システムコネクションタイプがRDBの場合、メトリクス用のコネクションは配信しない
                    if (isSystemRDB && "warp_metrics".equals(entry.getName())) {
                        continue;
                    }

                    // システムコネクションタイプがRDBの場合、スタンダード以上のライセンスがなければ内部コネクションは配信しない
                    if (isSystemRDB && FenratraInternalConnectionFilter.FENRATRA_INTERNAL.equals(entry.getName())) {
                        // The license is checked per matching entry, only when the internal
                        // connection is present.
                        if (!LicenseChecker.hasLicenseAboveStandard()) {
                            continue;
                        }
                    }
                    entriesByType.getDataMapArray(type).add(converter.convertEntryToBasicMap(entry));
                }
            }
        }
    }

    /**
     * サポートされたタイプリストを取得します.
     *
     * @return サポートするタイプ一覧
     * @throws RestException REST例外
     */
    public Set<String> getSupportedTypes() throws RestException {
        return connectionDefinitionManager.getSupportedTypes();
    }

    /**
     * 指定したコネクションタイプのコンバータを取得します.
     *
     * @param type タイプ名
     * @return コンバータ
     * @throws RestException REST例外
     */
    private ConnectionConverter getConnectionConverter(String type) throws RestException {
        // A DefinitionException for an unknown or broken definition becomes RestException 5102
        // carrying its message.
        ConnectionConverter converter;

        try {
            converter = connectionDefinitionManager.getConverterByType(type);
        } catch (DefinitionException e) {
            throw new RestException(5102, e.getMessage(), e);
        }

        return converter;
    }

    /**
     * 指定したコネクションエントリが存在するかを確認します.
     * @param type タイプ
     * @param connectionName コネクション名称
     * @param connectionManager コネクションマネジャ
     * @return boolean コネクション定義存在可否
     */
    private boolean existsDestEntry(String type, String connectionName, ConnectionManager connectionManager) {
        // True exactly when the manager returns an entry for the resolved type and name.
        ConnectionEntry entry = connectionManager.getEntry(getConnectionType(type), connectionName);

        if (entry != null) {
            return true;
        }
        return false;
    }

    /**
     * コネクションのメタ情報を取得します.
     *
     * @param type タイプ
     * @param lang 言語
     * @return ConnectionMetadata コネクションメタ情報
     * @throws RestException REST例外
     */
    private ConnectionMetadata getConnectionMetadata(String type, String lang) throws RestException {
        return connectionDefinitionManager.getConnectionMetadata(type, lang);
    }

    /**
     * コネクションエントリを昇順にソートします.
     *
     * @param entries ソート用のエントリ配列
     */
    private void sortConnectionEntries(ConnectionEntry[] entries) {

        // String.compareTo orders by UTF-16 code units, so sorting is case-sensitive: "Zeta" sorts
        // before "alpha".
        Comparator<ConnectionEntry> asc = new Comparator<ConnectionEntry>() {
            public int compare(ConnectionEntry entry1, ConnectionEntry entry2) {
                String entry1Name = entry1.getName();
                String entry2Name = entry2.getName();
                return entry1Name.compareTo(entry2Name);
            }
        };

        Arrays.sort(entries, asc);
    }

    private Connection getConnection(User user, String type, String connectionName, String ownerType, String userId)
            throws RestException, ConnectionException {

        // The type is checked through the shared ConnectionDefinitionManager instance, failing
        // with 2000 before any lookup.
        if (!ConnectionDefinitionManager.getInstance().isSupportedType(type)) {
            throw new RestException(2000, "Wrong connection type.");
        }

        // Resolution follows the given owner type; a missing entry fails with 4004 naming both
        // type and name.
        ResolvedConnection rc = resolveReadConnection(getConnectionType(type), connectionName, ownerType, user);
        if (rc.entry == null) {
            throw new RestException(4004,
                    "Connection not found. type = " + type + " name = " + connectionName);
        }
        verifyDesignTimeConnectionVisible(rc.entry);

        // The pool of the manager that resolved the entry is cleared for that entry, and the same
        // manager then hands out the connection by type and name.
        rc.manager.clearPool(rc.entry);
        return rc.manager.getConnection(getConnectionType(type), connectionName);
    }

}
