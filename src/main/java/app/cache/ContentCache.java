/*
 * Keeps a two-level DualCache of strings, held by reference in RAM and as JSON on disk, behind a
 * shared instance created on first use. Callers store content keyed by message id through
 * putContent or use the cache directly through getCache.
 */
package app.cache;

import appcontext.AppContext;

import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;
import com.vincentbrison.openlibraries.android.dualcache.SizeOf;

public class ContentCache {

  private static ContentCache instance = null;

  private DualCache<String> dualCache;

  public ContentCache() {
    JsonSerializer<String> serializer = new JsonSerializer<>(String.class);
    // The RAM layer holds up to 65536 units as counted by sizeOf, here the string length in chars,
    // so 16 strings of 4096 chars fill it. The disk layer is capped at 1024 * 1024.
    dualCache = new Builder<String>("ContentCache", 1)
        .useReferenceInRam(1024 * 64,
            new SizeOf<String>() {
              @Override public int sizeOf(String s) {
                return s.length();
              }
            })
        .useSerializerInDisk(1024 * 1024 * 1, true, serializer, AppContext.getContext())
        .build();
  }

  public static ContentCache getInstance() {
    // Created on the first call and returned unchanged afterwards. Construction reads
    // AppContext.getContext(), so that must be ready by then.
    if (instance == null) {
      instance = new ContentCache();
    }

    return instance;
  }

  public DualCache getCache() {
    return dualCache;
  }

  public void putContent(String messageId, String content) {
    // A null id or null content is dropped without error, and nothing is written.
    if (messageId != null && content != null) {
      dualCache.put(messageId, content);
    }
  }
}
