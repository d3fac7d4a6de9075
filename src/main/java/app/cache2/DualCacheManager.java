/*
 * Gives the app one string cache with two layers: a RAM layer sized by string length and a disk
 * layer that stores values through a JSON serializer. getInstance builds it on first use and
 * returns that same object afterwards.
 */
package app.cache2;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;
import com.vincentbrison.openlibraries.android.dualcache.SizeOf;

import app.storage2.AppContext;

public class DualCacheManager {

    private static DualCacheManager instance;
    private DualCache cache;


    public DualCacheManager() {

        JsonSerializer<String> serializer = new JsonSerializer<>(String.class);

        // The RAM layer takes up to 1024 * 64 = 65536 size units as counted by sizeOf below, and
        // the disk layer is given 1024 * 1024 = 1048576; the cache is named "AppCache" with
        // version 1.
        cache = new Builder<String>("AppCache", 1).
                useReferenceInRam(1024 * 64, new SizeOf<String>() {
                    @Override
                    public int sizeOf(String data) {
                        return data.length();
                    }
                }).
                // now write caches using persistence and json serialization
                        useSerializerInDisk(1024 * 1024, true, serializer, AppContext.getAppStore())
                        .build();
    }


    public static DualCacheManager getInstance() {

        if (instance == null) {
            instance = new DualCacheManager();
        }

        return instance;
    }


    public DualCache getCache() {

        return cache;
    }


    public void put(String key, String value) {

        // A null key or value is dropped without ever reaching the cache.
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }
}
