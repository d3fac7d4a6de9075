/*
 * Base for device commands. It pairs a Context with a DeviceStatesUpdate built from the incoming
 * Intent, and offers getters that fetch each management interface through that Context. It also
 * turns outcomes into a state, a code and a description on the session. Subclasses do their work
 * in execute and then call one of the report methods, each of which ends with resetParams.
 */
package app.devicecommands;

import android.content.Context;
import android.content.Intent;

import com.torlezo.android.managers.afexadmin.AfexAdminManager;
import com.torlezo.android.managers.afexadmin.IAfexAdminManager;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appgeneral.AppGeneralManager;
import com.torlezo.android.managers.appgeneral.IAppGeneralManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.command.CommandManager;
import com.torlezo.android.managers.command.ICommandManager;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.managers.networkconfig.INetworkConfigManager;
import com.torlezo.android.managers.networkconfig.NetworkConfigManager;
import com.torlezo.android.managers.telephonyconfig.ITelephonyConfigManager;
import com.torlezo.android.managers.telephonyconfig.TelephonyConfigManager;
import com.torlezo.android.managers.wificonfig.IWifiConfigManager;
import com.torlezo.android.managers.wificonfig.WifiConfigManager;

import error.ErrorInfo;
import app.request.DeviceStatesUpdate;

public abstract class CommandHandler {

    protected final Context context;
    /**
     * Result holder for one command, built once in the constructor. The report methods write to
     * it, and getSession exposes it to whoever reads the result.
     */
    protected final DeviceStatesUpdate session;

    public CommandHandler(Context context, Intent intent) {
        this.context = context;
        this.session = new DeviceStatesUpdate(context, intent);
    }

    /**
     * No manager reference is kept here: each getter goes through getInterface with the stored
     * Context every time it is called.
     */
    protected IAfexAdminManager getAfexAdminManager() {
        return AfexAdminManager.getInterface(context);
    }

    protected IAppControlManager getAppControlManager() {
        return AppControlManager.getInterface(context);
    }

    protected IAppGeneralManager getAppGeneralManager() {
        return AppGeneralManager.getInterface(context);
    }

    protected IAppInstallManager getAppInstallManager() {
        return AppInstallManager.getInterface(context);
    }

    protected ICommandManager getCommandManager() {
        return CommandManager.getInterface(context);
    }

    protected IDeviceStatusManager getDeviceStatusManager() {
        return DeviceStatusManager.getInterface(context);
    }

    protected INetworkConfigManager getNetworkConfigManager() {
        return NetworkConfigManager.getInterface(context);
    }

    protected ITelephonyConfigManager getTelephonyConfigManager() {
        return TelephonyConfigManager.getInterface(context);
    }

    protected IWifiConfigManager getWifiConfigManager() {
        return WifiConfigManager.getInterface(context);
    }

    public DeviceStatesUpdate getSession() {
        return session;
    }

    /**
     * Marks the session failed with code 500 and attaches the message twice, once as an ErrorInfo
     * and once as the state description. The params are then cleared.
     */
    protected void reportFailure(String error) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMessage(error);

        session.setStateAndError("failed", errorInfo);
        session.setStateCode(500);
        session.setStateDescription(error);
        session.resetParams();
    }

    /**
     * Code 200 is set whatever state text is passed, so callers also report logical failures such
     * as "failed" through here.
     */
    protected void reportSuccess(String state) {
        reportSuccessWithResult(state, null);
    }

    /**
     * A null result leaves any earlier state description untouched rather than clearing it.
     */
    protected void reportSuccessWithResult(String state, String result) {
        session.setState(state);
        session.setStateCode(200);
        if(result != null) {
            session.setStateDescription(result);
        }
        session.resetParams();
    }

    /**
     * Works like reportFailure but sets code 400; commands use it for rejected input before any
     * work starts.
     */
    protected void reportBadRequest(String error) {
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMessage(error);

        session.setStateAndError("failed", errorInfo);
        session.setStateCode(400);
        session.setStateDescription(error);
        session.resetParams();
    }
}
