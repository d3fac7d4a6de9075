package com.torlezo.android.managers.ota;

import com.torlezo.android.exceptions.AfexException;

/**
 * Operations on A/B (streaming) OTA updates; progress arrives through the bound
 * IAbOtaUpdateCallback. Every method may throw AfexException when the backend is unavailable or
 * the remote call fails.
 */
public interface IAbOtaManager {

    public boolean isAbUpdateSupported() throws AfexException;

    public boolean isAbUpdateFile(String otaFileName) throws AfexException;

    /**
     * Progress reaches the callback only while it is bound.
     */
    public boolean bind(IAbOtaUpdateCallback callback) throws AfexException;

    public boolean unbind() throws AfexException;

    /**
     * offset and size locate the payload inside the file at url.
     */
    public void applyPayload(String url, long offset, long size, String[] headerKeyValuePairs) throws AfexException;

    /**
     * filePath names a file on the device, as opposed to the url form above.
     */
    public void applyPayloadLocal(String filePath) throws AfexException;

    public void cancel() throws AfexException;

    public void suspend() throws AfexException;

    public void resume() throws AfexException;

    public void resetStatus() throws AfexException;
}
