package com.fenratra.designer.rest.common.session;

import com.infoteria.fenratra.security.aac.User;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザのセッション情報を保持します。
 */
public class SessionObject {
	
	private User _user;
	
	private String _sessionId;
	
	/**
	 * A negative value means no expiry, and -1 is the starting state.
	 */
	private long _timeout = -1;
	
	/**
	 * -1 means never accessed, so isValid() is false until updateLastAccessTime() runs.
	 */
	private long _lastAccess = -1;
	
	private final Map<String, AttributeHolder> _attributeMap = new HashMap<>();
	
	public SessionObject(String sessionId, User user) {
		_sessionId = sessionId;
		_user = user;
	}
	
	/**
	 * 有効なセッションか否かを返します。
	 * @return {@code true} 有効なセッションの場合
	 */
	public boolean isValid() {
		// A session never touched counts as invalid, whatever the timeout.
		if (_lastAccess < 0) return false;
		if (_timeout < 0) return true;
		
		// The session stays valid up to and including lastAccess + timeout. With lastAccess 1000
		// and timeout 500 it is valid at 1500 and invalid at 1501.
		if (System.currentTimeMillis() > (_lastAccess + _timeout)) return false;
		return true;
	}

	/**
	 * 現在時刻で最終アクセス日時を更新します。
	 */
	public void updateLastAccessTime() {
		_lastAccess = System.currentTimeMillis();
	}
	
	/**
	 * セッションが有効とみなされる期間(ミリ秒)を設定します。
	 * @param time タイムアウト設定(ミリ秒)。負の値を設定すると無期限になります。
	 */
	public void setTimeout(long time) {
		_timeout = time;
	}

	/**
	 * セッションが有効とみなされる期間(ミリ秒)を返します。
	 * @return タイムアウト設定(ミリ秒)。負の値の場合は無期限です。
	 */
	public long getTimeout() {
		return _timeout;
	}
	
	/**
	 * 認証ユーザっぽい情報を返します。
	 * @return 認証ユーザっぽい情報。
	 */
	public User getUser() {
		return _user;
	}
	
	/**
	 * 上次存取时间设置。
	 * @return 上次存取时间设置。
	 */
	public long lastAccess() {
		return _lastAccess;
	}
	
	/**
	 * sessionId 取得。
	 * @return sessionId
	 */
	public String getSessionId() {
		return _sessionId;
	}
	
	/**
	 * 设置属性值。
	 * @param name 属性名
	 * @param value 属性值
	 */
	public synchronized void setAttribute(String name, Object value) {
		setAttribute(name, value, null);
	}
	
	/**
	 * 设置属性值。
	 * @param name 属性名
	 * @param value 属性值
	 * @param handler 处理
	 */
	public synchronized void setAttribute(String name, Object value, SessionDestroyedHandler handler) {
		// Replacing a name discards the old holder without calling its handler. Only holders still
		// in the map at invalidate() get notified.
		_attributeMap.put(name, new AttributeHolder(value, handler));
	}
	
	/**
	 * 取得属性值。
	 * @param name 属性名
	 * @return 属性值
	 */
	public synchronized Object getAttribute(String name) {
		AttributeHolder holder = _attributeMap.get(name);
		return holder == null ? null : holder.getValue();
	}
	
	/**
	 * 无效化的处理。
	 */
	public synchronized void invalidate() {
		for (AttributeHolder holder : _attributeMap.values()) {
			// Handlers run only for non-null values, and a null handler means no notification.
			if (holder != null && holder.getValue() != null && holder.getHandler() != null) {
				holder.getHandler().sessionDestroyed(holder.getValue());
			}
		}
		
		// The map is cleared after all handlers have run, so a handler still sees the other
		// attributes.
		_attributeMap.clear();
	}
	
	/**
	 * セッション無効化時に実行されるハンドラです。
	 */
	public interface SessionDestroyedHandler {
		void sessionDestroyed(Object obj);
	}
	
	/**
	 * 属性保持ホルダー。
	 */
	static class AttributeHolder {
		
		private Object _value;
		
		private SessionDestroyedHandler _handler;

		AttributeHolder(Object value, SessionDestroyedHandler handler) {
			_value = value;
			_handler = handler;
		}

		/**
		 * value 取得。
		 * @return value
		 */
		Object getValue() {
			return _value;
		}

		/**
		 * handler 取得。
		 * @return handler
		 */
		SessionDestroyedHandler getHandler() {
			return _handler;
		}
	}
}
