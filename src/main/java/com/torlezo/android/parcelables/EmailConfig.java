package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is general email configuration holder class. Specific configuration functionality is provided
 * by subclasses.
 * <p>
 */
public abstract class EmailConfig implements Parcelable {


    /**
     * No security or authentication flags set.
     */
    public static final int AUTH_NONE = 0;

    /**
     * Use SSL/TLS encryption for client/server communications.
     */
    public static final int AUTH_SSL_TLS = 1;

    /**
     * Use STARTTLS for client/server communications.
     */
    public static final int AUTH_STARTTLS = 2;

    /**
     * Authenticate with a password.
     */
    public static final int AUTH_PWD = 4;

    /**
     * Use SSL/TLS encryption for client/server communications and trust all
     * server certificates.
     */
    public static final int AUTH_SSL_TLS_ALL = 9;

    /**
     * Use STARTTLS for client/server communications and trust all
     * server certificates.
     */
    public static final int AUTH_STARTTLS_ALL = 10;

    /**
     * Each flag is one bit, and the public AUTH values are built from them: 9 is SSL (1) plus
     * trust-all (8), and 10 is TLS (2) plus trust-all (8).
     */
    private static final int FLAG_NONE = 0;
    private static final int FLAG_SSL = 1;
    private static final int FLAG_TLS = 2;
    private static final int FLAG_AUTHENTICATE = 4;
    private static final int FLAG_TRUST_ALL = 8;

    /**
     * Sync interval value used for push (instead of polling).
     */
    public static final int INTERVAL_AUTO_PUSH = -2;
    /**
     * Sync interval value used for manual (never poll for new mail).
     */
    public static final int INTERVAL_NEVER = -1;
    /**
     * Sync interval value used for sync check every 5 minutes.
     */
    public static final int INTERVAL_FIVE_MINS = 5;
    /**
     * Sync interval value used for sync check every 10 minutes.
     */
    public static final int INTERVAL_TEN_MINS = 10;
    /**
     * Sync interval value used for sync check every 15 minutes.
     */
    public static final int INTERVAL_FIFTEEN_MINS = 15;
    /**
     * Sync interval value used for sync check every 30 minutes.
     */
    public static final int INTERVAL_THIRTY_MINS = 30;
    /**
     * Sync interval value used for sync check every hour.
     */
    public static final int INTERVAL_ONE_HOUR = 60;

    /**
     * Every string field except those set by the copy and parcel constructors is normalised from
     * null to an empty string, so getters normally return non-null.
     */
    private AccountType mType;
    private long mId;
    private String mDisplayName;
    private String mUsername;
    private String mEmailAddress;
    private String mPwd;
    private String mIncomingServerAddress;
    private int mIncomingPort;
    private int mIncomingAuth;
    private String mSenderName;
    private String mSignature;
    private int mSyncInterval;


    /**
     * Creates the matching EmailConfig subclass from a parcel, chosen by the account type
     * written first.
     */
    public static final Parcelable.Creator<EmailConfig> CREATOR = new Parcelable.Creator<EmailConfig>() {

        @Override
        public EmailConfig createFromParcel(final Parcel source) {
            EmailConfig config = null;

            // The account type is written first by writeToParcel(dest, flags, type), and it picks
            // the subclass creator, which then reads the remaining fields from the same parcel. A
            // null type throws NullPointerException in the switch. ACCOUNT_TYPE_UNKNOWN reaches
            // the default and throws.
            AccountType type = (AccountType) source.readSerializable();
            Parcelable.Creator<? extends EmailConfig> creator = null;

            switch (type) {
                case ACCOUNT_TYPE_EAS:
                    creator = EmailConfigExchange.CREATOR;
                    break;
                case ACCOUNT_TYPE_IMAP:
                    creator = EmailConfigImap.CREATOR;
                    break;
                case ACCOUNT_TYPE_POP3:
                    creator = EmailConfigPop3.CREATOR;
                    break;
                default:
                    throw new RuntimeException("Bad EmailConfig Parcel");
            }
            // The subclass creator calls EmailConfig(Parcel, AccountType), which reads the common
            // fields right after the type just consumed here.
            config = creator.createFromParcel(source);

            return config;
        }

        @Override
        public EmailConfig[] newArray(final int size) {
            return new EmailConfig[size];
        }
    };

