// Stand-in for the host's mapper component (the stand-in engine only passes its stream on).
package com.infoteria.fenratra.flowlibrary2.mapper;

import com.infoteria.fenratra.flowengine2.flow.Component;

import java.util.Map;

public class MapperComponent extends Component {
    public MapperComponent(String name, String type, Map<String, String> properties) {
        super(name, type, properties);
    }
}
