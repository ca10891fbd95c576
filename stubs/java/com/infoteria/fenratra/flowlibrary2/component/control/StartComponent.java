// Stand-in for the host's start component: the flow's declared arguments (with defaults) and input stream format.
package com.infoteria.fenratra.flowlibrary2.component.control;

import com.infoteria.fenratra.flowengine2.flow.Component;
import com.infoteria.fenratra.flowlibrary2.stream.StreamFactory;
import com.infoteria.fenratra.value.VariableList;

import java.util.Map;

public class StartComponent extends Component {
    private final VariableList definedArgument;
    private final StreamFactory streamFactory;

    public StartComponent(String name, String type, Map<String, String> properties, VariableList definedArgument,
        StreamFactory streamFactory) {
        super(name, type, properties);
        this.definedArgument = definedArgument;
        this.streamFactory = streamFactory;
    }

    public VariableList getDefinedArgument() {
        return definedArgument;
    }

    public StreamFactory getStreamFactory() {
        return streamFactory;
    }
}
