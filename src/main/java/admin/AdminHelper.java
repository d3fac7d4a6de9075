package admin;

import android.app.ActivityManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

import app.packages.PackageChecks;

/**
 * Static helpers about the calling app: its device-admin receiver, its package name and signature,
 * whether it is device owner, and checks on other packages. The managers run in this app's own
 * process, so the caller is this app.
 */
public abstract class AdminHelper {

    /** Java package name: two or more dot-separated parts, each starting with a letter. */
    private static final Pattern PACKAGE_NAME =
            Pattern.compile("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");

    /** The first receiver of this package that handles DEVICE_ADMIN_ENABLED, or null. */
    public static ComponentName getCallerDeviceAdmin(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty() || receivers.get(0).activityInfo == null) {
            return null;
        }
        return new ComponentName(receivers.get(0).activityInfo.packageName, receivers.get(0).activityInfo.name);
    }

    public static String getCallerPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    public static boolean isOwnerApp(Context context) {
        if (context == null) {
            return false;
        }
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isDeviceOwnerApp(context.getPackageName());
    }

    public static boolean isValidPackageName(String packageName) {
        return !TextUtils.isEmpty(packageName) && PACKAGE_NAME.matcher(packageName).matches();
    }

    public static boolean isSystemPackage(Context context, String packageName) {
        return PackageChecks.isSystemPackage(context, packageName);
    }

    /** True when a process of the package is running. */
    public static boolean isPackageRunning(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return true;
            }
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (packageName.equals(pkg)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The package's first signing certificate as a hex string, or null when it is not installed. */
    public static String getSignatureByPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            Signature[] signatures = null;
            if (info.signingInfo != null) {
                signatures = info.signingInfo.hasMultipleSigners()
                        ? info.signingInfo.getApkContentsSigners()
                        : info.signingInfo.getSigningCertificateHistory();
            }
            if (signatures == null || signatures.length == 0) {
                info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            return signatures == null || signatures.length == 0 ? null : signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The signature of the first package that runs under the uid. */
    public static String getSignatureByUid(Context context, int uid) {
        if (context == null) {
            return null;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : getSignatureByPackage(context, packages[0]);
    }
}
