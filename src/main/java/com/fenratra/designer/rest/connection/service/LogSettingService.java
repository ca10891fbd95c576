/*
 * Lists log settings from the log connection manager as DTOs: the entries are fetched, sorted by
 * name, and each is turned into a LogSettingLevelInfo that holds the root level separately from
 * the sub-category levels. The service keeps no state besides the provider, so each call reads the
 * current entries.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.common.service.AbstractService;
import com.fenratra.designer.rest.connection.dto.LogSettingLevelInfo;
import com.fenratra.designer.rest.connection.dto.LogSettingLevelList;
import com.fenratra.designer.rest.connection.manager.ConnectionManagerProvider;
import com.infoteria.fenratra.flowengine2.log.LogConnectionManager;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.logsetting.LogSettingEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * ログ設定サービスです.
 *
 * @see AbstractService
 */
public class LogSettingService extends AbstractService {

    /** 接続管理プロバイダ。 */
    private final ConnectionManagerProvider connectionManagerProvider;

    /** ルートログレベルのキー。 */
    private static final String ROOT_LEVEL_KEY = "";

    /**
     * コンストラクタです。
     *
     * @param logger ロガー
     * @param connectionManagerProvider コネクション管理プロバイダ
     */
    public LogSettingService(Logger logger, ConnectionManagerProvider connectionManagerProvider) {
        super(logger);
        this.connectionManagerProvider = connectionManagerProvider;
    }

    /**
     * ログ設定一覧を取得します。
     *
     * @return ログ設定リスト
     * @throws RestException 取得時のエラー
     */
    public LogSettingLevelList list() throws RestException {
        LogConnectionManager connectionManager = connectionManagerProvider.getLogConnectionManager();
        LogSettingEntry[] logSettingEntries = connectionManager.getConnectionList();
        // Sorted in place by name before conversion, so the returned list follows that order.
        sortEntries(logSettingEntries);

        List<LogSettingLevelInfo> logSettingEntryList = new ArrayList<>();
        for (LogSettingEntry entry : logSettingEntries) {
            logSettingEntryList.add(toInfo(entry));
        }

        return new LogSettingLevelList(logSettingEntryList);
    }

    /**
     * LogSettingEntryをLogSettingLevelInfoに変換します。
     *
     * @param logSettingEntry ログ設定エントリ
     * @return ログ設定レベル情報
     */
    private LogSettingLevelInfo toInfo(LogSettingEntry logSettingEntry) {
        // The levels map is raw, so keys and values are cast to String; content of any other type
        // fails with ClassCastException.
        final Map levelMap = logSettingEntry.getLevels();
        // Root level is the value stored under ROOT_LEVEL_KEY; it is null when the map has no such
        // key.
        final String rootLevel = (String) levelMap.get(ROOT_LEVEL_KEY);
        final List<LogSettingLevelInfo.SubCategoryLevel> subCategoryLevels = new ArrayList<>();

        // Every other key becomes a SubCategoryLevel, in the map's iteration order, so
        // sub-categories are not sorted.
        for (Object key : levelMap.keySet()) {
            if (!ROOT_LEVEL_KEY.equals(key)) {
                subCategoryLevels.add(new LogSettingLevelInfo.SubCategoryLevel((String) key,
                        (String) levelMap.get(key)));
            }
        }

        return new LogSettingLevelInfo(logSettingEntry.getName(), rootLevel, subCategoryLevels);
    }

    /**
     * ログ設定エントリ配列を名前の昇順でソートします。<br>
     *
     * @param entries ソート対象のエントリ配列
     */
    private void sortEntries(LogSettingEntry[] entries) {
        // String.compareTo ordering is case-sensitive by UTF-16 code units, so uppercase names
        // come before lowercase ones.
        Comparator<LogSettingEntry> byNameAsc = new Comparator<LogSettingEntry>() {
            public int compare(LogSettingEntry e0, LogSettingEntry e1) {
                final String name0 = e0.getName();
                final String name1 = e1.getName();
                return name0.compareTo(name1);
            }
        };
        Arrays.sort(entries, byNameAsc);
    }
}
