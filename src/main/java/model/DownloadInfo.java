package model;

/**
 * An OS update found by the update check and waiting to be downloaded: its URL, the auth header
 * name and token, the message id it is reported under and the Wi-Fi-only option (-1 = setting).
 */
public class DownloadInfo {

    /**
     * All fields start null, with wifiOnly 0, until the setters fill them.
     */
    private String url;
    private String headerName;
    private String token;
    private String messageId;
    /**
     * An int rather than a boolean so that -1 can mean following the setting. Other values are not
     * checked here.
     */
    private int wifiOnly;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(int wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
