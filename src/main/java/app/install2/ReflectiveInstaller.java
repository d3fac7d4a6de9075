package app.install2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import observers.PackageDeleteObserver;
import observers.PackageInstallObserver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectiveInstaller {

    private Method installPackageMethod;
    private Method deletePackageMethod;

    private PackageManager packageManager;

    private InstallResultObserver installObserver;
    private DeleteResultObserver deleteObserver;

    private static final String logTag = "i";

    // Holds the completion state that installAndWait polls
    class InstallResultObserver extends PackageInstallObserver.Stub {
        private boolean finished;
        private int returnCode;

        @Override
        public synchronized void packageInstalled(String packageName, int returnCode) {
            this.returnCode = returnCode;
            finished = true;
            notifyAll();
        }
    }

    // Holds the completion state that deleteAndWait polls
    class DeleteResultObserver extends PackageDeleteObserver.Stub {
        private boolean finished;
        private int returnCode;

        @Override
        public synchronized void packageDeleted(String packageName, int returnCode) {
            this.returnCode = returnCode;
            finished = true;
            notifyAll();
        }
    }

    public ReflectiveInstaller(Context context) {

        try {
            packageManager = context.getPackageManager();
            installObserver = new InstallResultObserver();
            deleteObserver = new DeleteResultObserver();
            installPackageMethod = packageManager.getClass().getMethod("installPackage",
                    new Class[]{Uri.class, PackageInstallObserver.class,
                            int.class, String.class});

            deletePackageMethod = packageManager.getClass().getMethod("deletePackage",
                    new Class[]{String.class, PackageDeleteObserver.class,
                            int.class});

        } catch (Exception e) {
            Log.d(logTag, (e.getMessage() != null ? e.getMessage() : "Exception") );
        }
    }

    public void deletePackage(String packageName) throws IllegalAccessException, InvocationTargetException {
        deletePackageMethod.invoke(packageManager, packageName, deleteObserver, 0);
    }

    public int installAndWait(String appPath) {
        int result = -16;
        try {
            installFromPath(appPath);
            synchronized (installObserver) {
                while (!installObserver.finished) {
                    try {
                        installObserver.wait();
                    } catch (InterruptedException e) {
                        Log.d(logTag, (e.getMessage() != null ? e.getMessage() : "Exception") );
                    }
                }
                result = installObserver.returnCode;
            }
        } catch (Exception e) {
            Log.d(logTag, (e.getMessage() != null ? e.getMessage() : "Exception") );
        }
        return result;
    }

    public void installUri(Uri uri)throws IllegalAccessException, InvocationTargetException {
        // 2: replace an existing installation
        installPackageMethod.invoke(packageManager, uri, installObserver,
                2, null);
    }

    public void installFile(File apkFile) throws IllegalAccessException, InvocationTargetException {
        if (!apkFile.exists()) {
            throw new IllegalArgumentException();
        }
        installUri(Uri.fromFile(apkFile));
    }

    public void installFromPath(String path) throws IllegalAccessException, InvocationTargetException {
        installFile(new File(path));
    }


    public int deleteAndWait(String packageName) {
        int result = -16;
        try {
            deletePackage(packageName);
            synchronized (deleteObserver) {
                while (!deleteObserver.finished) {
                    try {
                        deleteObserver.wait();
                    } catch (InterruptedException e) {
                        Log.d(logTag, (e.getMessage() != null ? e.getMessage() : "Exception"));
                    }
                }
                result = deleteObserver.returnCode;
            }
        } catch (Exception e) {
            Log.d(logTag, (e.getMessage() != null ? e.getMessage() : "Exception"));
        }
        return result;
    }
}
