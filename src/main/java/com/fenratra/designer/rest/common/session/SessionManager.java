package com.fenratra.designer.rest.common.session;

/**
 * Session store keyed by session id. Every method takes the id as the key, and lookups for an id
 * without a session yield null or do nothing.
 */
public interface SessionManager {
	
	/**
	 * 指定したユーザーがログインしているか否かを返します。
	 * @param sessionId セッションID
	 * @return {@code true} ログインしており、なおかつセッションが有効な場合
	 */
	boolean isLogin(String sessionId);
	
	/**
	 * 指定したユーザーのセッション情報を取得します。
	 * @param sessionId セッションID
	 * @return セッション情報。未ログインの場合は {@code null}
	 */
	UserSessionInfo getInfo(String sessionId);
	
	/**
	 * 指定したユーザーの最終操作時刻を更新します。
	 * @param sessionId セッションID
	 */
	void updateLastAccess(String sessionId);
	
	/**
	 * 指定したユーザーのセッション情報をセットします。
	 * @param sessionId セッションID
	 * @param info セッション情報
	 */
	void setInfo(String sessionId, UserSessionInfo info);
	
	/**
	 * 指定したユーザーの flow 側セッションID（FLOWSESSIONID）を取得します。
	 * ユーザーのセッションが存在しない、または flowSessionId が未設定の場合は null を返します。
	 * @param sessionId セッションID
	 * @return flow側セッションID
	 */
	String getFlowSessionId(String sessionId);
	
	/**
	 * 指定したユーザーの flow 側セッションIDを更新します。
	 * セッションが存在しない場合は何もしません。
	 * @param sessionId セッションID
	 * @param flowSessionId flow側セッションID
	 */
	void updateFlowSessionId(String sessionId, String flowSessionId);
	
	/**
	 * 指定したユーザーのセッション情報をクリアします。
	 * セッションが存在しない場合は何もしません。
	 * @param sessionId セッションID
	 * @return 削除されたオブジェクト（無い場合は {@code null}）
	 */
	UserSessionInfo removeInfo(String sessionId);
}
