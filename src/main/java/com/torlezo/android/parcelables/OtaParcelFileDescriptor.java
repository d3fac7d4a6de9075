/*
 * Pairs a ParcelFileDescriptor with the absolute path of its file so both can be sent across
 * processes together. The path is written first and the descriptor second, and the package-private
 * Parcel constructor reads them back in that order.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

public class OtaParcelFileDescriptor implements Parcelable {

  public static final Parcelable.Creator<OtaParcelFileDescriptor> CREATOR =
      new Parcelable.Creator<OtaParcelFileDescriptor>() {

        @Override public OtaParcelFileDescriptor createFromParcel(Parcel source){

          return new OtaParcelFileDescriptor(source);
        }

        @Override public OtaParcelFileDescriptor[] newArray(int size){

          return new OtaParcelFileDescriptor[size];
        }
      };
  private final ParcelFileDescriptor mPfd;
  private final String mFileAbsolutePath;

  OtaParcelFileDescriptor(Parcel source){

    this.mFileAbsolutePath = source.readString();
    // Uses the ParcelFileDescriptor class loader so readParcelable can find that type's creator.
    this.mPfd = source.readParcelable(ParcelFileDescriptor.class.getClassLoader());
  }

  public OtaParcelFileDescriptor(ParcelFileDescriptor pfd, String absolutePath){

    this.mPfd = pfd;
    this.mFileAbsolutePath = absolutePath;
  }

  @Override public int describeContents(){

    return 0;
  }

  public String getFileAbsolutePath(){

    return mFileAbsolutePath;
  }

  public ParcelFileDescriptor getParcelFileDescriptor(){

    return mPfd;
  }

  @Override public void writeToParcel(Parcel dest, int flags){

    dest.writeString(mFileAbsolutePath);
    // The flags are passed on unchanged, so the descriptor's own writeToParcel decides how to
    // handle them.
    dest.writeParcelable(mPfd, flags);
  }
}
