package message;

import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A request on its way to the server: the Message holds the stored XML's id ("msgId"), the IQ type
 * ("messageType"), the addressee ("to") and the Messenger that waits for the reply.
 */
public class OutgoingMessage implements Parcelable {

    private final Message message;
    private final int hash;
    private final boolean async;
    private final int retries;
    /**
     * type and sessionId are set after construction, so they are not final, but they are still
     * parcelled.
     */
    private int type;
    private long sessionId;

    public OutgoingMessage(Message message, int hash, boolean async, int retries) {
        this.message = message;
        this.hash = hash;
        this.async = async;
        this.retries = retries;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other corrupts every field after that point.
     */
    protected OutgoingMessage(Parcel in) {
        message = in.readParcelable(Message.class.getClassLoader());
        hash = in.readInt();
        // The boolean travels as an int, where nonzero means true.
        async = in.readInt() != 0;
        retries = in.readInt();
        type = in.readInt();
        sessionId = in.readLong();
    }

    public Message getMessage() {
        return message;
    }

    public int getHash() {
        return hash;
    }

    public boolean isAsync() {
        return async;
    }

    public int getRetries() {
        return retries;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Message.writeToParcel throws if its obj is set to something that is not Parcelable.
        dest.writeParcelable(message, flags);
        dest.writeInt(hash);
        dest.writeInt(async ? 1 : 0);
        dest.writeInt(retries);
        dest.writeInt(type);
        dest.writeLong(sessionId);
    }

    public static final Creator<OutgoingMessage> CREATOR = new Creator<OutgoingMessage>() {
        @Override
        public OutgoingMessage createFromParcel(Parcel in) {
            return new OutgoingMessage(in);
        }

        @Override
        public OutgoingMessage[] newArray(int size) {
            return new OutgoingMessage[size];
        }
    };
}
