/*
 * Stand-in for the hidden platform install observer (android.content.pm.IPackageInstallObserver),
 * which the SDK does not publish: the type that ReflectiveInstaller hands to the hidden
 * PackageManager.installPackage(Uri, observer, int, String) when it looks that method up.
 */
package observers;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements PackageInstallObserver {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
