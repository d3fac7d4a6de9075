/*
 * Implements the email configuration manager with no working operation. Every method throws
 * AfexException carrying the string form of AfexExceptionType.NA, and none returns a value or
 * changes state. Callers given this implementation must handle that exception on each call,
 * including callback registration.
 */
package com.torlezo.android.managers.emailconfig;

import android.content.Context;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.exceptions.AfexExceptionType;
import com.torlezo.android.parcelables.EmailConfig;

import java.util.List;

class LiteEmailConfigManager implements IEmailConfigManager {
    /**
     * The Context is neither used nor stored.
     */
    LiteEmailConfigManager(Context ctx) {
    }

    public long getEmailAccountId(String accountAddress, String inboundServer, String outboundServer) throws AfexException {
        // Thrown before the arguments are looked at, so null or invalid input gets the same
        // exception as valid input.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public EmailConfig getEmailAccount(long id) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean addEmailAccount(EmailConfig config) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean updateEmailAccount(long id, EmailConfig config) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean deleteEmailAccount(long id) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public List<EmailConfig> getAllEmailAccounts() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean setEmailAccountSetupBlocked(boolean mode) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean isEmailAccountSetupBlocked() throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean registerEmailCallback(IEmailConfigCallback callback) throws AfexException {
        // Registration throws as well, so this class never keeps or calls a callback passed here.
        throw new AfexException(AfexExceptionType.NA.toString());
    }

    public boolean unregisterEmailCallback(IEmailConfigCallback callback) throws AfexException {
        throw new AfexException(AfexExceptionType.NA.toString());
    }

}
