package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This BlackWhiteItem class allows updating BlackWhiteItem (packagename / appname / wifi name /
 * ethernet name etc).
 * <p>
 */
public class BlackWhiteItem implements Parcelable {

    /**
     * Constant value for if You want to blackwhite all packages or permission.
     */
    public static final String BLACKWHITEKEY_ALL = "blackwhitekey_all";
    /**
     * Constant value for if You want to blackwhite all packages or permission.
     */
    public static final String BLACKWHITEVALUE_ALL = "blackwhitevalue_all";

    /**
     * Type and tag are stored as given and may be null, but writeToParcel calls toString on both,
     * so a null type or tag fails only when the item is parcelled.
     */
    private final BlackWhiteType mType;
    private final BlackWhiteTag mTag;
    private final String mKey;
    private final String mValue;

    /**
     * Constructor of classes.
     *
     * @param type type for BlackWhiteItem.
     */
    public BlackWhiteItem(final BlackWhiteType type) {
        // With only a type, the item covers every tag, key and value, using the shared "all"
        // constants.
        this(type, BlackWhiteTag.BLACKWHITETAG_ALL, BLACKWHITEKEY_ALL, BLACKWHITEVALUE_ALL);
    }

    /**
     * Constructor of classes.
     *
     * @param type type for BlackWhiteItem.
     * @param tag  tag for BlackWhiteItem.
     */
    public BlackWhiteItem(final BlackWhiteType type, final BlackWhiteTag tag) {
        this(type, tag, BLACKWHITEKEY_ALL, BLACKWHITEVALUE_ALL);
    }

    /**
     * Constructor of classes.
     *
     * @param type type for BlackWhiteItem.
     * @param tag  tag for BlackWhiteItem.
     * @param key  key for BlackWhiteItem. Key can not be null or empty string.
     */
    public BlackWhiteItem(final BlackWhiteType type, final BlackWhiteTag tag, final String key) {
        this(type, tag, key, BLACKWHITEVALUE_ALL);
    }

    /**
     * Constructor of classes.
     *
     * @param type  type for BlackWhiteItem.
     * @param tag   tag for BlackWhiteItem.
     * @param key   key for BlackWhiteItem. Key can not be null or empty string.
     * @param value value for BlackWhiteItem.
     */
    public BlackWhiteItem(final BlackWhiteType type, final BlackWhiteTag tag,
                          final String key, final String value) {
        super();

        // The key is checked after trimming, so a key of only spaces is rejected too; the key
        // itself is kept untrimmed.
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("key can not be null or empty string.");
        }

        mType = type;
        mTag = tag;
        mKey = key;
        // A null value is stored as an empty string, so getValue never returns null.
        mValue = value != null ? value : "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Getter of key.
     *
     * @return key.
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Getter of tag.
     *
     * @return tag.
     */
    public BlackWhiteTag getTag() {
        return mTag;
    }

    /**
     * Getter of type.
     *
     * @return type.
     */
    public BlackWhiteType getType() {
        return mType;
    }

    /**
     * Getter of value.
     *
     * @return value.
     */
    public String getValue() {
        return mValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The write order type, tag, key, value must match the read order in CREATOR. Enums are
        // sent by their lower-case names, not by ordinal, so reordering the enum constants does
        // not break parcels.
        dest.writeString(mType.toString());
        dest.writeString(mTag.toString());
        dest.writeString(mKey);
        dest.writeString(mValue);

    }

    /**
     * CREATOR interface creates a BlackWhiteItem object from a parcel created by writeToParcel.
     */
    public static final Parcelable.Creator<BlackWhiteItem> CREATOR = new Parcelable.Creator<BlackWhiteItem>() {

        @Override
        public BlackWhiteItem createFromParcel(final Parcel source) {
            // The four reads must stay in the same order as writeToParcel. An unknown type or tag
            // string becomes the UNKNOWN constant, not an error. A null key still fails in the
            // constructor, so a parcel with a null or blank key throws IllegalArgumentException.
            final String type = source.readString();
            final String tag = source.readString();
            final String key = source.readString();
            final String value = source.readString();
            return new BlackWhiteItem(BlackWhiteType.toEnum(type), BlackWhiteTag.toEnum(tag), key, value);
        }

        @Override
        public BlackWhiteItem[] newArray(final int size) {
            return new BlackWhiteItem[size];
        }
    };

