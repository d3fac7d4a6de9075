/*
 * Holds the settings of a POP3 mail account. The incoming part is passed to the EmailConfig base
 * with the POP3 account type, and the outgoing server address, port, auth value and login flag are
 * kept here. Instances are built by the two public constructors (with or without an account id),
 * by the copy constructor, or by CREATOR from a Parcel. writeToParcel writes the base part first
 * and then the four outgoing fields, and the Parcel constructor reads them back in that same
 * order, so a field added to one must be added to the other.
 */
package com.torlezo.android.parcelables;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmailConfigPop3 extends EmailConfig {

  /**
   * Delegates to the private Parcel constructor; newArray returns an array of nulls of the
   * requested size.
   */
  public static final Parcelable.Creator<EmailConfigPop3> CREATOR = new Parcelable.Creator<EmailConfigPop3>() {

    @Override
    public EmailConfigPop3 createFromParcel(Parcel source){

      return new EmailConfigPop3(source);
    }

    @Override
    public EmailConfigPop3[] newArray(int size){

      return new EmailConfigPop3[size];
    }
  };
  /**
   * Never null when set through a constructor or the setter, because both turn null into an empty
   * string.
   */
  private String mOutgoingServerAddress;
  private int mOutgoingPort;
  private int mOutgoingAuth;
  private boolean mRequireLogin;

  /**
   * Takes an existing account id; the overload below builds the same object without one.
   */
  public EmailConfigPop3(long accountId, String displayName, String address, String userName,
                         String password, String incomingServerAddress,
                         int incomingPort, int incomingAuth, String incomingSecurityType, String inbox, int syncWindow,
                         String outgoingServerAddress, int outgoingPort, int outgoingAuth, boolean requireLogin){

    super(EmailConfig.AccountType.ACCOUNT_TYPE_POP3, accountId, displayName, address, userName, password,
          incomingServerAddress,
          incomingPort, incomingAuth, incomingSecurityType, inbox, syncWindow);
    this.mOutgoingServerAddress = outgoingServerAddress == null ? "" : outgoingServerAddress;
    this.mOutgoingPort = outgoingPort;
    this.mOutgoingAuth = outgoingAuth;
    this.mRequireLogin = requireLogin;
  }

  /**
   * Applies the same null-to-empty rule to the outgoing address as the constructor above.
   */
  public EmailConfigPop3(String displayName, String address, String userName,
                         String password, String incomingServerAddress,
                         int incomingPort, int incomingAuth, String incomingSecurityType, String inbox, int syncWindow,
                         String outgoingServerAddress, int outgoingPort, int outgoingAuth, boolean requireLogin){

    super(EmailConfig.AccountType.ACCOUNT_TYPE_POP3, displayName, address, userName, password, incomingServerAddress,
          incomingPort, incomingAuth, incomingSecurityType, inbox, syncWindow);
    this.mOutgoingServerAddress = outgoingServerAddress == null ? "" : outgoingServerAddress;
    this.mOutgoingPort = outgoingPort;
    this.mOutgoingAuth = outgoingAuth;
    this.mRequireLogin = requireLogin;
  }

  @Override public int describeContents(){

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

  private EmailConfigPop3(Parcel source){

    super(source, EmailConfig.AccountType.ACCOUNT_TYPE_POP3);
    this.mOutgoingServerAddress = source.readString();
    this.mOutgoingPort = source.readInt();
    this.mOutgoingAuth = source.readInt();
    // Written as 1 for true and 0 for false; a value other than 1 reads back as false.
    this.mRequireLogin = source.readInt() == 1;
  }

  /**
   * Field-by-field copy through the getters, after the base copy of the shared account fields.
   */
  protected EmailConfigPop3(EmailConfigPop3 source){

    super(source);
    this.mOutgoingServerAddress = source.getOutgoingServerAddress();
    this.mOutgoingPort = source.getOutgoingPort();
    this.mOutgoingAuth = source.getOutgoingAuth();
    this.mRequireLogin = source.isRequireLogin();
  }

  /**
   * The POP3 type goes to the base writer first. The outgoing fields follow in the order the
   * Parcel constructor expects: address, port, auth, then the flag as an int.
   */
  @Override public void writeToParcel(Parcel dest, int flags){

    super.writeToParcel(dest, flags, EmailConfig.AccountType.ACCOUNT_TYPE_POP3);
    dest.writeString(mOutgoingServerAddress);
    dest.writeInt(mOutgoingPort);
    dest.writeInt(mOutgoingAuth);
    dest.writeInt(mRequireLogin ? 1 : 0);
  }
}
