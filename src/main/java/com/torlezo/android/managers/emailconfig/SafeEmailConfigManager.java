/*
 * Manages device email and Exchange accounts through the Knox enterprise policies behind the
 * IEmailConfigManager interface. It adds, updates, deletes, looks up and lists accounts, and
 * switches whether users may add accounts at all. POP3 and IMAP configs are routed to
 * EmailAccountPolicy and every other config to ExchangeAccountPolicy. Each interface method logs a
 * SecurityException from the policy layer and rethrows it as an AfexException of type SECURITY.
 * Add and delete results arrive as broadcasts: two receivers, registered with the first callback
 * and unregistered when the last one is removed, turn each intent into a partial EmailConfig that
 * postToListeners hands to every registered callback on the main thread.
 */
package com.torlezo.android.managers.emailconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.RemoteException;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.EmailConfig;
import com.torlezo.android.parcelables.EmailConfigExchange;
import com.torlezo.android.parcelables.EmailConfigImap;
import com.torlezo.android.parcelables.EmailConfigPop3;
import com.google.android.collect.Maps;
import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.accounts.Account;
import com.samsung.android.knox.accounts.EmailAccount;
import com.samsung.android.knox.accounts.EmailAccountPolicy;
import com.samsung.android.knox.accounts.EmailPolicy;
import com.samsung.android.knox.accounts.ExchangeAccount;
import com.samsung.android.knox.accounts.ExchangeAccountPolicy;

import app.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Package-private and final, so instances come only from this package. Everything it does goes
 * through the three policy objects fetched once in the constructor.
 */
final class SafeEmailConfigManager implements IEmailConfigManager {

    private static final boolean DEBUG = false;
    /**
     * The log tag is taken from EmailConfigManager rather than this class, so this class logs
     * under that name.
     */
    private static final String TAG = EmailConfigManager.class.getSimpleName();

    /**
     * Upper bound on the listeners held in one list. registerEmailCallback refuses a listener once
     * the list already holds this many.
     */
    private static final int MAX_CALLBACK_COUNT = 10;
    /**
     * Keyed by Handler, but registration and removal both use the null key, so in practice every
     * listener sits in one list. Register and unregister lock on this map while they read or
     * change it.
     */
    private final Map<Handler, List<IEmailConfigCallback>> mECCallbackMap = Maps.newHashMap();

    /**
     * Result codes read from the RESULT extra of add and delete broadcasts.
     * setAddEmailAccountCallback and setDeleteEmailAccountCallback turn each one into a listener
     * call.
     */
    private final static int SUCCESS_EMAIL_ACCOUNT_RESULT = 0;
    private final static int ERROR_EMAIL_ACCOUNT_RESULT_ACTIVATION = 1;
    private final static int ERROR_EMAIL_ACCOUNT_RESULT_AUTHENTICATION = 2;
    private final static int ERROR_EMAIL_ACCOUNT_RESULT_IO = 3;
    private final static int ERROR_EXCHANGE_ACCOUNT_RESULT_SECURITY = 4;
    private final static int ERROR_EXCHANGE_ACCOUNT_RESULT_PROTOCOL = 5;
    private final static int ERROR_EXCHANGE_ACCOUNT_RESULT_GENERAL_SECURITY = 6;
    private final static int ERROR_EMAIL_ACCOUNT_RESULT_DATABASE = 7;
    private final static int ERROR_EMAIL_ACCOUNT_RESULT_OTHERS = 8;
    /**
     * Used when a broadcast carries no RESULT extra. No switch case matches -1, so the listeners
     * then get no call at all.
     */
    private final static int INVALID_EMAIL_ACCOUNT_RESULT = -1;

    private final Context mContext;
    /**
     * Handles POP3 and IMAP accounts: add, delete, lookup, listing and all per-field setters.
     */
    private final EmailAccountPolicy mEmailAccountPolicy;
    /**
     * Controls only whether account addition is allowed on the device.
     */
    private final EmailPolicy mEmailPolicy;
    /**
     * Handles Exchange accounts, in parallel with the email account policy.
     */
    private final ExchangeAccountPolicy mExchangeAccountPolicy;

    /**
     * Outgoing protocol passed for every POP3 or IMAP account that this class creates.
     */
    private static final String PROTOCOL_SMTP = "smtp";
    /**
     * Returned by getEmailAccountId when nothing matches. getEmailAccount rejects ids at or below
     * it.
     */
    private static final long INVALID_ACCOUNT_ID = -1;
    /**
     * Placeholder password given to new accounts whose config has both a blank username and a
     * blank password.
     */
    private static final String DUMMY_PWD = "12345678";

    /**
     * Log prefixes for RemoteExceptions thrown by listener calls. Each one names the callback that
     * failed.
     */
    private static final String ON_EMAIL_ACCOUNT_ADDED = "IEmailConfigCallback.onEmailConfigAdded" +
            " Exception=";
    private static final String ON_EMAIL_ACCOUNT_ADD_FAILED = "IEmailConfigCallback." +
            "onEmailConfigAdditionFailed Exception=";
    private static final String ON_EMAIL_ACCOUNT_REMOVED = "IEmailConfigCallback.onEmailConfigRemoved"
            + " Exception=";
    private static final String ON_EMAIL_ACCOUNT_REMOVE_FAILED = "IEmailConfigCallback." +
            "onEmailConfigRemoveFailed Exception=";

