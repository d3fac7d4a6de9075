package app.appkey;

import android.content.Context;
import android.content.Intent;

import appcontext.AppContext;

public class AppBindBroadcaster {
    private static final String logTag = AppBindBroadcaster.class.getSimpleName() + "========================>";

    /**
     * Action names are built from this app's package name, so receivers must register for the same
     * prefixed action.
     */
    private static final String bindAction = AppContext.getContext().getPackageName() + ".deva.bind";
    private static final String unbindAction = AppContext.getContext().getPackageName() + ".deva.unbind";

    private Context context;
    private String packageName;
    private String applicationKey;


    public AppBindBroadcaster(Context _context, String _applicationKey, String _packageName) {
        this.context = _context;
        packageName = _packageName;
        applicationKey = _applicationKey;
    }

    /**
     * Receivers read the extras under the keys "packageName" and "applicationKey".
     */
    public void sendBindBroadcast() {
        Intent intent = new Intent(bindAction);
        intent.setPackage(context.getPackageName());
        intent.putExtra("packageName", packageName);
        intent.putExtra("applicationKey", applicationKey);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the given intent unchanged.
     */
    public Intent passThrough(Intent intent){
        return intent;
    }
}
