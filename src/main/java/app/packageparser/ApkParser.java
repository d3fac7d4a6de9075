package app.packageparser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;
import android.util.DisplayMetrics;

import java.io.File;

public class ApkParser {
    private static Context appContext;
    private abstract static class SingletonHolder {
        private static final ApkParser INSTANCE = new ApkParser();
    }

    /**
     * Only the first non-null context is kept; later calls with other contexts still return the
     * same instance.
     */
    public static ApkParser getInstance(Context context) {
        if(appContext == null) {
            appContext = context;
        }
        return SingletonHolder.INSTANCE;
    }

    private ApkParser() {

    }

    /**
     * Returns null when the file cannot be parsed as a package; flags 0 and default display
     * metrics are used.
     */
    public  ApplicationInfo parseApplicationInfo(File file){
        String filePath = file.getAbsolutePath();
        PackageParser packageParser = new PackageParser(filePath);
        File sourceFile = new File(filePath);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        PackageParser.Package pkg = packageParser.parsePackage(sourceFile,filePath, metrics, 0 );
        if(pkg == null) {
            return null;
        } else {
            ApplicationInfo appInfo = pkg.applicationInfo;
            return appInfo;
        }
    }


    /**
     * Same parsing as parseApplicationInfo but returns the whole package, possibly null.
     */
    public PackageParser.Package parsePackage(File file){
        String absolutePath = file.getAbsolutePath();
        PackageParser packageParser=new PackageParser(absolutePath);
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setToDefaults();
        return  packageParser.parsePackage(file, absolutePath, metrics, 0);
    }
}
