// Stand-in for the engine's test context: the calling user and the component a plug-in call runs in.
package com.infoteria.fenratra.flowengine2.execute;

import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.security.aac.User;

public class TestContext {

    private final User user;
    private final Component component;

    public TestContext(User user, Component component) {
        this.user = user;
        this.component = component;
    }

    public User getUser() {
        return user;
    }

    public Component getComponent() {
        return component;
    }
}
