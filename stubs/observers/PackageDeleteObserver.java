/*
 * Stand-in for the hidden platform delete observer (android.content.pm.IPackageDeleteObserver),
 * which the SDK does not publish: the type that ReflectiveInstaller hands to the hidden
 * PackageManager.deletePackage(String, observer, int) when it looks that method up.
 */
package observers;

import android.os.IInterface;

/**
 * The platform interface declares packageDeleted(String, int) and has a Stub; this one declares
 * neither, so no delete result can reach it.
 */
public interface PackageDeleteObserver extends IInterface {
}
