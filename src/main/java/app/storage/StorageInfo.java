/*
 * Reports free and total bytes of external storage and of the data directory, each as block count
 * times block size from StatFs. One instance is created lazily by the nested holder class.
 * getInstance keeps only the first context it is given and ignores later ones.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Class to get information about how much space is available for user on storage.
 */
public class StorageInfo {

    private static Context context;

    private StatFs externalStatFs()
    {
        // A new StatFs is built on every call, so each result reflects the current state of the
        // file system.
        return new StatFs(Environment.getExternalStorageDirectory().getPath());
    }

    public static StorageInfo getInstance(final Context appContext)
    {
        if (context == null)
        {
            context = appContext;
        }

        // The JVM initialises SingletonHolder once, on first access, so only one instance is ever
        // built.
        return SingletonHolder.INSTANCE;
    }

    private StatFs internalStatFs()
    {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public long getAvailableExternalStorage()
    {
        final StatFs statFs = externalStatFs();

        final long blockSize = statFs.getBlockSize();
        final long availableBlocks = statFs.getAvailableBlocks();

        // Both factors are widened to long before multiplying, so 4096 × 1,000,000 = 4,096,000,000
        // does not overflow as it would in int.
        return (availableBlocks * blockSize);
    }

    public long getAvailableInternalStorage()
    {
        final StatFs statFs = internalStatFs();

        final long blockSize = statFs.getBlockSize();
        final long availableBlocks = statFs.getAvailableBlocks();

        return (availableBlocks * blockSize);
    }

    public long getTotalExternalStorage()
    {
        StatFs statFs = externalStatFs();

        final long blockSize = statFs.getBlockSize();
        final long totalBlocks = statFs.getBlockCount();

        return (totalBlocks * blockSize);
    }

    public long getTotalInternalStorage()
    {
        final StatFs statFs = internalStatFs();

        final long blockSize = statFs.getBlockSize();
        final long totalBlocks = statFs.getBlockCount();

        return (totalBlocks * blockSize);
    }

    private StorageInfo()
    {

    }

    //SINGLETON NESTED CLASS
    private static abstract class SingletonHolder
    {
        //INSTANCE
        private static final StorageInfo INSTANCE = new StorageInfo();
    }
}