    /**
     * BlackWhiteType enum.
     */
    public enum BlackWhiteType {
        /**
         * BLACKWHITETYPE_UNKNOWN.
         */
        BLACKWHITETYPE_UNKNOWN("blackwhitetype_unknown"),
        /**
         * BLACKWHITETYPE_BLACKLIST.
         */
        BLACKWHITETYPE_BLACKLIST("blackwhitetype_blacklist"),
        /**
         * BLACKWHITETYPE_WHITELIST.
         */
        BLACKWHITETYPE_WHITELIST("blackwhitetype_whitelist"),
        /**
         * BLACKWHITETYPE_ALL.
         */
        BLACKWHITETYPE_ALL("blackwhitetype_all");

        private final String mBlackWhiteType;

        private BlackWhiteType(final String blackwhiteType) {
            mBlackWhiteType = blackwhiteType;
        }

        /**
         * Returns an enum of type based on the given string.
         * If the given string is null, or not a valid type then it returns with the value
         * {@link #BLACKWHITETYPE_UNKNOWN}.
         *
         * @param value String to convert
         * @return new BlackWhiteType based of the given argument
         */
        public static BlackWhiteType toEnum(final String value) {
            if (value != null) {
                for (final BlackWhiteType blackWhiteTypeObj : BlackWhiteType.values()) {
                    // Matching ignores case, so "BLACKWHITETYPE_WHITELIST" and
                    // "blackwhitetype_whitelist" both give the whitelist type.
                    if (value.equalsIgnoreCase(blackWhiteTypeObj.mBlackWhiteType)) {
                        return blackWhiteTypeObj;
                    }
                }
            }
            // Null and unmatched strings both end up here.
            return BlackWhiteType.BLACKWHITETYPE_UNKNOWN;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return this.mBlackWhiteType;
        }
    }

    /**
     * BlackWhiteTag enum.
     */
    public enum BlackWhiteTag {
        /**
         * Constant value for an unknown tag.
         */
        BLACKWHITETAG_UNKNOWN("blackwhitetag_unknown"),
        /**
         * Constant value for an application install.
         */
        BLACKWHITETAG_INSTALL("blackwhitetag_install"),
        /**
         * Constant value for white/black list APN
         */
        BLACKWHITETAG_WIFI_APN_CONNECTION("blackwhitetag_wifi_apn_connection"),
        /**
         * Constant value for white/black list DNS
         */
        BLACKWHITETAG_WIFI_DNS("blackwhitetag_wifi_dns"),
        /**
         * Constant value for white/black list permission
         */
        BLACKWHITETAG_PERMISSION("blackwhitetag_permission"),
        /**
         * Constant value for if You want to filter different kinds of state.
         */
        BLACKWHITETAG_ALL("blackwhitetag_all");

        private final String mBlackWhiteTag;

        private BlackWhiteTag(final String blackwhiteTag) {
            mBlackWhiteTag = blackwhiteTag;
        }

        /**
         * Returns an enum of type based on the given string.
         * If the given string is null, or not a valid type then it returns with the value
         * {@link #BLACKWHITETAG_UNKNOWN}.
         *
         * @param value String to convert
         * @return new BlackWhiteTag based of the given argument
         */
        public static BlackWhiteTag toEnum(final String value) {
            if (value != null) {
                for (final BlackWhiteTag blackWhiteTagObj : BlackWhiteTag.values()) {
                    // Matching ignores case, the same as BlackWhiteType.toEnum.
                    if (value.equalsIgnoreCase(blackWhiteTagObj.mBlackWhiteTag)) {
                        return blackWhiteTagObj;
                    }
                }
            }
            // Null and unmatched strings both give BLACKWHITETAG_UNKNOWN.
            return BlackWhiteTag.BLACKWHITETAG_UNKNOWN;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return this.mBlackWhiteTag;
        }
    }
}
