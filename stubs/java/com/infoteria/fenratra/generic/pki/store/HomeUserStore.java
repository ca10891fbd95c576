package com.infoteria.fenratra.generic.pki.store;

import com.infoteria.fenratra.security.aac.User;

// Stand-in for the host's per-user key store: it holds no keys, the JDK's trust store applies.
public class HomeUserStore {
	private User _user;

	public void init(User user) {
		_user = user;
	}

	public User getUser() {
		return _user;
	}
}
