package com.torlezo.android.iotagent.utils.removecommandparser;

import java.util.List;

/**
 * The nodes and sensors that one remove request names.
 */
public class RemoveParams {

    /**
     * Null when this entry has no inner "params" array; it may also be an empty list.
     */
    private List<RemoveParamsInner> params;

    public List<RemoveParamsInner> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "RemoveParams [params=" + params + "]";
    }
}
