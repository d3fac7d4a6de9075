package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class allows parsing Exchange email and calendar configurations.
 * <p>
 */
public final class EmailConfigExchange extends EmailConfig {

    /**
     * Sync lookback value for 1 day.
     */
    public static final int LOOKBACK_ONE_DAY = 1;
    /**
     * Sync lookback value for 3 days
     */
    public static final int LOOKBACK_THREE_DAYS = 2;
    /**
     * Sync lookback value for 1 week
     */
    public static final int LOOKBACK_ONE_WEEK = 3;
    /**
     * Sync lookback value for 2 weeks
     */
    public static final int LOOKBACK_TWO_WEEKS = 4;
    /**
     * Sync lookback value for 1 month
     */
    public static final int LOOKBACK_ONE_MONTH = 5;
    /**
     * Sync lookback value for all messages
     */
    public static final int LOOKBACK_ALL = 6;

    /**
     * Domain name.
     */
    private String mDomainName;

    /**
     * Protocol version (default 14.1).
     */
    private String mProtocolVersion;

    /**
     * Sync lookback value.
     */
    private int mSyncLookback;

    /**
     * Client Certificate Alias.
     */
    private String mClientCertAlias;

    /**
     * Vibrate on mail.
     */
    private boolean mVibrateOnMail;

    /**
     * Creator method.
     */
    public static final Parcelable.Creator<EmailConfigExchange> CREATOR = new Parcelable.Creator<EmailConfigExchange>() {

        @Override
        public EmailConfigExchange createFromParcel(Parcel source) {
            return new EmailConfigExchange(source);
        }

        @Override
        public EmailConfigExchange[] newArray(int size) {
            return new EmailConfigExchange[size];
        }
    };

    /**
     * CONSTRUCTOR method.
     *
     * @param source {@link Parcel}
     */
    private EmailConfigExchange(Parcel source) {
        // The type was already read by EmailConfig.CREATOR. The base constructor reads the common
        // fields, and these Exchange fields must follow in the same order as writeToParcel below.
        super(source, AccountType.ACCOUNT_TYPE_EAS);

        mDomainName = source.readString();
        mProtocolVersion = source.readString();
        mSyncLookback = source.readInt();
        mClientCertAlias = source.readString();
        // The boolean is carried as an int: 1 means true and anything else means false.
        mVibrateOnMail = source.readInt() == 1;
    }


    /**
     * Constructor of class.
     * <p>
     * Email Configuration for exchange accounts.
     *
     * @param id                  id of {@link EmailConfigExchange} object.
     * @param displayName         displayName of {@link EmailConfigExchange} object.
     * @param username            username of {@link EmailConfigExchange} object.
     * @param emailAddress        emailAddress of {@link EmailConfigExchange} object.
     * @param pwd                 pwd of {@link EmailConfigExchange} object.
     * @param incomingServer      incomingServer of {@link EmailConfigExchange} object.
     * @param incomingServerPort  incomingServerPort of {@link EmailConfigExchange} object.
     * @param incomingServerAuth  incomingServerAuth of {@link EmailConfigExchange} object.
     * @param senderName          senderName of {@link EmailConfigExchange} object.
     * @param signature           signature of {@link EmailConfigExchange} object.
     * @param syncInterval        syncInterval of {@link EmailConfigExchange} object.
     * @param domainName          domainName of {@link EmailConfigExchange} object.
     * @param protocolVersion     protocolVersion of {@link EmailConfigExchange} object.
     * @param syncLookback        syncLookback of {@link EmailConfigExchange} object.
     * @param clientCertAliasName clientCertAlias of {@link EmailConfigExchange} object.
     * @param vibrateOnMail       vibrateOnMail of {@link EmailConfigExchange} object.
     */
    public EmailConfigExchange(long id, String displayName, String username, String emailAddress, String pwd, String incomingServer, int incomingServerPort, int incomingServerAuth, String senderName, String signature, int syncInterval, String domainName, String protocolVersion, int syncLookback, String clientCertAliasName, boolean vibrateOnMail) {
        super(AccountType.ACCOUNT_TYPE_EAS, id, displayName, username, emailAddress, pwd, incomingServer, incomingServerPort, incomingServerAuth, senderName, signature, syncInterval);
        this.mDomainName = domainName != null ? domainName : "";
        // A null protocol version becomes "14.1", the same default the setter uses; the other null
        // strings become empty.
        this.mProtocolVersion = protocolVersion != null ? protocolVersion : "14.1";
        this.mSyncLookback = syncLookback;
        this.mClientCertAlias = clientCertAliasName != null ? clientCertAliasName : "";
        this.mVibrateOnMail = vibrateOnMail;
    }


