package com.torlezo.android.dalrerel.things;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One reading of a thing: its values as strings, an accuracy and the time it was made. Field
 * names are the JSON keys of IoTAgentConstants.ThingDataMember.
 */
public class ThingData implements Parcelable {

    private List<String> dataList = new ArrayList<String>();
    private int dataAccuracy;
    private long dataTime;

    public ThingData() {
        // The reading is stamped with the wall-clock time at creation; there is no setter, so only
        // the Parcel constructor can give it another time.
        dataTime = System.currentTimeMillis();
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: list, accuracy, time. Changing
     * one order without the other mixes up the values.
     */
    protected ThingData(Parcel in) {
        dataList = in.createStringArrayList();
        dataAccuracy = in.readInt();
        dataTime = in.readLong();
    }

    public static final Creator<ThingData> CREATOR = new Creator<ThingData>() {
        @Override
        public ThingData createFromParcel(Parcel in) {
            return new ThingData(in);
        }

        @Override
        public ThingData[] newArray(int size) {
            return new ThingData[size];
        }
    };

    /**
     * Adds one value in its string form.
     */
    public void addData(Object data) {
        // String.valueOf stores a null value as the text "null" instead of failing.
        dataList.add(String.valueOf(data));
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        // The given list is kept as it is, so later changes the caller makes to it show up in this
        // reading.
        this.dataList = dataList;
    }

    public int getDataAccuracy() {
        return dataAccuracy;
    }

    public void setDataAccuracy(int dataAccuracy) {
        this.dataAccuracy = dataAccuracy;
    }

    public long getDataTime() {
        return dataTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(dataList);
        dest.writeInt(dataAccuracy);
        dest.writeLong(dataTime);
    }
}
