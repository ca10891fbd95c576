package com.fenratra.designer.rest.common.session;

/**
 * Session store keyed by user name. Every method takes the name as the key, and lookups for a user
 * without a session yield null or do nothing.
 */
public interface SessionManager {
	
	/**
	 * 指定したユーザーがログインしているか否かを返します。
	 * @param user ユーザー名
	 * @return {@code true} ログインしており、なおかつセッションが有効な場合
	 */
	boolean isLogin(String user);
	
	/**
	 * 指定したユーザーのセッション情報を取得します。
	 * @param user ユーザー名
	 * @return セッション情報。未ログインの場合は {@code null}
	 */
	UserSessionInfo getInfo(String user);
	
	/**
	 * 指定したユーザーの最終操作時刻を更新します。
	 * @param user ユーザー名
	 */
	void updateLastAccess(String user);
	
	/**
	 * 指定したユーザーのセッション情報をセットします。
	 * @param user ユーザー名
	 * @param info セッション情報
	 */
	void setInfo(String user, UserSessionInfo info);
	
	/**
	 * 指定したユーザーの flow 側セッションID（FLOWSESSIONID）を取得します。
	 * ユーザーのセッションが存在しない、または flowSessionId が未設定の場合は null を返します。
	 * @param user ユーザー名
	 * @return flow側セッションID
	 */
	String getFlowSessionId(String user);
	
	/**
	 * 指定したユーザーの flow 側セッションIDを更新します。
	 * セッションが存在しない場合は何もしません。
	 * @param user ユーザー名
	 * @param flowSessionId flow側セッションID
	 */
	void updateFlowSessionId(String user, String flowSessionId);
	
	/**
	 * 指定したユーザーのセッション情報をクリアします。
	 * セッションが存在しない場合は何もしません。
	 * @param user ユーザー名
	 * @return 削除されたオブジェクト（無い場合は {@code null}）
	 */
	UserSessionInfo removeInfo(String user);
}