    /**
     * Constructor of class.
     * <p>
     * Email Configuration for exchange accounts.
     *
     * @param displayName         displayName of {@link EmailConfigExchange} object.
     * @param username            username of {@link EmailConfigExchange} object.
     * @param emailAddress        emailAddress of {@link EmailConfigExchange} object.
     * @param pwd                 pwd of {@link EmailConfigExchange} object.
     * @param incomingServer      incomingServer of {@link EmailConfigExchange} object.
     * @param incomingServerPort  incomingServerPort of {@link EmailConfigExchange} object.
     * @param incomingServerAuth  incomingServerAuth of {@link EmailConfigExchange} object.
     * @param senderName          senderName of {@link EmailConfigExchange} object.
     * @param signature           signature of {@link EmailConfigExchange} object.
     * @param syncInterval        syncInterval of {@link EmailConfigExchange} object.
     * @param domainName          domainName of {@link EmailConfigExchange} object.
     * @param protocolVersion     protocolVersion of {@link EmailConfigExchange} object.
     * @param syncLookback        syncLookback of {@link EmailConfigExchange} object.
     * @param clientCertAliasName clientCertAlias of {@link EmailConfigExchange} object.
     * @param vibrateOnMail       vibrateOnMail of {@link EmailConfigExchange} object.
     */
    public EmailConfigExchange(String displayName, String username, String emailAddress, String pwd, String incomingServer, int incomingServerPort, int incomingServerAuth, String senderName, String signature, int syncInterval, String domainName, String protocolVersion, int syncLookback, String clientCertAliasName, boolean vibrateOnMail) {
        // The constructor without an id leaves the id at -1 through the base constructor.
        super(AccountType.ACCOUNT_TYPE_EAS, displayName, username, emailAddress, pwd, incomingServer, incomingServerPort, incomingServerAuth, senderName, signature, syncInterval);
        this.mDomainName = domainName != null ? domainName : "";
        this.mProtocolVersion = protocolVersion != null ? protocolVersion : "14.1";
        this.mSyncLookback = syncLookback;
        this.mClientCertAlias = clientCertAliasName != null ? clientCertAliasName : "";
        this.mVibrateOnMail = vibrateOnMail;
    }

    /**
     * Constructor of class.
     *
     * @param emailConfigExchange emailConfigExchange of {@link EmailConfigExchange} object.
     */
    protected EmailConfigExchange(EmailConfigExchange emailConfigExchange) {
        super(emailConfigExchange);
        // Values are copied through the getters, so strings from a parcel keep any null they had.
        this.mDomainName = emailConfigExchange.getDomainName();
        this.mProtocolVersion = emailConfigExchange.getProtocolVersion();
        this.mSyncLookback = emailConfigExchange.getSyncLookback();
        this.mClientCertAlias = emailConfigExchange.getClientCertAlias();
        this.mVibrateOnMail = emailConfigExchange.isVibrateOnMail();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter method of clientCertAliasName for {@link EmailConfigExchange} object dest ClientCertAlias
     * Name.
     *
     * @return clientCertAliasName of {@link EmailConfigExchange}. String type.
     */
    public String getClientCertAlias() {
        return mClientCertAlias;
    }

    /**
     * Getter method of domainName for {@link EmailConfigExchange} object dest Domain Name.
     *
     * @return domainName of {@link EmailConfigExchange}. String type.
     */
    public String getDomainName() {
        return mDomainName;
    }

    /**
     * Getter method of protocolVersion for {@link EmailConfigExchange} object.
     *
     * @return protocolVersion of {@link EmailConfigExchange} object. String type.
     */
    public String getProtocolVersion() {
        return mProtocolVersion;
    }

    /**
     * Getter of syncLookback for {@link EmailConfigExchange} object.
     *
     * @return syncLookback of {@link EmailConfigExchange} object. Int type.
     */
    public int getSyncLookback() {
        return mSyncLookback;
    }

    /**
     * Getter of vibrateOnMail for {@link EmailConfigExchange} object.
     *
     * @return vibrateOnMail of {@link EmailConfigExchange} object. boolean type.
     */
    public boolean isVibrateOnMail() {
        return mVibrateOnMail;
    }

    /**
     * Setter method of clientCertAliasName for {@link EmailConfigExchange} object.
     *
     * @param clientCertAlias clientCertAliasName of {@link EmailConfigExchange} object.
     *                        String type.
     */
    public void setClientCertAlias(String clientCertAlias) {
        this.mClientCertAlias = clientCertAlias != null ? clientCertAlias : "";
    }

    /**
     * Setter method of domain name for {@link EmailConfigExchange} object dest Domain Name.
     *
     * @param domainName domainName of {@link EmailConfigExchange}. String type.
     */
    public void setDomainName(String domainName) {
        this.mDomainName = domainName != null ? domainName : "";
    }

    /**
     * Setter method of protocolVersion for {@link EmailConfigExchange} object.
     *
     * @param protocolVersion protocolVersion of {@link EmailConfigExchange} object.
     *                        String type.
     */
    public void setProtocolVersion(String protocolVersion) {
        this.mProtocolVersion = protocolVersion != null ? protocolVersion : "14.1";
    }

    /**
     * Setter method of syncLookback for {@link EmailConfigExchange} object.
     *
     * @param syncLookback syncLookback of {@link EmailConfigExchange}. Int type.
     */
    public void setSyncLookback(int syncLookback) {
        this.mSyncLookback = syncLookback;
    }

    /**
     * Setter of vibrateOnMail for {@link EmailConfigExchange} object.
     *
     * @param vibrateOnMail vibrateOnMail of {@link EmailConfigExchange} object.
     *                      boolean type.
     */
    public void setVibrateOnMail(boolean vibrateOnMail) {
        this.mVibrateOnMail = vibrateOnMail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes the type and the common fields first, then the Exchange fields
        // follow in the order the parcel constructor reads them.
        super.writeToParcel(dest, flags, AccountType.ACCOUNT_TYPE_EAS);

        dest.writeString(mDomainName);
        dest.writeString(mProtocolVersion);
        dest.writeInt(mSyncLookback);
        dest.writeString(mClientCertAlias);
        // Written as 1 or 0, since the parcel carries the boolean as an int.
        dest.writeInt(mVibrateOnMail ? 1 : 0);
    }
}
