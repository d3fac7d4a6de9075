package com.torlezo.android.builtinsensoragent.processors.mdm;

import java.util.List;

/**
 * An action sent to the MDM thing, as JSON: {"type": "stopApp", "params": ["com.example.app"]}.
 */
public class MDMFunction {

    /**
     * The action's name, such as stopApp; params holds its arguments.
     */
    private String type;
    private List<String> params;

    public String getType() {
        return type;
    }

    public List<String> getParams() {
        return params;
    }
}