    /**
     * Constructor of class.
     * <p>
     * Grouping Email Configuration for all accounts.
     *
     * @param type           Account type value for {@link EmailConfig} object.
     *                       {@link AccountType} type
     * @param id             id of {@link EmailConfig} object.
     * @param displayName    displayName of {@link EmailConfig} object.
     * @param username       username of {@link EmailConfig} object.
     * @param emailAddress   emailAddress of {@link EmailConfig} object.
     * @param pwd            pwd of {@link EmailConfig} object.
     * @param incomingServer incomingServer of {@link EmailConfig} object.
     * @param incomingPort   incomingPort of {@link EmailConfig} object.
     * @param incomingAuth   incomingAuth of {@link EmailConfig} object.
     * @param senderName     senderName of {@link EmailConfig} object.
     * @param signature      signature of {@link EmailConfig} object.
     * @param syncInterval   syncInterval of {@link EmailConfig} object.
     */
    protected EmailConfig(final EmailConfig.AccountType type, final long id,
                          final String displayName, final String username, final String emailAddress, final String pwd,
                          final String incomingServer, final int incomingPort, final int incomingAuth,
                          final String senderName, final String signature, final int syncInterval) {
        super();
        this.mType = type;
        this.mId = id;
        this.mDisplayName = displayName != null ? displayName : "";
        this.mUsername = username != null ? username : "";
        this.mEmailAddress = emailAddress != null ? emailAddress : "";
        this.mPwd = pwd != null ? pwd : "";
        this.mIncomingServerAddress = incomingServer != null ? incomingServer : "";
        this.mIncomingPort = incomingPort;
        this.mIncomingAuth = incomingAuth;
        this.mSenderName = senderName != null ? senderName : "";
        this.mSignature = signature != null ? signature : "";
        this.mSyncInterval = syncInterval;
    }

    /**
     * Constructor of class.
     * <p>
     * Grouping Email Configuration for all accounts.
     *
     * @param type               Account type value for {@link EmailConfig} object.
     *                           {@link AccountType} type
     * @param displayName        displayName of {@link EmailConfig} object.
     * @param username           username of {@link EmailConfig} object.
     * @param emailAddress       emailAddress of {@link EmailConfig} object.
     * @param pwd                pwd of {@link EmailConfig} object.
     * @param incomingServerAddr incomingServer of {@link EmailConfig} object.
     * @param incomingPort       incomingPort of {@link EmailConfig} object.
     * @param incomingAuth       incomingAuth of {@link EmailConfig} object.
     * @param senderName         senderName of {@link EmailConfig} object.
     * @param signature          signature of {@link EmailConfig} object.
     * @param syncInterval       syncInterval of {@link EmailConfig} object.
     */
    protected EmailConfig(final EmailConfig.AccountType type,
                          final String displayName, final String username, final String emailAddress, final String pwd,
                          final String incomingServerAddr, final int incomingPort, final int incomingAuth,
                          final String senderName, final String signature, final int syncInterval) {
        super();
        this.mType = type;
        // Without an id, this constructor always sets -1.
        this.mId = -1;
        this.mDisplayName = displayName != null ? displayName : "";
        this.mUsername = username != null ? username : "";
        this.mEmailAddress = emailAddress != null ? emailAddress : "";
        this.mPwd = pwd != null ? pwd : "";
        this.mIncomingServerAddress = incomingServerAddr != null ? incomingServerAddr : "";
        this.mIncomingPort = incomingPort;
        this.mIncomingAuth = incomingAuth;
        this.mSenderName = senderName != null ? senderName : "";
        this.mSignature = signature != null ? signature : "";
        this.mSyncInterval = syncInterval;

    }

    /**
     * Constructor of class.
     * <p>
     * Grouping Email Configuration for all accounts.
     *
     * @param emailConfig emailConfig of {@link EmailConfig} object.
     */
    protected EmailConfig(final EmailConfig emailConfig) {

        super();
        // Values are taken through the getters as they are, with no null normalisation; they are
        // already normalised unless they came from a parcel.
        this.mType = emailConfig.getType();
        this.mId = emailConfig.getId();
        this.mDisplayName = emailConfig.getDisplayName();
        this.mUsername = emailConfig.getUsername();
        this.mEmailAddress = emailConfig.getEmailAddress();
        this.mPwd = emailConfig.getPwd();
        this.mIncomingServerAddress = emailConfig.getIncomingServerAddress();
        this.mIncomingPort = emailConfig.getIncomingPort();
        this.mIncomingAuth = emailConfig.getIncomingAuth();
        this.mSenderName = emailConfig.getSenderName();
        this.mSignature = emailConfig.getSignature();
        this.mSyncInterval = emailConfig.getSyncInterval();
    }

