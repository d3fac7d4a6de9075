/*
 * Holds the settings of an IMAP mail account. The incoming part goes to the EmailConfig base
 * together with the IMAP account type, and this class adds the outgoing server address, port, auth
 * value and a login flag. Objects come from one of two public constructors (with or without an
 * account id), from a copy constructor, or from CREATOR, which rebuilds them from a Parcel written
 * by writeToParcel. Base fields are written and read first, then the four outgoing fields in a
 * fixed order, so the Parcel constructor and writeToParcel must change together.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmailConfigImap extends EmailConfig {

  /**
   * Rebuilds instances through the private Parcel constructor; newArray only allocates an array of
   * nulls for the framework to fill.
   */
  public static final Parcelable.Creator<EmailConfigImap> CREATOR = new Parcelable.Creator<EmailConfigImap>() {

    @Override
    public EmailConfigImap createFromParcel(Parcel source){

      return new EmailConfigImap(source);
    }

    @Override
    public EmailConfigImap[] newArray(int size){

      return new EmailConfigImap[size];
    }
  };
  /**
   * The constructors and the setter replace null with an empty string, so values set through them
   * are never null.
   */
  private String mOutgoingServerAddress;
  private int mOutgoingPort;
  private int mOutgoingAuth;
  private boolean mRequireLogin;

  /**
   * Used when the account already has an id; the overload below omits the id and leaves it to the
   * base class.
   */
  public EmailConfigImap(long accountId, String displayName, String address, String userName,
                         String password, String incomingServerAddress,
                         int incomingPort, int incomingAuth, String incomingSecurityType, String inbox, int syncWindow,
                         String outgoingServerAddress, int outgoingPort, int outgoingAuth, boolean requireLogin){

    super(EmailConfig.AccountType.ACCOUNT_TYPE_IMAP, accountId, displayName, address, userName, password,
          incomingServerAddress, incomingPort, incomingAuth, incomingSecurityType, inbox, syncWindow);
    this.mOutgoingServerAddress = outgoingServerAddress == null ? "" : outgoingServerAddress;
    this.mOutgoingPort = outgoingPort;
    this.mOutgoingAuth = outgoingAuth;
    this.mRequireLogin = requireLogin;
  }

  /**
   * Same outgoing defaults as the constructor above; only the base call differs, since it passes
   * no account id.
   */
  public EmailConfigImap(String displayName, String address, String userName,
                         String password, String incomingServerAddress,
                         int incomingPort, int incomingAuth, String incomingSecurityType, String inbox, int syncWindow,
                         String outgoingServerAddress, int outgoingPort, int outgoingAuth, boolean requireLogin){

    super(EmailConfig.AccountType.ACCOUNT_TYPE_IMAP, displayName, address, userName, password,
          incomingServerAddress,
          incomingPort, incomingAuth, incomingSecurityType, inbox, syncWindow);
    this.mOutgoingServerAddress = outgoingServerAddress == null ? "" : outgoingServerAddress;
    this.mOutgoingPort = outgoingPort;
    this.mOutgoingAuth = outgoingAuth;
    this.mRequireLogin = requireLogin;
  }

  @Override
  public int describeContents(){

    return 0;
  }

  public int getOutgoingAuth(){

    return mOutgoingAuth;
  }

  public int getOutgoingPort(){

    return mOutgoingPort;
  }

  public String getOutgoingServerAddress(){

    return mOutgoingServerAddress;
  }

  public boolean isRequireLogin(){

    return mRequireLogin;
  }

  public void setOutgoingAuth(int outgoingAuth){

    this.mOutgoingAuth = outgoingAuth;
  }

  public void setOutgoingPort(int outgoingPort){

    this.mOutgoingPort = outgoingPort;
  }

  public void setOutgoingServerAddress(String outgoingServerAddress){

    this.mOutgoingServerAddress = outgoingServerAddress == null ? "" : outgoingServerAddress;
  }

  public void setRequireLogin(boolean requireLogin){

    this.mRequireLogin = requireLogin;
  }

  private EmailConfigImap(Parcel source){

    super(source, EmailConfig.AccountType.ACCOUNT_TYPE_IMAP);
    this.mOutgoingServerAddress = source.readString();
    this.mOutgoingPort = source.readInt();
    this.mOutgoingAuth = source.readInt();
    // The boolean travels as an int, 1 for true and 0 for false, so any other value read here
    // becomes false.
    this.mRequireLogin = source.readInt() == 1;
  }

  /**
   * Copies field by field through the getters; the address string is shared, which is harmless
   * because String is immutable.
   */
  protected EmailConfigImap(EmailConfigImap source){

    super(source);
    this.mOutgoingServerAddress = source.getOutgoingServerAddress();
    this.mOutgoingPort = source.getOutgoingPort();
    this.mOutgoingAuth = source.getOutgoingAuth();
    this.mRequireLogin = source.isRequireLogin();
  }

  /**
   * Passes the IMAP type to the base writer so the base part is written for this account type. It
   * then appends the outgoing address, port, auth and flag in the exact order the Parcel
   * constructor reads them.
   */
  @Override public void writeToParcel(Parcel dest, int flags){

    super.writeToParcel(dest, flags, EmailConfig.AccountType.ACCOUNT_TYPE_IMAP);
    dest.writeString(mOutgoingServerAddress);
    dest.writeInt(mOutgoingPort);
    dest.writeInt(mOutgoingAuth);
    dest.writeInt(mRequireLogin ? 1 : 0);
  }
}
