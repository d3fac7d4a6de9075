/*
 * Stand-in for the hidden platform delete observer (android.content.pm.IPackageDeleteObserver),
 * which the SDK does not publish: the type that ReflectiveInstaller hands to the hidden
 * PackageManager.deletePackage(String, observer, int) when it looks that method up.
 */
package observers;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PackageDeleteObserver extends IInterface {

    void packageDeleted(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements PackageDeleteObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
