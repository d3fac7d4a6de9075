/*
 * Carries per-uid traffic counters (received and sent bytes over mobile and Wi-Fi) as an immutable
 * Parcelable, and formats byte counts for display. CREATOR reads the uid and the four counters in
 * the order writeToParcel writes them and passes them to the constructor.
 */
package com.torlezo.android.parcelables;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

public class NetworkStatsItem implements Parcelable {

  public static final Parcelable.Creator<NetworkStatsItem> CREATOR = new Parcelable.Creator<NetworkStatsItem>() {

    @Override public NetworkStatsItem createFromParcel(Parcel source){

      int uid = source.readInt();
      long mobileRxBytes = source.readLong();
      long mobileTxBytes = source.readLong();
      long wifiRxBytes = source.readLong();
      long wifiTxBytes = source.readLong();

      return new NetworkStatsItem(uid, mobileRxBytes, mobileTxBytes, wifiRxBytes, wifiTxBytes);
    }

    @Override public NetworkStatsItem[] newArray(int size){

      return new NetworkStatsItem[size];
    }
  };
  /**
   * All fields are final and set once in the constructor, so an item cannot change after it is
   * built or unparceled.
   */
  private final int mUid;
  private final long mMobileRxBytes;
  private final long mMobileTxBytes;
  private final long mWifiRxBytes;
  private final long mWifiTxBytes;

  public NetworkStatsItem(int uid, long mobileRxBytes, long mobileTxBytes, long wifiRxBytes, long wifiTxBytes){

    this.mUid = uid;
    this.mMobileRxBytes = mobileRxBytes;
    this.mMobileTxBytes = mobileTxBytes;
    this.mWifiRxBytes = wifiRxBytes;
    this.mWifiTxBytes = wifiTxBytes;

  }

  @Override public int describeContents(){

    return 0;
  }

  public long getMobileRxBytes(){

    return mMobileRxBytes;
  }

  public long getMobileTxBytes(){

    return mMobileTxBytes;
  }

  /**
   * Formats through the platform Formatter, which picks a size unit and uses the context for
   * localized text. A negative count such as -1 returns null instead of a string, so callers must
   * handle null. The method reads no state of this object.
   */
  public String getSizeStr(Context context, long bytes){

    String sizeString = null;

    if(bytes >= 0){

      sizeString = Formatter.formatFileSize(context, bytes);
    }

    return sizeString;
  }

  public int getUid(){

    return mUid;
  }

  public long getWifiRxBytes(){

    return mWifiRxBytes;
  }

  public long getWifiTxBytes(){

    return mWifiTxBytes;
  }

  /**
   * The uid comes first and the counters follow in mobile rx, mobile tx, wifi rx, wifi tx order,
   * the same order CREATOR reads them.
   */
  @Override public void writeToParcel(Parcel dest, int flags){

    dest.writeInt(mUid);
    dest.writeLong(mMobileRxBytes);
    dest.writeLong(mMobileTxBytes);
    dest.writeLong(mWifiRxBytes);
    dest.writeLong(mWifiTxBytes);
  }
}
