// Stand-in for the host's external variable set (the stand-in engine defines none).
package com.infoteria.fenratra.flowengine2.exvar;

import com.infoteria.fenratra.value.VariableList;

public interface ExternalVariables {
    String _getVariablesName();

    VariableList _getConstants();

    VariableList _getRequestVariables();

    VariableList _getSessionVariables();

    VariableList _getApplicationVariables();
}
