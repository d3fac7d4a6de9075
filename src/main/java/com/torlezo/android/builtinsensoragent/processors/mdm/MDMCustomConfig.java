package com.torlezo.android.builtinsensoragent.processors.mdm;

/**
 * The MDM thing's custom configuration: {"custom": "<the MDMCustomConfigObject as a JSON string>"}.
 */
public class MDMCustomConfig {

    /**
     * A JSON string, to be parsed again as MDMCustomConfigObject.
     */
    private String custom;

    public String getCustom() {
        return custom;
    }
}
