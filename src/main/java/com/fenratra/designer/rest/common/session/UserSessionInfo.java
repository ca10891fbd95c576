package com.fenratra.designer.rest.common.session;

/**
 * ユーザー毎のセッション情報を保持するクラスです。
 */
public class UserSessionInfo {
	
	private String _userName = null;
	
	private SessionObject _sessionObject = null;
	
	private String _flowSessionId = null;
	
	/**
	 * コンストラクターです。
	 * @param userName ユーザー名
	 * @param sessionObject セッション情報
	 * @param flowSessionId flow側セッションID
	 */
	public UserSessionInfo(String userName, SessionObject sessionObject, String flowSessionId) {
		// The constructor goes through the same setters as later updates, so any rule added to a
		// setter also applies at construction.
		setUserName(userName);
		setSessionObject(sessionObject);
		setFlowSessionId(flowSessionId);
	}
	
	/**
	 * flow側セッションIDなしの簡易コンストラクタです。
	 * @param userName ユーザー名
	 * @param sessionObject セッション情報
	 */
	public UserSessionInfo(String userName, SessionObject sessionObject) {
		// flowSessionId stays null until setFlowSessionId is called.
		this(userName, sessionObject, null);
	}

	/**
	 * セッション情報を返します。
	 * @return セッション情報
	 */
	public SessionObject getSessionObject() {
		return _sessionObject;
	}
	
	/**
	 * セッション情報を設定します。
	 * @param sessionObject セッション情報
	 */
	private void setSessionObject(SessionObject sessionObject) {
		_sessionObject = sessionObject;
	}

	/**
	 * ユーザー名を返します。
	 * @return ユーザー名
	 */
	public String getUserName() {
		return _userName;
	}
	
	/**
	 * ユーザー名を設定します。
	 * @param userName ユーザー名
	 */
	private void setUserName(String userName) {
		_userName = userName;
	}
	
	/**
	 * flow 側セッションID（FLOWSESSIONID）を返します。
	 * @return flow側セッションID
	 */
	public String getFlowSessionId() {
		return _flowSessionId;
	}
	
	/**
	 * flow 側セッションIDを設定します。
	 * @param flowSessionId flow側セッションID
	 */
	public void setFlowSessionId(String flowSessionId) {
		_flowSessionId = flowSessionId;
	}
	
	/**
	 * メンバの情報をクリアーします。
	 */
	public void clear() {
		// After clear() every getter returns null, including getSessionObject(). Callers must not
		// expect a usable session afterwards.
		_userName = null;
		_sessionObject = null;
		_flowSessionId = null;
	}

}
