// Stand-in for the host engine's test execution context of a component.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.security.aac.User;

public class TestContext {
	private final User _user;
	private final Component _component;

	public TestContext(User user, Component component) {
		_user = user;
		_component = component;
	}

	public User getUser() {
		return _user;
	}

	public Component getComponent() {
		return _component;
	}
}
