package app.status;

import android.content.Context;

/**
 * Holds the texts of the framework's status notification: the titles (battery), the detail
 * (active mode), the footer (active profile) and the connection state.
 */
public class StatusNotifier {

    private static StatusNotifier instance;

    private String title;
    private String subtitle;
    private String detail;
    private String footer;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;

    private StatusNotifier() {
    }

    public static synchronized StatusNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new StatusNotifier();
        }
        return instance;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public String getFooter() {
        return footer;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }
}
