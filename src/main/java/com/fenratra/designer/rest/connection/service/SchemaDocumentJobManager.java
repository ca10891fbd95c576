/*
 * Runs schema-document generation tasks on a fixed thread pool and keeps each job's state in an
 * in-memory map keyed by a random UUID request ID, so a client can poll for progress. submit
 * records a QUEUED entry before handing the task to the executor. The worker then sets RUNNING,
 * and afterwards either COMPLETED with the returned path or FAILED with the exception message, and
 * it stamps completedAt in both cases. getStatus reads the same shared map and answers only the
 * user and connection that created the job. Old finished entries are pruned lazily, and only when
 * a new job is submitted.
 */
package com.fenratra.designer.rest.connection.service;

import com.fenratra.designer.rest.common.exception.RestException;
import com.fenratra.designer.rest.connection.dto.SchemaDocumentStatusResponse;
import com.infoteria.fenratra.log.Logger;
import com.infoteria.fenratra.security.aac.User;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

/**
 * 設計書生成リクエストの非同期ジョブと最小限のインメモリ状態管理。<br>
 * <br>
 * ポーリングクライアントがリクエストIDで進行状況を取得できるようにする。
 *
 * <p>ジョブ情報はJVMのインメモリにのみ保持する。</p>
 *
 * <p>保持期間（{@value #RETENTION_MILLIS} ms）と最大保持件数
 * （{@value #MAX_RETAINED}）により、ポーリングクライアントがステータスを
 * 取りこぼさない猶予を確保しつつメモリ使用量を抑制する。</p>
 *
 * <p>タスクはスレッド数を指定可能な固定スレッドプールで実行される。</p>
 */
public class SchemaDocumentJobManager {

    /** デフォルトワーカースレッド数。 */
    public static final int DEFAULT_WORKER_COUNT = 2;

    /** 完了/失敗のジョブエントリを保持する時間(ms)。
     *  遅延ポーリングクライアントが「不明なrequestId」として失敗扱いにしない
     *  ようにの余裕を確保する。(30分) */
    /* pkg */ static final long RETENTION_MILLIS = 30 * 60 * 1000L;

    /** エントリ数がこの値を超えたら、古い完了済みエントリを保持期間に関係なく削除する */
    /* pkg */ static final int MAX_RETAINED = 1000;

    /**
     * 論理的な非同期ジョブ状態。ワイヤー上では小文字のAPI文字列として表される。
     */
    public enum Status {
        QUEUED,
        RUNNING,
        COMPLETED,
        FAILED;

        /**
         * Gives the wire form as the lowercase constant name, e.g. RUNNING becomes "running".
         */
        public String toValue() {
            return name().toLowerCase();
        }

        /**
         * Only finished jobs count as terminal, so eviction never drops a QUEUED or RUNNING entry
         * that a worker is still going to update.
         */
        boolean isTerminal() {
            return this == COMPLETED || this == FAILED;
        }
    }

    /**
     * 設計書生成処理を表す Callable。成功時に保存したファイルパスを返す。
     */
    public interface SchemaDocumentTask extends Callable<String> {
    }

    /**
     * ジョブ1件分の状態。状態を表すフィールドは volatile で、ワーカースレッドから更新される。
     */
    private static final class JobEntry {
        final String requestId;
        final String ownerCanonicalName;
        final String connectionName;

        /**
         * These fields are written by a worker thread and read by polling request threads without
         * any lock, so they are volatile.
         */
        volatile Status status;
        volatile String savedPath;
        volatile String errorMessage;
        /** 完了時刻のエポックミリ秒（保持期間・古い順の削除に使用）。未完了のジョブでは {@code 0} */
        volatile long completedAt;

        JobEntry(String requestId, String ownerCanonicalName, String connectionName) {
            this.requestId = requestId;
            this.ownerCanonicalName = ownerCanonicalName;
            this.connectionName = connectionName;
            this.status = Status.QUEUED;
        }
    }

    private final Logger _logger;
    private final ExecutorService _executor;
    /**
     * Request threads call submit, eviction and getStatus on this map concurrently, so it is a
     * ConcurrentHashMap.
     */
    private final Map<String, JobEntry> _jobs = new ConcurrentHashMap<>();

