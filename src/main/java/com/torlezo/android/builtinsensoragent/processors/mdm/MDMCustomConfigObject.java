package com.torlezo.android.builtinsensoragent.processors.mdm;

import java.util.List;

/**
 * The packages whose running state the MDM thing reports: {"packages": ["com.example.app"]}.
 */
public class MDMCustomConfigObject {

    /**
     * Null when the configuration gives no packages.
     */
    private List<String> packages;

    public List<String> getPackages() {
        return packages;
    }
}
