/*
 * Value object for one lock: the owning package, the lock name, a message, a persistence flag and
 * an expiry time in milliseconds, where -1 means no expiry. The constructors and the package and
 * message setters turn null into an empty string. The package name is therefore never null, and
 * callers can test it with isEmpty. It implements Parcelable, and writeToParcel and
 * createFromParcel must handle the five fields in the same order.
 */
package app.lockscreen;

import android.os.Parcel;
import android.os.Parcelable;

public class LockScreenItem2 implements Parcelable {

    private String packageName;
    private String lockName;
    private String message;
    private boolean persistent;
    private long expireDateMs; // -1 implies no-expire-value

    public LockScreenItem2(String lockName) {
        // Gives an empty package name and message, persistent set to true, and an expiry of -1.
        this(null, lockName, null, true/* persistent */);
    }

    public long getExpireDateMs() {
        return expireDateMs;
    }

    public String getLockName() {
        return lockName;
    }

    public String getMessage() {
        return message;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setExpireDateMs(long expireDateMs) {
        this.expireDateMs = expireDateMs;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Passes -1 as the expiry, so locks built this way do not expire.
     */
    public LockScreenItem2(String packageName, String lockName, String message, boolean persistent) {
        this(packageName, lockName, message, persistent, -1);
    }


    public LockScreenItem2(String packageName, String lockName, String message, boolean persistent, long expireDateMs) {
        this.packageName = packageName == null ? "" : packageName;
        // lockName has no setter, so it stays fixed after construction.
        this.lockName = lockName == null ? "" : lockName;
        this.message = message == null ? "" : message;
        this.persistent = persistent;
        this.expireDateMs = expireDateMs;
    }

    public static final Parcelable.Creator<LockScreenItem2> CREATOR = new Parcelable.Creator<LockScreenItem2>()
    {
        @Override
        public LockScreenItem2 createFromParcel( Parcel parcel ) {
            String packageName = parcel.readString();
            String lockName = parcel.readString();
            String message = parcel.readString();
            // persistent travels as an int; only the value 1 reads back as true.
            boolean persistent = parcel.readInt() == 1;
            long expireDateMS = parcel.readLong();
            // Goes through the five-argument constructor, so null strings from the parcel become
            // empty strings.
            return new LockScreenItem2(packageName, lockName, message, persistent, expireDateMS);
        }

        @Override
        public LockScreenItem2[] newArray( int iValue ) {
            return new LockScreenItem2[iValue];
        }
    };


    @Override
    public int describeContents() {
        // Returns 0 because only strings and numbers are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel parcel, int flags ) {
        // This write order must match the read order in CREATOR.createFromParcel.
        parcel.writeString(packageName);
        parcel.writeString(lockName);
        parcel.writeString(message);
        parcel.writeInt(persistent ? 1 : 0);
        parcel.writeLong(expireDateMs);
    }


}
