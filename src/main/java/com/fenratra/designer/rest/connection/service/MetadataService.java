/*
 * Serves table and field lists for a named connection by asking the connection's MetadataProvider,
 * which returns JSON that is parsed into a DataMap. Both public methods pass a lambda to
 * withMetadataProvider, which takes the connection from the owner type's manager, checks
 * design-time visibility and the user's right to use it, runs the lambda, and releases the
 * connection in every case. Connection errors become 4004 and I/O errors 5000.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.json.JsonParser;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.fenratra.designer.rest.definition.connection.ConnectionDefinitionManager;
import com.infoteria.fenratra.connection.Connection;
import com.infoteria.fenratra.connection.ConnectionEntry;
import com.infoteria.fenratra.connection.ConnectionException;
import com.infoteria.fenratra.connection.ConnectionManager;
import com.infoteria.fenratra.connection.MetadataProvider;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.io.IOException;
import java.util.Map;

public class MetadataService extends AbstractConnectionService {

    public MetadataService(Logger logger, ConnectionManagerProvider connectionManagerProvider,
            ConnectionDefinitionManager connectionDefinitionManager) {
        super(logger, connectionManagerProvider, connectionDefinitionManager);
    }

    /**
     * テーブル一覧を取得します.
     * @param connectionType コネクションタイプ
     * @param connectionName コネクション名称
     * @param ownerType オーナータイプ
     * @param parameters パラメータ
     * @param user ユーザ
     * @return テーブル一覧
     * @throws RestException REST例外
     */
    public DataMap getTableList(String connectionType, String connectionName, String ownerType,
            Map<String, String> parameters, User user) throws RestException {

        // The caller's parameters map is passed unchanged to the provider; the result must be JSON
        // that JsonParser can read.
        final String json = withMetadataProvider(connectionType, connectionName, ownerType, user,
                mp -> mp.getTableList(parameters));
        return new JsonParser().parse(json);
    }

    /**
     * フィールド一覧を取得します.
     * @param connectionType コネクションタイプ
     * @param connectionName コネクション名称
     * @param tableId 対象のテーブル名
     * @param ownerType オーナータイプ
     * @param parameters パラメータ
     * @param user ユーザ
     * @return フィールド一覧
     * @throws RestException REST例外
     */
    public DataMap getFieldList(String connectionType, String connectionName, String tableId,
            String ownerType, Map<String, String> parameters, User user) throws RestException {

        // tableId selects the table whose fields the provider lists.
        final String json = withMetadataProvider(connectionType, connectionName, ownerType, user,
                mp -> mp.getFieldList(tableId, parameters));
        return new JsonParser().parse(json);
    }

    /**
     * コネクションを解決してMetadataProviderに対する操作を実行します。
     * コネクションの取得からMetadataProviderの取得・例外変換・コネクション解放までを共通化します。
     *
     * @param connectionType コネクションタイプ
     * @param connectionName コネクション名称
     * @param ownerType オーナータイプ
     * @param user ユーザ
     * @param operation MetadataProviderに対する操作
     * @return 操作の結果文字列（JSON）
     * @throws RestException REST例外
     */
    private String withMetadataProvider(String connectionType, String connectionName, String ownerType,
            User user, MetadataOperation operation) throws RestException {

        // The manager is chosen by owner type and user before the try block, so a failure here
        // leaves no connection to release.
        final ConnectionManager cm = connectionManagerProvider.getConnectionManager(getOwnerType(ownerType), user);
        final String connType = getConnectionType(connectionType);
        Connection connection = null;
        try {
            connection = cm.getConnection(connType, connectionName);
            final ConnectionEntry entry = connection.getEntry();
            verifyDesignTimeConnectionVisible(entry);
            // A user without use rights gets RestException 4004 wrapping ConnectionException 2006
            // with the user's canonical name and the entry name; it is not caught below, but
            // finally still releases the connection.
            if (!entry.canUse(user)) {
                throw new RestException(4004,
                        new ConnectionException(2006,
                                user.getCanonicalName(),
                                entry.getName()
                        ));
            }
            final MetadataProvider mp = connection.getMetadataProvider();
            // A connection type without a provider fails with 5000 and names the requested type.
            if (mp == null) {
                throw new RestException(5000,
                        "MetadataProvider is not implemented for connection type: " + connectionType);
            }
            return operation.apply(mp);
        } catch (ConnectionException e) {
            throw new RestException(4004, e);
        } catch (IOException e) {
            throw new RestException(5000, e);
        } finally {
            // connection stays null when getConnection threw, hence the guard before release.
            if (connection != null) {
                connection.release();
            }
        }
    }

    /**
     * MetadataProviderに対する操作を表す関数インターフェースです。
     */
    @FunctionalInterface
    private interface MetadataOperation {
        /**
         * MetadataProviderに対する操作を実行します。
         *
         * @param metadataProvider MetadataProviderインスタンス
         * @return 操作結果の文字列
         * @throws IOException 入出力エラー
         */
        String apply(MetadataProvider metadataProvider) throws IOException;
    }
}
