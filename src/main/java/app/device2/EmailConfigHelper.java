package app.device2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torlezo.android.contentagent.configuration.Email;
import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.emailconfig.EmailConfigManager;
import com.torlezo.android.managers.emailconfig.IEmailConfigManager;
import com.torlezo.android.parcelables.EmailConfig;
import com.torlezo.android.parcelables.EmailConfigExchange;
import com.torlezo.android.parcelables.EmailConfigImap;
import com.torlezo.android.parcelables.EmailConfigPop3;

import java.util.List;

import app.emailconfig.EmailConfigStore;

/**
 * Process-wide singleton that turns an Email configuration into a platform account, or keeps it in
 * the local store when no credentials are given.
 */
public final class EmailConfigHelper
{
	private static final String TAG = "i";
	private static EmailConfigHelper instance = null;

	private Context context;

	private IEmailConfigManager emailConfigManager = null;

	/**
	 * Keeps the first Context it receives. Later calls to getInstance ignore their argument.
	 */
	private EmailConfigHelper(Context paramContext) {
		this.emailConfigManager = EmailConfigManager.getInterface(paramContext);
		this.context = paramContext;
	}

	public static synchronized EmailConfigHelper getInstance(Context paramContext) {
		if (instance == null)
			instance = new EmailConfigHelper(paramContext);
		return instance;
	}

	/**
	 * Returns false for null input. Otherwise returns the manager's or the store's result.
	 */
	public boolean saveEmailConfig2(Email paramEmail)
	{
		if (paramEmail == null)
			return false;

		Boolean localBoolean;
		Log.d(TAG, "saveEmailConfig for display name [" + paramEmail.getDisplayName() + "]");

		String incomingServer = paramEmail.getIncomingServer();
		int outgoingauth = paramEmail.getOutgoingAuth();
		String emailAddress = paramEmail.getEmailAddress();
		boolean vibrate = paramEmail.isVibrateOnMail();
		String domainName = paramEmail.getDomainName();
		int synclookback = paramEmail.getSyncLookback();
		int outgoingport = paramEmail.getOutgoingPort();
		int syncInterval = paramEmail.getSyncInterval();
		int incomingAuth = paramEmail.getIncomingAuth();

		String sendername = paramEmail.getSenderName();
		String outgoingServer = paramEmail.getOutgoingServer();
		String Name = paramEmail.getName();
		String accounttype = paramEmail.getAccountType();

		int incomingport = paramEmail.getIncomingPort();
		String displayName = paramEmail.getDisplayName();
		String signature = paramEmail.getSignature();
		String protocolVersion = paramEmail.getProtocolVersion();
		String certalias = paramEmail.getClientCertAlias();
		boolean requirelogin = paramEmail.isRequireLogin();
		// Null credentials become "" so the trim checks and the log lines below never dereference
		// null.
		String userName = paramEmail.getUserName() == null ? "" : paramEmail.getUserName();
		String password = paramEmail.getPassword() == null ? "" : paramEmail.getPassword();

		Log.d(TAG, "incomingServer [" + incomingServer + "]");
		Log.d(TAG, "outgoingAuth [" + outgoingauth + "]");
		Log.d(TAG, "emailAddress [" + emailAddress + "]");
		Log.d(TAG, "vibrateOnMail [" + vibrate + "]");
		Log.d(TAG, "domainName [" + domainName + "]");
		Log.d(TAG, "syncLookback [" + synclookback + "]");
		Log.d(TAG, "outgoingPort [" + outgoingport + "]");
		Log.d(TAG, "syncInterval [" + syncInterval + "]");
		Log.d(TAG, "senderName [" + sendername + "]");
		Log.d(TAG, "outgoingServer [" + outgoingServer + "]");

		Log.d(TAG, "name [" + Name + "]");
		Log.d(TAG, "accountType [" + accounttype + "]");
		Log.d(TAG, "incomingPort [" + incomingport + "]");
		Log.d(TAG, "displayName [" + displayName + "]");
		Log.d(TAG, "signature [" + signature + "]");
		Log.d(TAG, "protocolVersion [" + protocolVersion + "]");
		Log.d(TAG, "clientCertAlias [" + certalias + "]");

		Log.d(TAG, "requireLogin [" + requirelogin + "]");

		Log.d(TAG, "username [" + userName + "]");
		// The password value is never logged. It is logged only as empty or "***".
		Log.d(TAG, "pwd [" + (password.isEmpty() ? "" : "***") + "]");

		// Both fields must contain more than whitespace. A user name with a blank password goes to
		// the local store, not to the manager.
		if (!userName.trim().isEmpty() && !password.trim().isEmpty())
		{
			EmailConfig localEmailConfig;
			// A null accountType counts as unknown. Matching is exact and
			// case-sensitive, so "IMAP" counts as unknown.
			if ("eas".equals(accounttype))
				localEmailConfig = new EmailConfigExchange(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, domainName, protocolVersion, synclookback, certalias, vibrate);
			else if ("imap".equals(accounttype))
				localEmailConfig = new EmailConfigImap(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, outgoingServer, outgoingport, outgoingauth, requirelogin);
			else if ("pop3".equals(accounttype))
				localEmailConfig = new EmailConfigPop3(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, outgoingServer, outgoingport, outgoingauth, requirelogin);
			else {
				Log.e(TAG, "Unknown email configuration type!");
				localEmailConfig = null;
			}
			try
			{
				// An unknown type reaches this call with a null config. Only AfexException is
				// caught; any other exception reaches the caller.
				localBoolean = Boolean.valueOf(emailConfigManager.addEmailAccount(localEmailConfig));
			}
			catch (AfexException localAfexException) {
				Log.e(TAG, "addEmailAccount() Exception=" + localAfexException.toString());
				localBoolean = Boolean.valueOf(false);
			}
		}
		else
		{
			// Without a user name and password the account goes to the local store.
			localBoolean = Boolean.valueOf(EmailConfigStore.getInstance(context).saveAccount(accounttype, displayName, domainName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, synclookback, vibrate, outgoingServer, outgoingport, outgoingauth, certalias, protocolVersion, requirelogin));
		}

		Log.d(TAG, "saveEmailConfig() result [" + localBoolean + "]");
		return localBoolean.booleanValue();
	}


	/**
	 * Broadcasts the number of stored accounts returned by getAccountsByActive(false). A null list
	 * is sent as 0.
	 */
	public void broadcastConfigSize(Context paramContext)
	{
		Intent localIntent = new Intent();
		localIntent.setAction("com.torlezo.android.modiverse.CONFIG_EMAIL_IN_PRODUCT");
		EmailConfigStore localEmailConfigStore = EmailConfigStore.getInstance(paramContext);
		List localList = localEmailConfigStore.getAccountsByActive(false);
		int i = 0;
		if (localList != null)
		{
			int j = localList.size();
			i = j;
		}
		Log.d(TAG, "Mail configuration account size" + i);
		localIntent.putExtra("config_email_size", i);
		paramContext.sendBroadcast(localIntent);
	}
}