    /**
     * Builds the manager for one Context. The Context is kept for registering receivers and for
     * reaching the main looper.
     */
    SafeEmailConfigManager(Context context) {
        mContext = context;
        // The enterprise device manager is needed only here; just the three policies taken from it
        // are kept.
        EnterpriseDeviceManager edm = EnterpriseDeviceManager.getInstance(mContext);
        mEmailAccountPolicy = edm.getEmailAccountPolicy();
        mEmailPolicy = edm.getEmailPolicy();
        mExchangeAccountPolicy = edm.getExchangeAccountPolicy();
    }

    /**
     * Sends POP3 and IMAP configs to addEmailConfig and every other config to addExchangeConfig.
     * True means the policy accepted the account and returned a non-negative id.
     */
    @Override
    public boolean addEmailAccount(EmailConfig emailConfig) throws AfexException {
        // A null config or a config with no type returns false before any policy call.
        if (emailConfig == null || emailConfig.getType() == null) return false;

        try {
            // The choice is made on the runtime class, not on getType(). A config of any other
            // class is cast to EmailConfigExchange further on.
            if ((emailConfig instanceof EmailConfigPop3)
                    || (emailConfig instanceof EmailConfigImap)) {
                return addEmailConfig(emailConfig);
            } else {
                return addExchangeConfig(emailConfig);
            }
        } catch (SecurityException exception) {
            // Same pattern in every interface method: log the SecurityException, then wrap it with
            // the SECURITY type name so callers see only AfexException.
            Logger.error(TAG, "addEmailAccount() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }

    }

    /**
     * Finds which policy owns the id, deletes the account there, and broadcasts an
     * accounts-changed notice only when the delete succeeds. An id neither policy knows returns
     * false.
     */
    @Override
    public boolean deleteEmailAccount(long emailAccountId) throws AfexException {
        try {
            boolean result = false;

            // The email policy is asked first. The Exchange policy is queried only when this
            // lookup returns no details.
            boolean isEmailAccount = mEmailAccountPolicy
                    .getAccountDetails(emailAccountId) != null;

            if (isEmailAccount) {
                result = mEmailAccountPolicy.deleteAccount(emailAccountId);

                if (result) {
                    mEmailAccountPolicy.sendAccountsChangedBroadcast();
                }
            } else {
                // An id unknown to both policies leaves result false, so neither a delete nor a
                // broadcast follows.
                boolean isExchangeAccount = mExchangeAccountPolicy
                        .getAccountDetails(emailAccountId) != null;

                if (isExchangeAccount) {
                    result = mExchangeAccountPolicy.deleteAccount(emailAccountId);
                }

                if (result) {
                    mExchangeAccountPolicy.sendAccountsChangedBroadcast();
                }
            }

            return result;
        } catch (SecurityException exception) {
            Logger.error(TAG, "deleteEmailAccount() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Lists POP3 and IMAP accounts first and Exchange accounts after them. The list is empty
     * rather than null when there are none.
     */
    @Override
    public List<EmailConfig> getAllEmailAccounts() throws AfexException {
        try {
            Account[] emailAccounts = mEmailAccountPolicy.getAllEmailAccounts();
            Account[] exchangeAccounts = mExchangeAccountPolicy.getAllEASAccounts();
            List<EmailConfig> list = new ArrayList<EmailConfig>();

            // A null or empty array from the policy adds nothing and does not fail.
            if (emailAccounts != null && emailAccounts.length > 0) {
                for (Account account : emailAccounts) {
                    // getEmailConfig returns null for a receive protocol other than exactly "pop3"
                    // or "imap"; such accounts are left out of the list.
                    EmailConfig config = getEmailConfig(account);

                    if (config != null) {
                        list.add(config);
                    }
                }
            }

            if (exchangeAccounts != null && exchangeAccounts.length > 0) {
                for (Account account : exchangeAccounts) {
                    EmailConfig config = getExchangeConfig(account);

                    if (config != null) {
                        list.add(config);
                    }
                }
            }

            return list;
        } catch (SecurityException exception) {
            Logger.error(TAG, "getAllEmailAccounts() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Looks up one id in both policies and converts whichever one holds it. Returns null when
     * neither does.
     */
    @Override
    public EmailConfig getEmailAccount(long emailAccountId) throws AfexException {
        // Example: -1 returns null at once, while 0 goes on to the policy lookups.
        if (emailAccountId <= INVALID_ACCOUNT_ID) {
            return null;
        }

        try {
            EmailConfig emailConfig = null;
            Account emailAccount = mEmailAccountPolicy.getAccountDetails(emailAccountId);
            Account exchangeAccount = mExchangeAccountPolicy.getAccountDetails(emailAccountId);

            // Both lookups run before this check. If both policies return details for the same id,
            // the email account is the one returned.
            if (emailAccount != null) {

                emailConfig = getEmailConfig(emailAccount);
            } else if (exchangeAccount != null) {
                emailConfig = getExchangeConfig(exchangeAccount);
            }

            return emailConfig;
        } catch (SecurityException exception) {
            Logger.error(TAG, "getEmailAccount() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Finds an account id by address and login. A non-blank domain searches Exchange accounts
     * only, otherwise POP3 and IMAP accounts only; the first match wins.
     */
    @Override
    public long getEmailAccountId(String emailAddress, String domainName, String userName) throws AfexException {
        // A blank or null address or username returns -1 without any policy call. The domain may
        // be null; it only picks the branch.
        if (emailAddress == null || emailAddress.trim().isEmpty()
                || userName == null || userName.trim().isEmpty()) {
            return INVALID_ACCOUNT_ID;
        }

        long result = INVALID_ACCOUNT_ID;

        try {
            if (domainName != null && !domainName.trim().isEmpty()) {
                Account[] exchangeAccounts = mExchangeAccountPolicy.getAllEASAccounts();
                if (exchangeAccounts != null && exchangeAccounts.length > 0) {
                    for (Account exchangeAccount : exchangeAccounts) {
                        if (emailAddress.equals(exchangeAccount.emailAddress) &&
                                exchangeAccount.hostAuthRecv.login.contains(userName) &&
                                exchangeAccount.hostAuthRecv.login.contains(domainName)) {
                            result = exchangeAccount.id;
                            break;
                        }
                    }
                }

            } else {
                // Without a domain, both the address and the receive login must match exactly,
                // with case counting.
                Account[] emailAccounts = mEmailAccountPolicy.getAllEmailAccounts();
                if (emailAccounts != null && emailAccounts.length > 0) {
                    for (Account emailAccount : emailAccounts) {
                        if (emailAddress.equals(emailAccount.emailAddress) &&
                                userName.equals(emailAccount.hostAuthRecv.login)) {
                            result = emailAccount.id;
                            break;
                        }
                    }
                }

            }

            return result;
        } catch (SecurityException exception) {
            Logger.error(TAG, "getEmailAccountId() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * True when the email policy reports that account addition is not allowed.
     */
    @Override
    public boolean isEmailAccountSetupBlocked() throws AfexException {
        try {
            return !mEmailPolicy.isAccountAdditionAllowed();
        } catch (SecurityException exception) {
            Logger.error(TAG, "isEmailAccountSetupBlocked() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Adds a listener to the shared list and starts both broadcast receivers when the list goes
     * from empty to one. A listener already present, by equals, returns true without being added
     * twice.
     */
    @Override
    public boolean registerEmailCallback(IEmailConfigCallback listener)
            throws AfexException {
        if (listener == null) {
            return false;
        }

        try {
            synchronized (mECCallbackMap) {
                // Always the null key, matching unregisterEmailCallback, so both methods work on
                // the same list.
                Handler handler = null;
                List<IEmailConfigCallback> list = mECCallbackMap.get(handler);

                if (list != null) {
                    for (IEmailConfigCallback iListener : list) {
                        if (listener.equals(iListener)) {
                            return true;
                        }
                    }
                } else {
                    // A new list is stored only after the size check below passes.
                    list = new ArrayList<IEmailConfigCallback>();
                }

                // Size before adding. Example: with 10 listeners, len is 10, the check fails and
                // false is returned.
                int len = list.size();

                // max registration restriction
                if (len < MAX_CALLBACK_COUNT) {
                    list.add(listener);
                    // The put is needed for a newly created list. For an existing list it stores
                    // the same object again.
                    mECCallbackMap.put(handler, list);

                    // The empty list left behind by unregisterEmailCallback stays in the map, so
                    // registering after everyone has left sees len 0 and registers the receivers
                    // again.
                    if (len == 0) {
                        registerEmailReceiver();
                    }
                    return true;
                } else {
                    Logger.verbose(TAG, "registerEmailCallback() "
                            + "Max callback registration count exceeded!");
                    return false;
                }
            }
        } catch (SecurityException exception) {

            Logger.error(TAG, "registerEmailCallback() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(), exception);
        }

    }

    /**
     * Blocking maps to allowAccountAddition(false). The return value is the policy's own result.
     */
    @Override
    public boolean setEmailAccountSetupBlocked(boolean block) throws AfexException {
        try {
            boolean result = mEmailPolicy.allowAccountAddition(!block);

            return result;
        } catch (SecurityException exception) {
            Logger.error(TAG, "setEmailAccountSetupBlocked() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Removes the first equal listener and returns true. Returns false when there is no list or no
     * listener matches.
     */
    @Override
    public boolean unregisterEmailCallback(IEmailConfigCallback listener)
            throws AfexException {
        if (listener == null) {
            return false;
        }

        try {
            synchronized (mECCallbackMap) {
                Handler handler = null;
                List<IEmailConfigCallback> list = mECCallbackMap.get(handler);
                if (list != null) {
                    Iterator<IEmailConfigCallback> it = list.iterator();
                    while (it.hasNext()) {
                        IEmailConfigCallback iListener = it.next();
                        if (iListener.equals(listener)) {
                            // Removal goes through the list rather than the iterator. The method
                            // returns straight after, so the iterator is never advanced past the
                            // change.
                            list.remove(iListener);
                            // Removing the last listener unregisters both receivers, which
                            // registerEmailReceiver had registered together. The empty list stays
                            // in the map.
                            if (list.isEmpty()) {
                                mContext.unregisterReceiver(this.emailAccountReceiver);
                                mContext.unregisterReceiver(this.exchangeAccountReceiver);
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (SecurityException exception) {
            Logger.error(TAG, "unregisterEmailCallback() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
        return false;
    }

    /**
     * Checks the id and config, then sends POP3 and IMAP configs to updateEmailConfig and all
     * others to updateExchangeConfig.
     */
    @Override
    public boolean updateEmailAccount(long emailAccountId, EmailConfig emailConfig) throws AfexException {
        // The literal -1 here has the same value as INVALID_ACCOUNT_ID, so only ids of 0 and up
        // reach the policy.
        if (emailAccountId <= -1 || emailConfig == null) {
            return false;
        }

        boolean result = false;

        try {
            if ((emailConfig instanceof EmailConfigPop3)
                    || (emailConfig instanceof EmailConfigImap)) {
                result = updateEmailConfig(emailAccountId, emailConfig);
            } else {
                result = updateExchangeConfig(emailAccountId, emailConfig);
            }

            return result;
        } catch (SecurityException exception) {
            Logger.error(TAG, "updateEmailAccount() Exception=" + exception.toString());
            throw new AfexException(AfexExceptionType.SECURITY.toString(),
                    exception);
        }
    }

    /**
     * Builds an EmailAccount from a POP3 or IMAP config and adds it. Only when the policy returns
     * a non-negative id are names, SSL flags and the signature applied under that id, followed by
     * one accounts-changed broadcast.
     */
    private boolean addEmailConfig(EmailConfig emailConfig) {
        int outgoingAuthType = -1;
        int outgoingPort = -1;
        String outgoingServerAddress = "";

        // Outgoing settings are read according to getType(). For a type that is neither POP3 nor
        // IMAP they stay at -1, -1 and an empty address.
        if (emailConfig.getType() == EmailConfig.AccountType.ACCOUNT_TYPE_POP3) {
            outgoingAuthType = ((EmailConfigPop3) emailConfig).getOutgoingAuth();
            outgoingPort = ((EmailConfigPop3) emailConfig).getOutgoingPort();
            outgoingServerAddress = ((EmailConfigPop3) emailConfig).getOutgoingServerAddress();
        } else if (emailConfig.getType() == EmailConfig.AccountType.ACCOUNT_TYPE_IMAP) {
            outgoingAuthType = ((EmailConfigImap) emailConfig).getOutgoingAuth();
            outgoingPort = ((EmailConfigImap) emailConfig).getOutgoingPort();
            outgoingServerAddress = ((EmailConfigImap) emailConfig).getOutgoingServerAddress();
        }

        int inComingAuthType = emailConfig.getIncomingAuth();

        // Example: auth type 1 gives SSL true and accept-all false, 9 gives SSL false and
        // accept-all true, and any other value gives both false.
        boolean outgoingUseSSLTLS = isServerUseSSLTLS(outgoingAuthType);
        boolean outgoingAcceptAllCertificates = isServerAcceptAllCertificates(outgoingAuthType);
        boolean inComingUseSSLTLS = isServerUseSSLTLS(inComingAuthType);
        boolean inComingAcceptAllCertificates = isServerAcceptAllCertificates(inComingAuthType);
        EmailAccount emailAccount;

        boolean result;

        // Only when both credentials are blank is the email address used as the incoming and
        // outgoing login, with DUMMY_PWD as the password. If just one is blank, the values given
        // are passed as they are.
        if (emailConfig.getUsername().trim().isEmpty() && emailConfig.getPwd().trim().isEmpty()) {
            emailAccount = new EmailAccount(emailConfig.getEmailAddress(),
                    emailConfig.getType().toString(),
                    emailConfig.getIncomingServerAddress(),
                    emailConfig.getIncomingPort(),
                    emailConfig.getEmailAddress(),
                    DUMMY_PWD,
                    PROTOCOL_SMTP,
                    outgoingServerAddress,
                    outgoingPort,
                    emailConfig.getEmailAddress(),
                    null);
        } else {
            emailAccount = new EmailAccount(emailConfig.getEmailAddress(),
                    emailConfig.getType().toString(),
                    emailConfig.getIncomingServerAddress(),
                    emailConfig.getIncomingPort(),
                    emailConfig.getUsername(),
                    emailConfig.getPwd(),
                    PROTOCOL_SMTP,
                    outgoingServerAddress,
                    outgoingPort,
                    emailConfig.getUsername(),
                    null);
        }

        // The follow-up setters run only after a successful add, and their return values are not
        // checked.
        long emailAccountId = mEmailAccountPolicy.addNewAccount(emailAccount);
        if (emailAccountId >= 0) {
            result = true;
            mEmailAccountPolicy.setAccountName(emailConfig.getDisplayName(), emailAccountId);
            mEmailAccountPolicy.setSenderName(emailConfig.getSenderName(), emailAccountId);
            mEmailAccountPolicy.setInComingServerSSL(inComingUseSSLTLS, emailAccountId);
            mEmailAccountPolicy.setInComingServerAcceptAllCertificates(inComingAcceptAllCertificates,
                    emailAccountId);
            mEmailAccountPolicy.setOutGoingServerSSL(outgoingUseSSLTLS, emailAccountId);
            mEmailAccountPolicy.setOutGoingServerAcceptAllCertificates(outgoingAcceptAllCertificates,
                    emailAccountId);
            mEmailAccountPolicy.setSignature(emailConfig.getSignature(), emailAccountId);
            // One broadcast after all setters, so receivers see the account with every field
            // applied.
            mEmailAccountPolicy.sendAccountsChangedBroadcast();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Creates an Exchange account. Any config that reaches here must be an EmailConfigExchange, or
     * the cast throws ClassCastException.
     */
    private boolean addExchangeConfig(EmailConfig emailConfig) {
        EmailConfigExchange exchangeConfig = (EmailConfigExchange) emailConfig;
        boolean result = true;

        String domainName = exchangeConfig.getDomainName();
        String protocolVersion = exchangeConfig.getProtocolVersion();
        int emailLookBackMonth = exchangeConfig.getSyncLookback();
        boolean vibrateOnMail = exchangeConfig.isVibrateOnMail();

        int incomingAuthType = emailConfig.getIncomingAuth();

        // Same auth-type rule as for POP3 and IMAP: 1 turns on SSL, 9 accepts all certificates.
        boolean inComingUseSSLTLS = isServerUseSSLTLS(incomingAuthType);
        boolean inComingAcceptAllCertificates = isServerAcceptAllCertificates(incomingAuthType);
        ExchangeAccount exchangeAccount;
        // Same blank-credential rule as addEmailConfig: the email address becomes the login and
        // DUMMY_PWD the password.
        if (emailConfig.getUsername().trim().isEmpty() && emailConfig.getPwd().trim().isEmpty()) {
            exchangeAccount = new ExchangeAccount(emailConfig.getEmailAddress(),
                    emailConfig.getEmailAddress(),
                    domainName,
                    emailConfig.getIncomingServerAddress(),
                    DUMMY_PWD);
        } else {
            exchangeAccount = new ExchangeAccount(emailConfig.getEmailAddress(),
                    emailConfig.getUsername(),
                    domainName,
                    emailConfig.getIncomingServerAddress(),
                    emailConfig.getPwd()
            );

        }

        // On a non-negative id, SSL, certificate acceptance and the vibrate flag are applied, then
        // one broadcast is sent. result keeps its initial true value.
        long emailAccountId = mExchangeAccountPolicy.addNewAccount(exchangeAccount);
        if (emailAccountId >= 0) {
            mExchangeAccountPolicy.setSSL(inComingUseSSLTLS, emailAccountId);
            mExchangeAccountPolicy.setAcceptAllCertificates(inComingAcceptAllCertificates,
                    emailAccountId);
            mExchangeAccountPolicy.setAlwaysVibrateOnEmailNotification(vibrateOnMail, emailAccountId);
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();

        } else {
            result = false;
        }

        return result;
    }

    /**
     * Turns a Knox Account into an EmailConfigPop3 or EmailConfigImap, encoding each side's
     * security as 1 for SSL or TLS, 9 for accept-all-certificates and 0 otherwise. Returns null
     * for a null account or any other receive protocol.
     */
    private EmailConfig getEmailConfig(Account account) {
        int incomingSecurityType = 0;
        int outgoingSecurityType = 0;
        EmailConfig emailConfig = null;

        if (account != null) {
            // SSL or TLS wins over accept-all. Example: useTLS true with acceptAllCertificates
            // true encodes as 1, so the accept-all setting does not show in the result.
            if (account.hostAuthRecv.useSSL || account.hostAuthRecv.useTLS) {
                incomingSecurityType = 1;
            } else if (account.hostAuthRecv.acceptAllCertificates) {
                incomingSecurityType = 9;
            }

            if (account.hostAuthSend.useSSL || account.hostAuthSend.useTLS) {
                outgoingSecurityType = 1;
            } else if (account.hostAuthSend.acceptAllCertificates) {
                outgoingSecurityType = 9;
            }


            // Plain equals, so the protocol must be exactly lowercase "pop3" or "imap".
            if (account.hostAuthRecv.protocol.equals("pop3")) {
                emailConfig = new EmailConfigPop3(account.id, account.displayName,
                        account.hostAuthRecv.login, account.emailAddress,
                        account.hostAuthRecv.password, account.hostAuthRecv.address,
                        account.hostAuthRecv.port, incomingSecurityType, account.senderName,
                        account.signature, account.syncInterval, account.hostAuthSend.address,
                        account.hostAuthSend.port, outgoingSecurityType, false);

            } else {
                if (account.hostAuthRecv.protocol.equals("imap")) {
                    emailConfig = new EmailConfigImap(account.id, account.displayName,
                            account.hostAuthRecv.login, account.emailAddress,
                            account.hostAuthRecv.password, account.hostAuthRecv.address,
                            account.hostAuthRecv.port, incomingSecurityType, account.senderName,
                            account.signature, account.syncInterval, account.hostAuthSend.address,
                            account.hostAuthSend.port, outgoingSecurityType, false);
                }

            }


        }

        return emailConfig;
    }

    /**
     * Turns a Knox Account into an EmailConfigExchange, encoding the receive side's security with
     * the same 1, 9, 0 rule. Returns null only for a null account.
     */
    private EmailConfig getExchangeConfig(Account account) {

        int securityType = 0;
        EmailConfigExchange emailConfig = null;
        if (account != null) {
            if (account.hostAuthRecv.useSSL || account.hostAuthRecv.useTLS) {
                securityType = 1;
            } else if (account.hostAuthRecv.acceptAllCertificates) {
                securityType = 9;
            }
            // The domain comes from the receive host auth. Protocol version, lookback and the
            // vibrate flag are copied from the account.
            emailConfig = new EmailConfigExchange(account.id, account.displayName,
                    account.hostAuthRecv.login, account.emailAddress,
                    account.hostAuthRecv.password, account.hostAuthRecv.address,
                    account.hostAuthRecv.port, securityType, account.senderName,
                    account.signature, account.syncInterval,
                    account.hostAuthRecv.domain, account.protocolVersion,
                    account.syncLookback, null,
                    account.emailNotificationVibrateAlways);
        }
        return emailConfig;
    }

    /**
     * Inverse of the 9 code written by getEmailConfig and getExchangeConfig.
     */
    private boolean isServerAcceptAllCertificates(int type) {
        return type == 9;
    }

    /**
     * Inverse of the 1 code written by getEmailConfig and getExchangeConfig.
     */
    private boolean isServerUseSSLTLS(int type) {
        return type == 1;
    }

    /**
     * Builds a skeleton config from an add or delete broadcast. Only id, address and incoming
     * server are filled, and every other field is blank, 0 or -1. Returns null if any of the three
     * extras is missing.
     */
    private EmailConfig parseEmailConfig(Intent intent) {
        EmailConfig emailConfig = null;

        if (intent.hasExtra("com.samsung.android.knox.intent.extra.ACCOUNT_ID")
                && intent.hasExtra("com.samsung.android.knox.intent.extra.EMAIL_ADDRESS")
                && intent.hasExtra("com.samsung.android.knox.intent.extra.INCOMING_SERVER_ADDRESS")) {
            // hasExtra has already passed, so -1 shows up only if the stored value cannot be read
            // as a long.
            long id = intent.getLongExtra("com.samsung.android.knox.intent.extra.ACCOUNT_ID", -1);
            String emailAddr = intent.getStringExtra("com.samsung.android.knox.intent.extra.EMAIL_ADDRESS");
            String inServerAddr = intent.getStringExtra(
                    "com.samsung.android.knox.intent.extra.INCOMING_SERVER_ADDRESS");

            // A case-sensitive substring test: "pop.mail.example" gives POP3, while "mail.example"
            // or "POP.mail.example" falls through.
            if (inServerAddr.contains("pop")) {
                emailConfig = new EmailConfigPop3(id, "", "", emailAddr,
                        "", inServerAddr, 0, 0,
                        "", "", -1, "", -1,
                        0, false);
            } else {
                // a host naming neither protocol is reported as IMAP: listeners still hear the result
                emailConfig = new EmailConfigImap(id, "", "", emailAddr,
                        "", inServerAddr, 0, 0,
                        "", "", -1, "", -1,
                        0, false);
            }
        }

        return emailConfig;
    }

    /**
     * Like parseEmailConfig, but for Exchange broadcasts, which carry SERVER_ADDRESS instead of
     * INCOMING_SERVER_ADDRESS. Returns null when any required extra is missing.
     */
    private EmailConfig parseExchangeConfig(Intent intent) {
        EmailConfig emailConfig = null;

        if (intent.hasExtra("com.samsung.android.knox.intent.extra.ACCOUNT_ID")
                && intent.hasExtra("com.samsung.android.knox.intent.extra.EMAIL_ADDRESS")
                && intent.hasExtra("com.samsung.android.knox.intent.extra.SERVER_ADDRESS")) {
            long id = intent.getLongExtra("com.samsung.android.knox.intent.extra.ACCOUNT_ID", -1);
            String emailAddr = intent.getStringExtra("com.samsung.android.knox.intent.extra.EMAIL_ADDRESS");
            String inServerAddr = intent.getStringExtra(
                    "com.samsung.android.knox.intent.extra.SERVER_ADDRESS");

            // Only id, address and server are real values. Port, security type and lookback are
            // -1, and the text fields are empty.
            emailConfig = new EmailConfigExchange(id, "", "", emailAddr,
                    "", inServerAddr, -1, -1,
                    "", "", -1, "", "", -1, null, false);

        }

        return emailConfig;

    }

    /**
     * Sends one broadcast result to every listener in every list. The action decides between the
     * add and delete paths; any other action, or a null config, produces no calls.
     */
    private void postToListeners(String action, int result, EmailConfig emailConfig) {
        for (Map.Entry<Handler, List<IEmailConfigCallback>> entry : mECCallbackMap.entrySet()) {
            List<IEmailConfigCallback> list = entry.getValue();
            if (list != null) {
                for (IEmailConfigCallback l : list) {
                    // The null config check here is what stops unparseable email broadcasts, since
                    // emailAccountReceiver posts without checking.
                    if (emailConfig != null && l != null) {
                        if ("com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_ADD_RESULT".equals(action) ||
                                "com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT".equals(action)) {
                            // Email and Exchange add results share one listener path, so listeners
                            // cannot tell the two apart by method.
                            setAddEmailAccountCallback(l, result, emailConfig);
                        } else if ("com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_DELETE_RESULT".equals(action) ||
                                "com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT".equals(action)) {
                            setDeleteEmailAccountCallback(l, result, emailConfig);
                        }
                    }
                }
            }

        }
    }

    /**
     * Registers two receivers, one per policy family. Each filter holds only its own add and
     * delete actions, so each receiver parses with the matching method.
     */
    private void registerEmailReceiver() {
        IntentFilter emailFilter = new IntentFilter();
        IntentFilter exchangeFilter = new IntentFilter();

        emailFilter.addAction("com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_ADD_RESULT");
        emailFilter.addAction("com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_DELETE_RESULT");
        exchangeFilter.addAction("com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT");
        exchangeFilter.addAction("com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT");

        mContext.registerReceiver(emailAccountReceiver, emailFilter);

        mContext.registerReceiver(exchangeAccountReceiver, exchangeFilter);
    }

    /**
     * Maps an add result code to a listener call: 0 calls onEmailConfigAdded, and the failure path
     * gets 2 for code 2, 0 for codes 1, 7 and 8, 1 for code 3, 4 for code 4, 9 for code 5 and 5
     * for code 6. Any other code, including -1, calls nothing.
     */
    private void setAddEmailAccountCallback(final IEmailConfigCallback listener,
                                            final int result, final EmailConfig emailConfig) {
        // Callbacks are always dispatched on the main thread
        Handler handler = new Handler(mContext.getMainLooper());
        // A new main-looper Handler is made for each call. The runnable runs after onReceive
        // returns, and a RemoteException from the listener is logged, not rethrown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case SUCCESS_EMAIL_ACCOUNT_RESULT:
                        try {
                            listener.onEmailConfigAdded(emailConfig);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADDED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_AUTHENTICATION:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 2);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_ACTIVATION:
                    case ERROR_EMAIL_ACCOUNT_RESULT_DATABASE:
                    case ERROR_EMAIL_ACCOUNT_RESULT_OTHERS:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 0);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_IO:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 1);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_SECURITY:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 4);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_PROTOCOL:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 9);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_GENERAL_SECURITY:
                        try {
                            listener.onEmailConfigAdditionFailed(emailConfig, 5);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_ADD_FAILED + e.toString(), e);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Same code mapping as setAddEmailAccountCallback, but calls onEmailConfigRemoved and
     * onEmailConfigRemoveFailed.
     */
    private void setDeleteEmailAccountCallback(final IEmailConfigCallback listener,
                                               final int result, final EmailConfig emailConfig) {
        // Callbacks are always dispatched on the main thread
        Handler handler = new Handler(mContext.getMainLooper());
        // Posted to the main looper like the add path, so the remove and add notices for one
        // listener run in the order they were posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case SUCCESS_EMAIL_ACCOUNT_RESULT:
                        try {
                            listener.onEmailConfigRemoved(emailConfig);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_AUTHENTICATION:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 2);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_ACTIVATION:
                    case ERROR_EMAIL_ACCOUNT_RESULT_DATABASE:
                    case ERROR_EMAIL_ACCOUNT_RESULT_OTHERS:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 0);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EMAIL_ACCOUNT_RESULT_IO:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 1);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_SECURITY:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 4);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_PROTOCOL:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 9);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                    case ERROR_EXCHANGE_ACCOUNT_RESULT_GENERAL_SECURITY:
                        try {
                            listener.onEmailConfigRemoveFailed(emailConfig, 5);
                        } catch (RemoteException e) {
                            Logger.error(TAG, ON_EMAIL_ACCOUNT_REMOVE_FAILED + e.toString(), e);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Updates a POP3 or IMAP account field by field. The address setters may return an id that
     * replaces the one in use for every later call.
     */
    private boolean updateEmailConfig(long emailAccountId, EmailConfig emailConfig) {
        long accountId = emailAccountId;

        int outgoingAuthType = -1;
        int outgoingPort = -1;
        String outgoingServerAddress = "";

        // Outgoing values are read by getType(), as in addEmailConfig. Any other type leaves the
        // outgoing address empty and the port and auth at -1.
        if (emailConfig.getType() == EmailConfig.AccountType.ACCOUNT_TYPE_POP3) {
            outgoingAuthType = ((EmailConfigPop3) emailConfig).getOutgoingAuth();
            outgoingPort = ((EmailConfigPop3) emailConfig).getOutgoingPort();
            outgoingServerAddress = ((EmailConfigPop3) emailConfig).getOutgoingServerAddress();
        } else if (emailConfig.getType() == EmailConfig.AccountType.ACCOUNT_TYPE_IMAP) {
            outgoingAuthType = ((EmailConfigImap) emailConfig).getOutgoingAuth();
            outgoingPort = ((EmailConfigImap) emailConfig).getOutgoingPort();
            outgoingServerAddress = ((EmailConfigImap) emailConfig).getOutgoingServerAddress();
        }

        int inComingAuthType = emailConfig.getIncomingAuth();

        boolean outgoingUseSSLTLS = isServerUseSSLTLS(outgoingAuthType);
        boolean outgoingAcceptAllCertificates = isServerAcceptAllCertificates(outgoingAuthType);
        boolean inComingUseSSLTLS = isServerUseSSLTLS(inComingAuthType);
        boolean inComingAcceptAllCertificates = isServerAcceptAllCertificates(inComingAuthType);

        // The returned long is treated as an account id. Example: starting id 5 and a result of 12
        // means every later setter targets 12, while a result of -1 keeps 5.
        long result = mEmailAccountPolicy.setInComingServerAddress(
                emailConfig.getIncomingServerAddress(), accountId);

        if (result >= 0) {
            accountId = result;
            mEmailAccountPolicy.sendAccountsChangedBroadcast();
        }

        // The outgoing address uses the same rule, so the id may change a second time here.
        if (accountId >= 0) {

            result = mEmailAccountPolicy.setOutGoingServerAddress(outgoingServerAddress, accountId);

            if (result >= 0) {
                accountId = result;
                mEmailAccountPolicy.sendAccountsChangedBroadcast();
            }
        }

        // Ports, password, protocol, names, SSL flags and signature are then set under the current
        // id. Their results are not checked, and one broadcast follows at the end.
        if (accountId >= 0) {
            mEmailAccountPolicy.setInComingServerPort(emailConfig.getIncomingPort(), accountId);

            mEmailAccountPolicy.setOutGoingServerPort(outgoingPort, accountId);

            mEmailAccountPolicy.setInComingServerPassword(emailConfig.getPwd(), accountId);

            // The protocol name comes from the config type's string form, the same value
            // addEmailConfig passes when it creates the account.
            mEmailAccountPolicy.setInComingProtocol(emailConfig.getType().toString(), accountId);

            mEmailAccountPolicy.setAccountName(emailConfig.getDisplayName(), accountId);

            mEmailAccountPolicy.setSenderName(emailConfig.getSenderName(), accountId);

            mEmailAccountPolicy.setInComingServerSSL(inComingUseSSLTLS, accountId);

            mEmailAccountPolicy.setInComingServerAcceptAllCertificates(inComingAcceptAllCertificates,
                    accountId);

            mEmailAccountPolicy.setOutGoingServerSSL(outgoingUseSSLTLS, accountId);

            mEmailAccountPolicy.setOutGoingServerAcceptAllCertificates(
                    outgoingAcceptAllCertificates, accountId);

            mEmailAccountPolicy.setSignature(emailConfig.getSignature(), accountId);
            mEmailAccountPolicy.sendAccountsChangedBroadcast();

            return true;
        } else {
            return false;
        }

    }

    /**
     * Updates an Exchange account through six separate setters. Each successful setter sends its
     * own accounts-changed broadcast, so one update can produce up to six.
     */
    private boolean updateExchangeConfig(long emailAccountId, EmailConfig emailConfig) {

        // This check comes before the cast below, so a POP3 or IMAP config returns false here
        // rather than throwing.
        if (!(emailConfig instanceof EmailConfigExchange)) {
            return false;
        }

        boolean vibrateOnMail = ((EmailConfigExchange) emailConfig).isVibrateOnMail();

        boolean inComingUseSSLTLS = isServerUseSSLTLS(emailConfig.getIncomingAuth());
        boolean inComingAcceptAllCertificates = isServerAcceptAllCertificates(
                emailConfig.getIncomingAuth());

        // result is overwritten after each setter. A failed name or signature change does not stop
        // the later setters.
        boolean result = mExchangeAccountPolicy
                .setAccountName(emailConfig.getDisplayName(), emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        result = mExchangeAccountPolicy
                .setSignature(emailConfig.getSignature(), emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        result = mExchangeAccountPolicy.setAlwaysVibrateOnEmailNotification(vibrateOnMail,
                emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        result = mExchangeAccountPolicy
                .setSSL(inComingUseSSLTLS, emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        result = mExchangeAccountPolicy.setAcceptAllCertificates(inComingAcceptAllCertificates,
                emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        // The value returned is the password setter's result alone.
        result = mExchangeAccountPolicy.setPassword(emailConfig.getPwd(), emailAccountId);
        if (result) {
            mExchangeAccountPolicy.sendAccountsChangedBroadcast();
        }

        return result;
    }

    /**
     * Handles POP3 and IMAP add and delete broadcasts. It reads the result code, builds a skeleton
     * config and posts both to the listeners.
     */
    private final BroadcastReceiver emailAccountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_ADD_RESULT".equals(action) ||
                    "com.samsung.android.knox.intent.action.EMAIL_ACCOUNT_DELETE_RESULT".equals(action)) {
                // Stays -1 when the RESULT extra is missing, and no listener method matches -1.
                int result = INVALID_EMAIL_ACCOUNT_RESULT;

                if (intent.hasExtra("com.samsung.android.knox.intent.extra.RESULT")) {
                    // The default of 8 is used only if the extra exists but cannot be read as an
                    // int. That code leads to a failure call with code 0.
                    result = intent.getIntExtra("com.samsung.android.knox.intent.extra.RESULT",
                            ERROR_EMAIL_ACCOUNT_RESULT_OTHERS);
                }

                // May be null when extras are missing. postToListeners then skips every listener.
                EmailConfig config = parseEmailConfig(intent);

                postToListeners(action, result, config);

            }
        }
    };

    /**
     * Handles Exchange add and delete broadcasts in the same way as emailAccountReceiver.
     */
    private final BroadcastReceiver exchangeAccountReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if ("com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_ADD_RESULT".equals(action) ||
                    "com.samsung.android.knox.intent.action.EXCHANGE_ACCOUNT_DELETE_RESULT".equals(action)) {
                // Stays -1 when the RESULT extra is missing, so no listener method is chosen.
                int result = INVALID_EMAIL_ACCOUNT_RESULT;

                if (intent.hasExtra("com.samsung.android.knox.intent.extra.RESULT")) {
                    result = intent.getIntExtra("com.samsung.android.knox.intent.extra.RESULT",
                            ERROR_EMAIL_ACCOUNT_RESULT_OTHERS);
                }

                // Parsed with the Exchange extra keys. A null result is filtered out here, before
                // postToListeners is called.
                EmailConfig config = parseExchangeConfig(intent);

                if (config != null) {
                    postToListeners(action, result, config);
                }
            }
        }
    };
}
