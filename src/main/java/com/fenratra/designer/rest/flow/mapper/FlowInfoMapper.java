/*
 * Builds the response map for one flow: its name, whether it is compiled and, for a compiled flow
 * that has a start component, the arguments defined on that component. The flow is fetched from
 * the project by flowIndex, so the index must point at the same flow that info describes. Each
 * argument becomes a map of name, type and default string, listed in sorted name order.
 */
package com.fenratra.designer.rest.flow.mapper;

import com.fenratra.designer.rest.common.data.DataMap;
import com.fenratra.designer.rest.common.data.DataMapArray;
import com.fenratra.designer.rest.common.http.ResponseParams;
import com.fenratra.designer.rest.common.util.DateTimeUtils;
import com.infoteria.fenratra.flowengine2.flow.FlowInfoEx;
import com.infoteria.fenratra.flowengine2.flow.Project;
import com.infoteria.fenratra.flowlibrary2.component.control.StartComponent;
import com.infoteria.fenratra.util.StringUtil;
import com.infoteria.fenratra.value.Value;
import com.infoteria.fenratra.value.VariableList;

import java.util.Arrays;
import java.util.Set;

public class FlowInfoMapper {
  public DataMap toDataMap(Project project, int flowIndex, FlowInfoEx info) {
    DataMap map = new DataMap();

    map.putString(ResponseParams.NAME.getKey(), info.getName());
    map.putBoolean(ResponseParams.IS_COMPILED.getKey(), info.isCompiled());

    // Uncompiled flows get only the name and compiled flag, with no arguments entry at all.
    if (info.isCompiled()) {
      StartComponent startComponent = project.getFlow(flowIndex).getStartComponent();
      if (startComponent != null) {
        DataMapArray argList = new DataMapArray();
        VariableList variables = startComponent.getDefinedArgument();
        Set<String> keySet = variables.keySet();
        String[] keyArray = keySet.toArray(new String[0]);
        // Sorting gives a stable order regardless of set iteration, e.g. keys {b, a} always come
        // out as a then b.
        Arrays.sort(keyArray);
        for (int j = 0; j < keyArray.length; j++) {
          String argName = keyArray[j];
          Value argValue = variables.getValue(argName);

          DataMap argMap = new DataMap();
          argMap.putString(ResponseParams.NAME.getKey(), argName);

          // A name with no value is still listed, with type "unknown" and an empty default.
          String type = argValue == null ? "unknown" : argValue.getType().toString();
          argMap.putString(ResponseParams.TYPE.getKey(), type);

          String v;
          if (argValue == null) {
            v = "";
          } else {
            // Only a non-empty datetime is reformatted through DateTimeUtils; an empty datetime
            // keeps its raw empty string.
            if (argValue.getType().equals(Value.TYPE_DATETIME) &&
                !(StringUtil.isEmpty(argValue.strValue()))) {
              v = DateTimeUtils.formatDateTime(argValue.dateValue());
            } else {
              v = argValue.strValue();
            }
          }
          argMap.putString(ResponseParams.DEFAULT.getKey(), v);

          argList.add(argMap);
        }

        // Added even when no arguments are defined, giving an empty array.
        map.putDataArray(ResponseParams.ARGUMENTS.getKey(), argList);
      }
    }

    return map;
  }
}
