/*
 * Describes one mobile APN entry with its net id, carrier codes, login, proxy, MMS and protocol
 * settings, and moves it between processes as a Parcelable. Both constructors apply the same
 * defaults: most strings become empty instead of null, the two protocols default to "IP", and the
 * auth and bearer enums fall back to their unset values, while mcc and mnc are stored as given.
 * writeToParcel and CREATOR share one fixed field order, with the enums sent as Serializable. The
 * nested AuthType and BearerType enums map string codes to constants through toEnum and back
 * through toString.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileApnConfig implements Parcelable {

  public static final Parcelable.Creator<MobileApnConfig> CREATOR = new Parcelable.Creator<MobileApnConfig>() {
    @Override public MobileApnConfig createFromParcel(Parcel source){

      // The read order here must match writeToParcel field by field; adding or moving a field in
      // one place and not the other shifts every later value.
      long netId = source.readLong();
      String name = source.readString();
      String mcc = source.readString();
      String mnc = source.readString();
      String apn = source.readString();
      String user = source.readString();
      String server = source.readString();
      String password = source.readString();
      String proxy = source.readString();
      String port = source.readString();
      String mmsProxy = source.readString();
      String mmsPort = source.readString();
      String mmsc = source.readString();
      // Enums travel as Serializable, so a null written for them comes back as null, and the
      // constructor then substitutes the unset default.
      AuthType authType = (AuthType) source.readSerializable();
      String type = source.readString();
      String protocol = source.readString();
      String roamingProtocol = source.readString();
      BearerType bearer = (BearerType) source.readSerializable();

      // A net id of -1 marks an entry without an assigned id. That case goes to the constructor
      // that sets -1 itself, so both branches keep the value that was read.
      if(netId != -1){

        return new MobileApnConfig(netId, name, mcc, mnc, apn, user, server, password, proxy, port, mmsProxy, mmsPort,
                                   mmsc, authType, type, protocol, roamingProtocol, bearer);
      }
      else{

        return new MobileApnConfig(name, mcc, mnc, apn, user, server, password, proxy, port, mmsProxy, mmsPort, mmsc,
                                   authType, type, protocol, roamingProtocol, bearer);
      }
    }

    @Override public MobileApnConfig[] newArray(int size){

      return new MobileApnConfig[size];
    }
  };

  /**
   * Holds -1 when the entry was built without a net id.
   */
  private long mNetId;
  private String mName;
  private String mMcc;
  private String mMnc;
  private String mApn;
  private String mUser;
  private String mServer;
  private String mPassword;
  private String mProxy;
  private String mPort;
  private String mMmsProxy;
  private String mMmsPort;
  private String mMmsc;

  /**
   * Not null after construction, since both constructors replace null with AUTHTYPE_UNSET, but
   * setAuthType can still store null.
   */
  private AuthType mAuthType;
  private String mType;
  private String mProtocol;
  private String mRoamingProtocol;
  private BearerType mBearer;

  public MobileApnConfig(long netId, String name, String mcc, String mnc, String apn, String user, String server,
                         String password, String proxy, String port, String mmsProxy, String mmsPort, String mmsc,
                         AuthType authType, String type, String protocol, String roamingProtocol, BearerType bearer){

    this.mNetId = netId;
    this.mName = name == null ? "" : name;
    // mcc and mnc are the only strings stored as given, so unlike the others they may be null.
    this.mMcc = mcc;
    this.mMnc = mnc;
    this.mApn = apn == null ? "" : apn;
    this.mUser = user == null ? "" : user;
    this.mServer = server == null ? "" : server;
    this.mPassword = password == null ? "" : password;
    this.mProxy = proxy == null ? "" : proxy;
    this.mPort = port == null ? "" : port;
    this.mMmsProxy = mmsProxy == null ? "" : mmsProxy;
    this.mMmsPort = mmsPort == null ? "" : mmsPort;
    this.mMmsc = mmsc == null ? "" : mmsc;
    this.mAuthType = authType == null ? AuthType.AUTHTYPE_UNSET : authType;
    this.mType = type == null ? "" : type;
    // Blank or whitespace-only input also counts as missing, so " " and "" become "IP" just like
    // null, while a non-blank value is stored untrimmed; for example, " IPV6" keeps its leading
    // space.
    this.mProtocol = protocol == null || protocol.trim().isEmpty() ? "IP" : protocol;
    this.mRoamingProtocol = roamingProtocol == null || roamingProtocol.trim().isEmpty() ? "IP" : roamingProtocol;
    this.mBearer = bearer == null ? BearerType.BEARERTYPE_UNSPECIFIED : bearer;
  }

  /**
   * Same defaults as the constructor above, with the net id fixed at -1.
   */
  public MobileApnConfig(String name, String mcc, String mnc, String apn, String user, String server,
                         String password, String proxy, String port, String mmsProxy, String mmsPort, String mmsc,
                         AuthType authType, String type, String protocol, String roamingProtocol, BearerType bearer){

    this.mNetId = -1;
    this.mName = name == null ? "" : name;
    this.mMcc = mcc;
    this.mMnc = mnc;
    this.mApn = apn == null ? "" : apn;
    this.mUser = user == null ? "" : user;
    this.mServer = server == null ? "" : server;
    this.mPassword = password == null ? "" : password;
    this.mProxy = proxy == null ? "" : proxy;
    this.mPort = port == null ? "" : port;
    this.mMmsProxy = mmsProxy == null ? "" : mmsProxy;
    this.mMmsPort = mmsPort == null ? "" : mmsPort;
    this.mMmsc = mmsc == null ? "" : mmsc;
    this.mAuthType = authType == null ? AuthType.AUTHTYPE_UNSET : authType;
    this.mType = type == null ? "" : type;
    this.mProtocol = protocol == null || protocol.trim().isEmpty() ? "IP" : protocol;
    this.mRoamingProtocol = roamingProtocol == null || roamingProtocol.trim().isEmpty() ? "IP" : roamingProtocol;
    this.mBearer = bearer == null ? BearerType.BEARERTYPE_UNSPECIFIED : bearer;
  }

  @Override public int describeContents(){

    return 0;
  }

  public String getApn(){

    return mApn;
  }

  public AuthType getAuthType(){

    return mAuthType;
  }

  public BearerType getBearer(){

    return mBearer;
  }

  public String getMcc(){

    return mMcc;
  }

  public String getMmsPort(){

    return mMmsPort;
  }

  public String getMmsProxy(){

    return mMmsProxy;
  }

  public String getMmsc(){

    return mMmsc;
  }

  public String getMnc(){

    return mMnc;
  }

  public String getName(){

    return mName;
  }

  public long getNetId(){

    return mNetId;
  }

  public String getPassword(){

    return mPassword;
  }

  public String getPort(){

    return mPort;
  }

  public String getProtocol(){

    return mProtocol;
  }

  public String getProxy(){

    return mProxy;
  }

  public String getRoamingProtocol(){

    return mRoamingProtocol;
  }

  public String getServer(){

    return mServer;
  }

  public String getType(){

    return mType;
  }

  public String getUser(){

    return mUser;
  }

  /**
   * The setters store values as given, without the null-to-empty or default substitution the
   * constructors apply.
   */
  public void setApn(String apn){

    this.mApn = apn;
  }

  public void setAuthType(AuthType authType){

    this.mAuthType = authType;
  }

  public void setBearer(BearerType bearer){

    this.mBearer = bearer;
  }

  public void setMcc(String mcc){

    this.mMcc = mcc;
  }

  public void setMmsPort(String mmsPort){

    this.mMmsPort = mmsPort;
  }

  public void setMmsProxy(String mmsProxy){

    this.mMmsProxy = mmsProxy;
  }

  public void setMmsc(String mmsc){

    this.mMmsc = mmsc;
  }

  public void setMnc(String mnc){

    this.mMnc = mnc;
  }

  public void setName(String name){

    this.mName = name;
  }

  public void setPassword(String password){

    this.mPassword = password;
  }

  public void setPort(String port){

    this.mPort = port;
  }

  public void setProtocol(String protocol){

    this.mProtocol = protocol;
  }

  public void setProxy(String proxy){

    this.mProxy = proxy;
  }

  public void setRoamingProtocol(String roamingProtocol){

    this.mRoamingProtocol = roamingProtocol;
  }

  public void setServer(String server){

    this.mServer = server;
  }

  public void setType(String type){

    this.mType = type;
  }

  public void setUser(String user){

    this.mUser = user;
  }

  /**
   * Writes in the order CREATOR reads; the net id comes first because createFromParcel reads it to
   * choose a constructor.
   */
  @Override public void writeToParcel(Parcel dest, int flags){

    dest.writeLong(mNetId);
    dest.writeString(mName);
    dest.writeString(mMcc);
    dest.writeString(mMnc);
    dest.writeString(mApn);
    dest.writeString(mUser);
    dest.writeString(mServer);
    dest.writeString(mPassword);
    dest.writeString(mProxy);
    dest.writeString(mPort);
    dest.writeString(mMmsProxy);
    dest.writeString(mMmsPort);
    dest.writeString(mMmsc);
    dest.writeSerializable(mAuthType);
    dest.writeString(mType);
    dest.writeString(mProtocol);
    dest.writeString(mRoamingProtocol);
    dest.writeSerializable(mBearer);
  }

  /**
   * Each constant carries a string code, and toString returns that code rather than the constant
   * name, so string concatenation and String.valueOf yield the code.
   */
  public enum AuthType {

    AUTHTYPE_UNSET("-1"),
    AUTHTYPE_NONE("0"),
    AUTHTYPE_PAP("1"),
    AUTHTYPE_CHAP("2"),
    AUTHTYPE_PAP_OR_CHAP("3");

    private final String mAuthType;

    AuthType(String authType){

      this.mAuthType = authType;
    }

    /**
     * Scans every constant for a code equal to the input, ignoring case. For example, "2" gives
     * AUTHTYPE_CHAP, while null or an unmatched string such as "7" gives AUTHTYPE_UNSET.
     */
    public static AuthType toEnum(String authType){

      if(authType != null){

        for(AuthType type : AuthType.values()){

          if(authType.equalsIgnoreCase(type.mAuthType)){

            return type;
          }
        }
      }
      return AUTHTYPE_UNSET;
    }

    @Override public String toString(){

      return this.mAuthType;
    }
  }

  /**
   * Same code-string scheme as AuthType, with BEARERTYPE_UNSPECIFIED as the fallback.
   */
  public enum BearerType {

    BEARERTYPE_LTE("14"),
    BEARERTYPE_EHRPD("13"),
    BEARERTYPE_UNSPECIFIED("0");

    private final String mBearerType;

    BearerType(String type){

      this.mBearerType = type;
    }

    /**
     * Case-insensitive lookup by code: "14" gives BEARERTYPE_LTE, and null or any unmatched code
     * gives BEARERTYPE_UNSPECIFIED.
     */
    public static BearerType toEnum(String bearerType){

      if(bearerType != null){

        for(BearerType type : BearerType.values()){

          if(bearerType.equalsIgnoreCase(type.mBearerType)){

            return type;
          }
        }
      }
      return BEARERTYPE_UNSPECIFIED;
    }

    @Override public String toString(){

      return this.mBearerType;
    }
  }
}
