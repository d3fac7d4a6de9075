package app.install2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.torlezo.android.exceptions.AfexException;
import com.torlezo.android.managers.appcontrol.AppControlManager;
import com.torlezo.android.managers.appcontrol.IAppControlManager;
import com.torlezo.android.managers.appinstall.AppInstallManager;
import com.torlezo.android.managers.appinstall.IAppInstallManager;
import com.torlezo.android.managers.devicestatus.DeviceStatusManager;
import com.torlezo.android.managers.devicestatus.IDeviceStatusManager;
import com.torlezo.android.parcelables.PolicyItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.syvemex.AfexModeChecker;
import app.packages.PackageChecks;

public abstract class ApkInstaller {

    private static final String logTag = "h";

    /**
     * The action of the intent that the package installer sends a session's (or an uninstall's)
     * status with. It goes to this app only, and no screen of the app reads it.
     */
    private static final String ACTION_SESSION_STATUS = "com.torlezo.android.contentagent.action.INSTALLER_SESSION_STATUS";

    public static int installApk(Context context, String path, boolean useIntent) {
        int returnValue = -16;
        final File packageFile;
        if (context == null || TextUtils.isEmpty(path)) {
            return returnValue;
        }
        boolean sdkError = false;
        IDeviceStatusManager dsm = DeviceStatusManager.getInterface(context);
        try {
            if (AfexModeChecker.getInstance(context).isEnabled() && "lite".equals(dsm.getAfexManagerMode())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return installWithSession(context, path);
            }
        } catch (AfexException e) {
            e.printStackTrace();
        }
        try {
            if (dsm != null && "lite".equals(dsm.getAfexManagerMode()) && useIntent) {
                return startInstallIntent(context, path);
            }
        } catch (AfexException afe) {
            Log.d(logTag, "AfexException while installing an apk: " + afe);
        } catch (NoSuchMethodError nsme) {
            Log.d(logTag, "NoSuchMethodError while installing an apk: " + nsme);
        }

        packageFile = new File(path);

        IAppInstallManager iam = AppInstallManager.getInterface(context);

        if (packageFile.exists()) {
            if (iam != null) {
                List<PolicyItem> policyList = null;
                boolean packageVerifierState = false;
                boolean blockTemporarilyAdded = false;
                try {
                    try {
                        packageVerifierState = iam.isPackageVerifierEnabled();
                    } catch (AfexException afe) {
                        //do nothing
                    }
                    try {
                        blockTemporarilyAdded = iam.isInstallBlocked();
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    try {
                        policyList = iam.getInstallPolicyList();
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    try {
                        if (packageVerifierState) {
                            iam.setPackageVerifierEnabled(false);
                        }
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    try {
                        if (blockTemporarilyAdded) {
                            iam.setInstallBlocked(false);
                        }
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    try {
                        if (policyList != null && !policyList.isEmpty()) {
                            iam.clearInstallPolicies();
                        }
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    try {
                        returnValue = iam.install(path);
                    } catch (AfexException afe) {
                        try {
                            returnValue = iam.install(path);
                        } catch (AfexException afe2) {
                            sdkError = true;
                        }
                    }
                } finally {
                    try {
                        if (packageVerifierState) {
                            iam.setPackageVerifierEnabled(true);
                        }
                    } catch (AfexException ae) {
                        //do nothing
                    }
                    if (policyList != null && !policyList.isEmpty()) {
                        for (PolicyItem policyItem : policyList) {
                            try {
                                iam.addInstallPolicy(policyItem.getName(), policyItem.getOrder());
                            } catch (AfexException ae) {
                                //do nothing
                            }
                        }
                    }
                    try {
                        if (blockTemporarilyAdded) {
                            iam.setInstallBlocked(true);
                        }
                    } catch (AfexException ae) {
                        //do nothing
                    }
                }
            } else {
                sdkError = true;
            }
            if (sdkError) {
                if (PackageChecks.isCurrentPackageSystem(context)) {
                    try {
                        returnValue = new ReflectiveInstaller(context).installAndWait(path);
                    } catch (Exception e) {
                        //do nothing
                    }
                } else {
                    returnValue = startInstallIntent(context, path);
                }
            }
        }
        return returnValue;
    }

    public static int startInstallIntent(Context context, String path) {
        int returnValue = -2;
        if (context == null || TextUtils.isEmpty(path)) {
            return returnValue;
        }
        final File packageFile = new File(path);
        if (packageFile.exists()) {
            Intent chooseInstaller = new Intent(Intent.ACTION_VIEW);
            chooseInstaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooseInstaller.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            chooseInstaller.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(packageFile) : FileProvider.getUriForFile(context, "com.torlezo.android.afexmanager.provider", packageFile);
            chooseInstaller.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(chooseInstaller);
            returnValue = 1;
        }
        return returnValue;
    }

    public static int installWithSession(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageInstaller.Session session = null;
            final File apkFile = new File(path);
            final String packageName = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf((".apk")));
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            try {
                int sessionId = packageInstaller.createSession(params);
                session = packageInstaller.openSession(sessionId);
                OutputStream out = session.openWrite(packageName, 0, -1);
                FileInputStream in = new FileInputStream(apkFile);
                int c;
                byte[] buffer = new byte[1024 * 4];
                while ((c = in.read(buffer)) > 0) {
                    out.write(buffer, 0, c);
                }
                in.close();
                out.flush();
                out.close();
                int flag = PendingIntent.FLAG_IMMUTABLE;
                Intent intent = new Intent(ACTION_SESSION_STATUS).setPackage(context.getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
                session.commit(pendingIntent.getIntentSender());
            } catch (IOException e) {
                throw new RuntimeException("Couldn't install package", e);
            } catch (RuntimeException e) {
                if (session != null) {
                    session.abandon();
                }
                throw e;
            }
            return 1;
        }
        return -1;
    }

    public static int uninstallWithSession(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        Intent intent = new Intent(ACTION_SESSION_STATUS).setPackage(context.getPackageName());
        int flag = PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, flag);
        context.getApplicationContext().getPackageManager().getPackageInstaller().uninstall(
                packageName, pendingIntent.getIntentSender());
        return 1;
    }


    public static int uninstallApk(Context context, String packageName, boolean useIntent) {
        int returnValue = -1;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return returnValue;
        }
        boolean sdkError = false;
        IDeviceStatusManager dsm = DeviceStatusManager.getInterface(context);
        try {
            if (AfexModeChecker.getInstance(context).isEnabled() && "lite".equals(dsm.getAfexManagerMode())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return uninstallWithSession(context, packageName);
            }
        } catch (AfexException e) {
            e.printStackTrace();
        }
        try {
            if (dsm != null && "lite".equals(dsm.getAfexManagerMode()) && useIntent) {
                return startUninstallIntent(context, packageName);
            }
        } catch (AfexException afe) {
            Log.d(logTag, "AfexException while uninstalling an apk: " + afe);
        } catch (NoSuchMethodError nsme) {
            Log.d(logTag, "NoSuchMethodError while uninstalling an apk: " + nsme);
        }

        IAppInstallManager iam = AppInstallManager.getInterface(context);
        IAppControlManager iac = AppControlManager.getInterface(context);
        if (iam != null) {
            boolean packageVerifierState = false;
            boolean blockTemporarilyAdded = false;
            boolean packageBlockRemoved = false;
            try {
                if (iac != null) {
                    try {
                        packageBlockRemoved = iac.isUninstallBlocked(packageName);
                    } catch (AfexException afe) {
                        //do nothing
                    }
                }
                try {
                    packageVerifierState = iam.isPackageVerifierEnabled();
                } catch (AfexException afe) {
                    //do nothing
                }
                try {
                    blockTemporarilyAdded = iam.isUninstallBlocked();
                } catch (AfexException afe) {
                    //do nothing
                }
                if (packageVerifierState) {
                    try {
                        iam.setPackageVerifierEnabled(false);
                    } catch (AfexException ae) {
                        //do nothing
                    }
                }
                if (blockTemporarilyAdded) {
                    try {
                        iam.setUninstallBlocked(false);
                    } catch (AfexException ae) {
                        //do nothing
                    }
                }
                if (iac != null && packageBlockRemoved) {
                    try {
                        iac.setUninstallBlocked(packageName, false);
                    } catch (AfexException ae) {
                        //do nothing
                    }
                }
                try {
                    returnValue = iam.uninstall(packageName);
                } catch (AfexException afe) {
                    try {
                        returnValue = iam.uninstall(packageName);
                    } catch (AfexException afe2) {
                        sdkError = true;
                    }
                }
            } finally {
                try {
                    if (packageVerifierState) {
                        iam.setPackageVerifierEnabled(true);
                    }
                } catch (AfexException ae) {
                    //do nothing
                }
                try {
                    if (iac != null && packageBlockRemoved) {
                        iac.setUninstallBlocked(packageName, true);
                    }
                } catch (AfexException ae) {
                    //do nothing
                }
                try {
                    if (blockTemporarilyAdded) {
                        iam.setUninstallBlocked(true);
                    }
                } catch (AfexException ae) {
                    //do nothing
                }
            }

        } else {
            sdkError = true;
        }
        if (sdkError) {
            if (PackageChecks.isCurrentPackageSystem(context)) {
                try {
                    returnValue = new ReflectiveInstaller(context).deleteAndWait(packageName);
                } catch (Exception e) {
                    //do nothing
                }
            } else {
                returnValue = startUninstallIntent(context, packageName);
            }
        }

        return returnValue;
    }

    public static int startUninstallIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null));
        uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
        return 1;
    }
}
