/*
 * Stand-in for a cache helper that the app expects inside package okhttp3 (no OkHttp release has
 * it). It writes to and removes from one okhttp3.Cache in the app's cache folder, through the
 * package-private Cache.put and Cache.remove.
 */
package okhttp3;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import androidx.annotation.Nullable;

import okhttp3.internal.cache.CacheRequest;

public final class CacheManager {
    private static final long MAX_SIZE = 10L * 1024 * 1024;
    private static CacheManager instance;

    private final Cache cache;

    private CacheManager(Context context) {
        cache = new Cache(new File(context.getCacheDir(), "http"), MAX_SIZE);
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    @Nullable
    public CacheRequest putCache(Response response) {
        return cache.put(response);
    }

    public void removeCache(Request request) throws IOException {
        cache.remove(request);
    }
}
