/*
 * Forwards each email configuration call to one shared IEmailConfigManager held in a static field.
 * It returns that manager's result and lets its AfexException pass through unchanged. Every
 * instance delegates to the same target, so replacing the field redirects all existing instances
 * at once.
 */
package com.torlezo.android.managers.emailconfig;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.parcelables.EmailConfig;

import java.util.List;

class ProxyEmailConfigManager implements IEmailConfigManager {
    /**
     * Package-private and static, and it starts as null. Code in this package must assign it
     * before any method is called, or each call fails with a NullPointerException.
     */
    static IEmailConfigManager instanceHolder;

    /**
     * Holds no state of its own, so any two instances behave the same.
     */
    public ProxyEmailConfigManager() {
    }

    public long getEmailAccountId(String accountAddress, String inboundServer, String outboundServer) throws AfexException {
        return instanceHolder.getEmailAccountId(accountAddress, inboundServer, outboundServer);
    }

    public EmailConfig getEmailAccount(long id) throws AfexException {
        return instanceHolder.getEmailAccount(id);
    }

    public boolean addEmailAccount(EmailConfig config) throws AfexException {
        return instanceHolder.addEmailAccount(config);
    }

    public boolean updateEmailAccount(long id, EmailConfig config) throws AfexException {
        return instanceHolder.updateEmailAccount(id, config);
    }

    public boolean deleteEmailAccount(long id) throws AfexException {
        return instanceHolder.deleteEmailAccount(id);
    }

    public List<EmailConfig> getAllEmailAccounts() throws AfexException {
        return instanceHolder.getAllEmailAccounts();
    }

    public boolean setEmailAccountSetupBlocked(boolean mode) throws AfexException {
        return instanceHolder.setEmailAccountSetupBlocked(mode);
    }

    public boolean isEmailAccountSetupBlocked() throws AfexException {
        return instanceHolder.isEmailAccountSetupBlocked();
    }

    public boolean registerEmailCallback(IEmailConfigCallback callback) throws AfexException {
        return instanceHolder.registerEmailCallback(callback);
    }

    @Override
    public boolean unregisterEmailCallback(IEmailConfigCallback callback) throws AfexException {
        return instanceHolder.unregisterEmailCallback(callback);
    }
}