    /**
     * CONSTRUCTOR method.
     *
     * @param source {@link Parcel}
     * @param type   {@link AccountType}
     */
    protected EmailConfig(final Parcel source, final AccountType type) {
        // The type is not read here, because the caller already consumed it. Fields are read in
        // exactly the order writeToParcel writes them, and the subclass reads its own fields after
        // this. Strings are taken from the parcel as they are, so nulls are not replaced with
        // empty strings.
        mType = type;
        mId = source.readLong();
        mDisplayName = source.readString();
        mUsername = source.readString();
        mEmailAddress = source.readString();
        mPwd = source.readString();
        mIncomingServerAddress = source.readString();
        mIncomingPort = source.readInt();
        mIncomingAuth = source.readInt();
        mSenderName = source.readString();
        mSignature = source.readString();
        mSyncInterval = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter method of displayName for {@link EmailConfig} object dest name.
     *
     * @return Display name of {@link EmailConfig}. String type.
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Getter method of emailAddress for {@link EmailConfig} object dest address.
     *
     * @return Email address of {@link EmailConfig} object. String type.
     */
    public String getEmailAddress() {
        return mEmailAddress;
    }

    /**
     * Getter method of id for {@link EmailConfig} object.
     *
     * @return Id of {@link EmailConfig} object. Long type.
     */
    public long getId() {
        return mId;
    }

    /**
     * Getter method of incomingAuth for {@link EmailConfig} object dest incomingAuth.
     *
     * @return Incoming server incomingAuth of {@link EmailConfig} object. Int type.
     */
    public int getIncomingAuth() {
        return mIncomingAuth;
    }

    /**
     * Getter method of incomingPort for {@link EmailConfig} object dest incomingPort.
     *
     * @return Incoming server incomingPort of {@link EmailConfig} object. Int type.
     */
    public int getIncomingPort() {
        return mIncomingPort;
    }

    /**
     * Getter method of incomingServerAddress for {@link EmailConfig} object dest address.
     *
     * @return Incoming server Address of {@link EmailConfig} object. String type.
     */
    public String getIncomingServerAddress() {
        return mIncomingServerAddress;
    }

    /**
     * Getter method of pwd for {@link EmailConfig} object dest pwd.
     *
     * @return Password of {@link EmailConfig} object. String type.
     */
    public String getPwd() {
        return mPwd;
    }

    /**
     * Getter method of senderName for {@link EmailConfig} object dest senderName.
     *
     * @return senderName of {@link EmailConfig} object. String type.
     */
    public String getSenderName() {
        return mSenderName;
    }

    /**
     * Getter method of signature for {@link EmailConfig} object.
     *
     * @return Signature of {@link EmailConfig} object. String type.
     */
    public String getSignature() {
        return mSignature;
    }

    /**
     * Getter method of syncInterval for {@link EmailConfig} object.
     *
     * @return syncInterval of {@link EmailConfig} object. Int type.
     */
    public int getSyncInterval() {
        return mSyncInterval;
    }

    /**
     * Getter method of type for {@link EmailConfig} object dest type.
     *
     * @return Type of {@link EmailConfig} object. {@link AccountType} type.
     */
    public AccountType getType() {
        return mType;
    }

    /**
     * Getter method of userName for {@link EmailConfig} object dest name.
     *
     * @return User name of {@link EmailConfig}. String type.
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Setter method of displayName for {@link EmailConfig} object.
     *
     * @param name displayName of {@link EmailConfig} object.
     *             String type.
     */
    public void setDisplayName(final String name) {
        this.mDisplayName = name != null ? name : "";
    }

    /**
     * Setter method of emailAddress for {@link EmailConfig} object.
     *
     * @param emailAddress emailAddress of {@link EmailConfig} object.
     *                     String type.
     */
    public void setEmailAddress(final String emailAddress) {
        this.mEmailAddress = emailAddress != null ? emailAddress : "";
    }

    /**
     * Setter method of incomingAuth for {@link EmailConfig} object.
     *
     * @param incomingAuth incomingAuth of {@link EmailConfig} object.
     *                     Int type.
     */
    public void setIncomingAuth(final int incomingAuth) {
        this.mIncomingAuth = incomingAuth;
    }

    /**
     * Setter method of incomingPort for {@link EmailConfig} object.
     *
     * @param incomingPort incomingPort of {@link EmailConfig} object.
     *                     Int type.
     */
    public void setIncomingPort(final int incomingPort) {
        this.mIncomingPort = incomingPort;
    }

    /**
     * Setter method of incomingServerAddres for {@link EmailConfig} object.
     *
     * @param incomingServerAddr incomingServerAddr of {@link EmailConfig} object.
     *                           String type.
     */
    public void setIncomingServerAddress(final String incomingServerAddr) {
        this.mIncomingServerAddress = incomingServerAddr != null ? incomingServerAddr : "";
    }

    /**
     * Setter method of pwd for {@link EmailConfig} object.
     *
     * @param pwd pwd of {@link EmailConfig} object.
     *            String type.
     */
    public void setPwd(final String pwd) {
        this.mPwd = pwd != null ? pwd : "";
    }

    /**
     * Setter method of senderName for {@link EmailConfig} object.
     *
     * @param senderName senderName of {@link EmailConfig} object.
     *                   String type.
     */
    public void setSenderName(final String senderName) {
        this.mSenderName = senderName != null ? senderName : "";
    }

    /**
     * Setter method of signature for {@link EmailConfig} object.
     *
     * @param signature signature of {@link EmailConfig} object.
     *                  String type.
     */
    public void setSignature(final String signature) {
        this.mSignature = signature != null ? signature : "";
    }

    /**
     * Setter method of syncInterval for {@link EmailConfig} object.
     *
     * @param syncInterval syncInterval of {@link EmailConfig} object.
     *                     Int type.
     */
    public void setSyncInterval(final int syncInterval) {
        this.mSyncInterval = syncInterval;
    }

    /**
     * Setter method of userName for {@link EmailConfig} object.
     *
     * @param userName userName of {@link EmailConfig} object.
     *                 String type.
     */
    public void setUsername(final String userName) {
        this.mUsername = userName != null ? userName : "";
    }

    /**
     * Subclasses must write through writeToParcel(dest, flags, type) so the type comes first,
     * because CREATOR depends on it.
     */
    @Override
    public abstract void writeToParcel(Parcel dest, int flags);

    /**
     * Writes the account type followed by the common fields to a parcel; used by subclasses.
     *
     * @param dest  Parcel object to write the EmailConfig object into
     * @param flags Additional flags for how to write the object
     * @param type  Account type written first
     */
    protected void writeToParcel(final Parcel dest, final int flags, final AccountType type) {
        // The type is sent as a Serializable, and CREATOR reads it back with readSerializable.
        // Everything after must match the field order of EmailConfig(Parcel, AccountType).
        dest.writeSerializable(type);
        dest.writeLong(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mUsername);
        dest.writeString(mEmailAddress);
        dest.writeString(mPwd);
        dest.writeString(mIncomingServerAddress);
        dest.writeInt(mIncomingPort);
        dest.writeInt(mIncomingAuth);
        dest.writeString(mSenderName);
        dest.writeString(mSignature);
        dest.writeInt(mSyncInterval);
    }

    /**
     * AccountType enum.
     */
    public enum AccountType {
        /**
         * Microsoft Exchange account type.
         */
        ACCOUNT_TYPE_EAS("eas"),
        /**
         * POP3 Mail account type.
         */
        ACCOUNT_TYPE_POP3("pop3"),
        /**
         * IMAP Mail account type.
         */
        ACCOUNT_TYPE_IMAP("imap"),
        /**
         * Unknown account type.
         */
        ACCOUNT_TYPE_UNKNOWN("");


        private final String mAccountType;

        private AccountType(final String clientType) {
            mAccountType = clientType;
        }

        /**
         * Returns an enum of type based on the given string.
         * If the given string is null, or not a valid type then it returns with the value
         * {@link #ACCOUNT_TYPE_UNKNOWN}.
         *
         * @param value String to convert
         * @return new AccountType based of the given argument
         */
        public static AccountType toEnum(final String value) {
            if (value != null) {
                for (final AccountType accountTypeObj : AccountType.values()) {
                    // Matching ignores case. An empty string matches ACCOUNT_TYPE_UNKNOWN, whose
                    // name is empty.
                    if (value.equalsIgnoreCase(accountTypeObj.mAccountType)) {
                        return accountTypeObj;
                    }
                }
            }
            // Null and unmatched strings both give ACCOUNT_TYPE_UNKNOWN.
            return AccountType.ACCOUNT_TYPE_UNKNOWN;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return this.mAccountType;
        }
    }

}
