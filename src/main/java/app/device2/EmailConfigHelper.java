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
	private EmailConfigHelper(Context context) {
		this.emailConfigManager = EmailConfigManager.getInterface(context);
		this.context = context;
	}

	public static synchronized EmailConfigHelper getInstance(Context context) {
		if (instance == null)
			instance = new EmailConfigHelper(context);
		return instance;
	}

	/**
	 * Returns false for null input. Otherwise returns the manager's or the store's result.
	 */
	public boolean saveEmailConfig(Email email)
	{
		if (email == null)
			return false;

		Boolean result;
		Log.d(TAG, "saveEmailConfig for display name [" + email.getDisplayName() + "]");

		String incomingServer = email.getIncomingServer();
		int outgoingauth = email.getOutgoingAuth();
		String emailAddress = email.getEmailAddress();
		boolean vibrate = email.isVibrateOnMail();
		String domainName = email.getDomainName();
		int synclookback = email.getSyncLookback();
		int outgoingport = email.getOutgoingPort();
		int syncInterval = email.getSyncInterval();
		int incomingAuth = email.getIncomingAuth();

		String sendername = email.getSenderName();
		String outgoingServer = email.getOutgoingServer();
		String Name = email.getName();
		String accounttype = email.getAccountType();

		int incomingport = email.getIncomingPort();
		String displayName = email.getDisplayName();
		String signature = email.getSignature();
		String protocolVersion = email.getProtocolVersion();
		String certalias = email.getClientCertAlias();
		boolean requirelogin = email.isRequireLogin();
		// Null credentials become "" so the trim checks and the log lines below never dereference
		// null.
		String userName = email.getUserName() == null ? "" : email.getUserName();
		String password = email.getPassword() == null ? "" : email.getPassword();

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
			EmailConfig emailConfig;
			// A null accountType counts as unknown. Matching is exact and
			// case-sensitive, so "IMAP" counts as unknown.
			if ("eas".equals(accounttype))
				emailConfig = new EmailConfigExchange(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, domainName, protocolVersion, synclookback, certalias, vibrate);
			else if ("imap".equals(accounttype))
				emailConfig = new EmailConfigImap(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, outgoingServer, outgoingport, outgoingauth, requirelogin);
			else if ("pop3".equals(accounttype))
				emailConfig = new EmailConfigPop3(displayName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, outgoingServer, outgoingport, outgoingauth, requirelogin);
			else {
				Log.e(TAG, "Unknown email configuration type!");
				emailConfig = null;
			}
			try
			{
				// An unknown type reaches this call with a null config. Only AfexException is
				// caught; any other exception reaches the caller.
				result = Boolean.valueOf(emailConfigManager.addEmailAccount(emailConfig));
			}
			catch (AfexException e) {
				Log.e(TAG, "addEmailAccount() Exception=" + e.toString());
				result = Boolean.valueOf(false);
			}
		}
		else
		{
			// Without a user name and password the account goes to the local store.
			result = Boolean.valueOf(EmailConfigStore.getInstance(context).saveAccount(accounttype, displayName, domainName, userName, emailAddress, password, incomingServer, incomingport, incomingAuth, sendername, signature, syncInterval, synclookback, vibrate, outgoingServer, outgoingport, outgoingauth, certalias, protocolVersion, requirelogin));
		}

		Log.d(TAG, "saveEmailConfig() result [" + result + "]");
		return result.booleanValue();
	}


	/**
	 * Broadcasts the number of stored accounts returned by getAccountsByActive(false). A null list
	 * is sent as 0.
	 */
	public void broadcastConfigSize(Context context)
	{
		Intent intent = new Intent();
		intent.setAction("com.torlezo.android.modiverse.CONFIG_EMAIL_IN_PRODUCT");
		EmailConfigStore store = EmailConfigStore.getInstance(context);
		List accounts = store.getAccountsByActive(false);
		int accountCount = 0;
		if (accounts != null)
		{
			accountCount = accounts.size();
		}
		Log.d(TAG, "Mail configuration account size" + accountCount);
		intent.putExtra("config_email_size", accountCount);
		context.sendBroadcast(intent);
	}
}
