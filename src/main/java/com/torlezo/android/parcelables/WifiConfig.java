/*
 * Bundles a Wi-Fi network's settings from five parcelable parts (basic, WEP, IP, proxy and
 * enterprise) into one Parcelable. writeToParcel writes each part with writeParcelable in a fixed
 * order, and CREATOR reads them back in that same order, using each part's own class loader. The
 * parts are held by reference and no defaults are applied, so any part may be null if it was given
 * as null.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiConfig implements Parcelable {

    // region Constructor
    public WifiConfig(WifiConfigBasic wcBasic, WifiConfigWep wcWep, WifiConfigIps wcIps,
                      WifiConfigProxy wcProxy, WifiConfigEnterpriseField wcEnterprise) {
        mWcBasic = wcBasic;
        mWcWep = wcWep;
        mWcIps = wcIps;
        mWcProxy = wcProxy;
        mWcEnterprise = wcEnterprise;

    }
    // endregion

    // region Variables
    private WifiConfigBasic mWcBasic;
    private WifiConfigWep mWcWep;
    private WifiConfigIps mWcIps;
    private WifiConfigProxy mWcProxy;
    private WifiConfigEnterpriseField mWcEnterprise;

    /**
     * Reads the five parts in the order writeToParcel wrote them. Each readParcelable call gets
     * the class loader of the expected type so that the part's own CREATOR can be found.
     */
    public static final Creator<WifiConfig> CREATOR = new Creator<WifiConfig>() {
        @Override
        public WifiConfig createFromParcel(Parcel in) {

            WifiConfigBasic wifiConfigBasic = in.readParcelable(WifiConfigBasic.class.getClassLoader());

            WifiConfigWep wifiConfigWep = in.readParcelable(WifiConfigWep.class.getClassLoader());

            WifiConfigIps wifiConfigIps = in.readParcelable(WifiConfigIps.class.getClassLoader());

            WifiConfigProxy wifiConfigProxy = in.readParcelable(WifiConfigProxy.class.getClassLoader());

            WifiConfigEnterpriseField wifiConfigEnterpriseField = in.readParcelable(
                    WifiConfigEnterpriseField.class.getClassLoader());

            return new WifiConfig(wifiConfigBasic, wifiConfigWep, wifiConfigIps, wifiConfigProxy,
                    wifiConfigEnterpriseField);
        }

        @Override
        public WifiConfig[] newArray(int size) {
            return new WifiConfig[size];
        }
    };
    // endregion

    // region Override Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each part's class name ahead of its fields, and the flags are
        // passed on unchanged. The order of these five calls must match the reads in CREATOR.
        dest.writeParcelable(mWcBasic, flags);
        dest.writeParcelable(mWcWep, flags);
        dest.writeParcelable(mWcIps, flags);
        dest.writeParcelable(mWcProxy, flags);
        dest.writeParcelable(mWcEnterprise, flags);
    }
    // endregion

    // region Public Methods
    public WifiConfigBasic getWcBasic() {
        return mWcBasic;
    }

    public WifiConfigEnterpriseField getWcEnterprise() {
        return mWcEnterprise;
    }

    public WifiConfigIps getWcIps() {
        return mWcIps;
    }

    public WifiConfigProxy getWcProxy() {
        return mWcProxy;
    }

    public WifiConfigWep getWcWep() {
        return mWcWep;
    }

    /**
     * Setters replace a part by reference; the new part is what the next writeToParcel sends.
     */
    public void setWcBasic(WifiConfigBasic wcBasic) {
        this.mWcBasic = wcBasic;
    }

    public void setWcEnterprise(WifiConfigEnterpriseField wcEnterprise) {
        this.mWcEnterprise = wcEnterprise;
    }

    public void setWcIps(WifiConfigIps wcIps) {
        this.mWcIps = wcIps;
    }

    public void setWcProxy(WifiConfigProxy wcProxy) {
        this.mWcProxy = wcProxy;
    }

    public void setWcWep(WifiConfigWep wcWep) {
        this.mWcWep = wcWep;
    }
    // endregion

}
