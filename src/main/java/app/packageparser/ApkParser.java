package app.packageparser;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageParser;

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
     * Returns null when the file cannot be parsed as a package; flags 0 are used.
     */
    public  ApplicationInfo parseApplicationInfo(File file){
        PackageParser.Package pkg = parsePackage(file);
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
        PackageParser packageParser=new PackageParser();
        try {
            return packageParser.parsePackage(new File(file.getAbsolutePath()), 0);
        } catch (PackageParser.PackageParserException e) {
            return null;
        }
    }
}
