/*
 * Carries one lock-screen entry, made up of a package name, lock name, message and persistent
 * flag, across processes as a Parcelable. The constructors and setters turn each null string into
 * an empty one, so the string getters never return null. CREATOR reads the four values back in the
 * order writeToParcel writes them and passes them to the full constructor.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class LockScreenItem implements Parcelable {

  public static final Parcelable.Creator<LockScreenItem> CREATOR = new Parcelable.Creator<LockScreenItem>() {

    @Override
    public LockScreenItem createFromParcel(Parcel source){

      String packageName = source.readString();
      String lockName = source.readString();
      String message = source.readString();
      // The flag is written as 1 or 0, and any value other than 1 is read as false.
      boolean persistent = source.readInt() == 1;

      return new LockScreenItem(packageName, lockName, message, persistent);
    }

    @Override
    public LockScreenItem[] newArray(int size){

      return new LockScreenItem[size];
    }
  };
  private String mPackageName;
  private String mLockName;
  private String mMessage;
  private boolean mPersistent;

  /**
   * Both short constructors delegate to the full one with persistent set to true, so an entry is
   * persistent unless stated otherwise.
   */
  public LockScreenItem(){

    this(null, null, null, true);
  }

  public LockScreenItem(String lockName){

    this(null, lockName, null, true);
  }

  public LockScreenItem(String packageName, String lockName, String message, boolean persistent){

    mPackageName = packageName == null ? "" : packageName;
    mLockName = lockName == null ? "" : lockName;
    mMessage = message == null ? "" : message;
    mPersistent = persistent;
  }

  @Override
  public int describeContents(){

    return 0;
  }

  public String getLockName(){

    return mLockName;
  }

  public String getMessage(){

    return mMessage;
  }

  public String getPackageName(){

    return mPackageName;
  }

  public boolean getPersistent(){

    return mPersistent;
  }

  public void setLockName(String lockName){

    this.mLockName = lockName == null ? "" : lockName;
  }

  public void setMessage(String message){

    this.mMessage = message == null ? "" : message;
  }

  public void setPackageName(String packageName){

    this.mPackageName = packageName == null ? "" : packageName;
  }

  public void setPersistent(boolean persistent){

    this.mPersistent = persistent;
  }

  /**
   * The string order here must match the reads in CREATOR; swapping two writes would silently swap
   * the fields on the receiving side.
   */
  @Override public void writeToParcel(Parcel dest, int flags){

    dest.writeString(mPackageName);
    dest.writeString(mLockName);
    dest.writeString(mMessage);
    dest.writeInt(mPersistent ? 1 : 0);
  }
}
