/*
 * Declares the operations for managing email account configurations. These are: looking up an
 * account id from its address and servers; reading, adding, updating and deleting an account by
 * id; listing all accounts; blocking or unblocking account setup; and registering or unregistering
 * an IEmailConfigCallback. Every operation may throw AfexException.
 */
package com.torlezo.android.managers.emailconfig;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.EmailConfig;

import java.util.List;

public interface IEmailConfigManager {
    /**
     * Distinct integer error codes running from 0, unspecified, to 10.
     */
    int ERROR_UNSPECIFIED = 0;
    int ERROR_NETWORK = 1;
    int ERROR_AUTHENTICATION = 2;
    int ERROR_TLS_REQUIRED = 3;
    int ERROR_AUTH_REQUIRED = 4;
    int ERROR_GENERAL_SECURITY = 5;
    int ERROR_DUPLICATE_ACCOUNT = 6;
    int ERROR_CLIENT_CERTIFICATE_REQUIRED = 7;
    int ERROR_CLIENT_CERTIFICATE_ERROR = 8;
    int ERROR_PROTOCOL_VERSION_UNSUPPORTED = 9;
    int ERROR_ACCESS_DENIED = 10;

    long getEmailAccountId(String accountAddress, String inboundServer, String outboundServer) throws AfexException;

    EmailConfig getEmailAccount(long id) throws AfexException;

    boolean addEmailAccount(EmailConfig config) throws AfexException;

    boolean updateEmailAccount(long id, EmailConfig config) throws AfexException;

    boolean deleteEmailAccount(long id) throws AfexException;

    List<EmailConfig> getAllEmailAccounts() throws AfexException;

    boolean setEmailAccountSetupBlocked(boolean mode) throws AfexException;

    boolean isEmailAccountSetupBlocked() throws AfexException;

    boolean registerEmailCallback(IEmailConfigCallback callback) throws AfexException;

    boolean unregisterEmailCallback(IEmailConfigCallback callback) throws AfexException;
}
