package commands;

import android.content.Context;
import android.content.Intent;

import app.command.PushCommand;
import app.device.DeviceControlUtils;
import app.lockscreen.LockScreenDao;
import app.lockscreen.LockScreenItem2;
import app.request.DeviceStatesUpdate;
import core.AppContextProvider;
import res.ids.StringIds;

/**
 * The server's lockDevice and unLockDevice commands: the cloud lock ("OLA_AGENT_CLOUD_LOCK") is
 * stored with its message (param "message") and expiry (param "expireDate", UTC ms; none = -1),
 * or removed, and the state is reported. OLAService then shows or releases the lock screen.
 */
public class LockCommand {

    public static final String CLOUD_LOCK = "OLA_AGENT_CLOUD_LOCK";

    private final Context context;
    private final DeviceStatesUpdate request;
    private LockScreenItem2 lockItem;

    public LockCommand(Context context, Intent intent) {
        this.context = context;
        this.request = new DeviceStatesUpdate(context, intent);
    }

    /**
     * Only lockDevice and unLockDevice are handled. Any other name returns before the state is
     * set, so nothing is reported for it.
     */
    public void execute(String commandName) {
        LockScreenDao dao = LockScreenDao.getInstance(context);
        if (PushCommand.lockDevice.getCommandName().equals(commandName)) {
            lockItem = new LockScreenItem2(CLOUD_LOCK);
            // A missing message param falls back to the lockMessage string, so the lock always
            // carries text.
            String message = request.hasParam("message") ? request.getStringParam("message") : null;
            lockItem.setMessage(message != null ? message : context.getString(StringIds.lockMessage));
            // An absent expireDate and a non-numeric one both end as -1, the no-expiry value; e.g.
            // "abc" gives -1.
            long expireDate = -1;
            if (request.hasParam("expireDate")) {
                try {
                    expireDate = Long.parseLong(request.getStringParam("expireDate"));
                } catch (NumberFormatException e) {
                    expireDate = -1;
                }
            }
            lockItem.setExpireDateMs(expireDate);
            DeviceControlUtils.runDatabaseEntry(dao, lockItem);
            AppContextProvider.setLockActive(true);
        } else if (PushCommand.unLockDevice.getCommandName().equals(commandName)) {
            // Cleared on unlock, so getLockItem returns null after unLockDevice.
            lockItem = null;
            // This fresh item carries only the CLOUD_LOCK name, with no message or expiry.
            DeviceControlUtils.applyDatabaseEntry(dao, new LockScreenItem2(CLOUD_LOCK));
            AppContextProvider.setLockActive(false);
        } else {
            return;
        }
        // Reached only by the two handled commands.
        request.setState("success");
        request.setStateCode(200);
        request.resetParams();
    }

    /**
     * Null before any lockDevice and after unLockDevice.
     */
    public LockScreenItem2 getLockItem() {
        return lockItem;
    }
}
