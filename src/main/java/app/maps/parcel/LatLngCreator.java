package app.maps.parcel;

import safeparcel.ParcelHelper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

public final class LatLngCreator implements Parcelable.Creator<LatLng> {

  @Override
  public LatLng createFromParcel(Parcel parcel) {
    int end = ParcelHelper.readHeaderEnd(parcel);
    int fieldId;
    double latitude = 0.0D;
    double longitude = 0.0D;

    while (parcel.dataPosition() < end) {
      int header = parcel.readInt();
      fieldId = '\uffff' & header;
      switch (fieldId) {
        case 2:
          latitude = ParcelHelper.readDouble(parcel, header);
          break;
        case 3:
          longitude = ParcelHelper.readDouble(parcel, header);
          break;
        default:
          ParcelHelper.skipField(parcel, header);
      }
    }

    ParcelHelper.checkEnd(parcel, end);
    return new LatLng(latitude, longitude);
  }

  @Override
  public LatLng[] newArray(int size) {
    return new LatLng[size];
  }
}
