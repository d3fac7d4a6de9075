package com.torlezo.android.devicecontrolagent.dto.ring;

import java.util.List;

/**
 * A "ring" action as the cloud sends it: {"type":"ring","params":[{volumeLevel,duration,localPath}]}.
 */
public class RingParser {

    private String type;
    private List<Param> params;

    /**
     * Returns the parsed list itself, or null if params was never set.
     */
    public List<Param> getParams() {
        return params;
    }
}