    public SchemaDocumentJobManager(Logger logger) {
        this(logger, DEFAULT_WORKER_COUNT);
    }

    /** カスタムスレッド数のコンストラクタ。 */
    public SchemaDocumentJobManager(Logger logger, int workerCount) {
        _logger = logger;
        _executor = Executors.newFixedThreadPool(workerCount);
    }

    /**
     * 設計書生成タスクをキューイングし、リクエストIDを即座に返す。
     * 時間のかかる DB 問い合わせは ExecutorService スレッドで実行されるため、
     * 呼び出し側スレッドは即座に戻る。
     */
    public String submit(String connectionName, User user, SchemaDocumentTask task) {
        // Pruning runs before the new entry is added, so after this call the map can hold one
        // entry more than MAX_RETAINED.
        evictTerminated();

        String requestId = UUID.randomUUID().toString();
        JobEntry job = new JobEntry(requestId, user.getCanonicalName(), connectionName);
        // The entry is stored before the task is queued, so a poll right after submit returns sees
        // "queued" rather than an unknown ID.
        _jobs.put(requestId, job);

        _executor.submit(() -> {
            job.status = Status.RUNNING;
            try {
                job.savedPath = task.call();
                job.status = Status.COMPLETED;
            } catch (Exception e) {
                // getMessage() can be null, and then the status response carries a null error
                // message.
                job.errorMessage = e.getMessage();
                job.status = Status.FAILED;
                _logger.error("Failed to generate DB schema document. requestId=" + requestId, e);
            } finally {
                // completedAt is set after the status has already turned terminal, so there is a
                // short window of terminal status with completedAt 0; eviction skips such entries
                // through its completedAt > 0 check.
                job.completedAt = System.currentTimeMillis();
            }
        });

        return requestId;
    }

    /**
     * 保持期間を超えた終端ジョブを削除し、エントリ数が {@link #MAX_RETAINED} を
     * 超えた場合は超過分の終端ジョブを完了時刻の古い順に削除する。
     * 非終端ジョブは削除しない。
     */
    private void evictTerminated() {
        long now = System.currentTimeMillis();
        // First pass: this drops terminal jobs whose completion is more than 30 minutes old.
        _jobs.values().removeIf(j -> j.status.isTerminal() && j.completedAt > 0
                && now - j.completedAt > RETENTION_MILLIS);

        // Example: 1005 entries remain, so over is 5 and the five terminal jobs with the smallest
        // completedAt are removed. If fewer than five jobs are terminal, only those are removed
        // and the map stays above the cap.
        int over = _jobs.size() - MAX_RETAINED;
        if (over > 0) {
            List<String> oldest = _jobs.values().stream()
                    .filter(j -> j.status.isTerminal() && j.completedAt > 0)
                    .sorted(Comparator.comparingLong(j -> j.completedAt))
                    .limit(over)
                    .map(j -> j.requestId)
                    .collect(Collectors.toList());
            oldest.forEach(_jobs::remove);
        }
    }

    /**
     * 呼び出し元が指定ジョブの所有者であることを検証したうえで、進行状況を返す。
     *
     * @throws RestException コード 4000:
     *         ID未知／別ユーザーが所有／別connectionから発行の場合
     */
    public SchemaDocumentStatusResponse getStatus(String connectionName, String requestId, User user)
            throws RestException {
        JobEntry job = _jobs.get(requestId);
        // 不明、期限切れ、別ユーザ、別connection のいずれも CODE#4000 を返す。
        // これらのケースを区別せず、リクエストIDの存在について不要な
        // 情報を呼び出し側に明かさない
        if (job == null || !job.ownerCanonicalName.equals(user.getCanonicalName())
            || !job.connectionName.equals(connectionName)) {
            throw new RestException(4000, requestId);
        }
        return new SchemaDocumentStatusResponse(
                job.status.toValue(),
                job.savedPath,
                job.errorMessage
        );
    }

    /**
     * 待機中/実行中のタスクの完了を待たずに ExecutorService をシャットダウンする。
     */
    public void shutdown() {
        // shutdownNow interrupts running workers and skips queued tasks, and the entries of
        // skipped tasks stay "queued".
        _executor.shutdownNow();
    }
}
