package session;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text message to send over the XMPP connection.
 */
public class XmppMessage implements Parcelable {

    private String text;

    public XmppMessage(String text) {
        this.text = text;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. A new field must be added to both
     * at the same position.
     */
    protected XmppMessage(Parcel in) {
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<XmppMessage> CREATOR = new Creator<XmppMessage>() {
        @Override
        public XmppMessage createFromParcel(Parcel in) {
            return new XmppMessage(in);
        }

        @Override
        public XmppMessage[] newArray(int size) {
            return new XmppMessage[size];
        }
    };
}
