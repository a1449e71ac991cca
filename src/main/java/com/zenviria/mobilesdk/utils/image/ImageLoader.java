/*
 * Shows a bitmap from a network address or a file in an ImageView, serving repeats from an
 * in-memory cache keyed by the path. loadImage tags the view, answers cache hits at once, and
 * otherwise queues a decode task on the shared deque and submits one pool worker that takes the
 * task at the head. The worker caches the bitmap and posts it to the main thread, where it is
 * applied only if the view's tag still holds that path.
 */
package com.zenviria.mobilesdk.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.zenviria.mobilesdk.log.Log;
import com.zenviria.mobilesdk.net.http.TwHttpUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads pictures into ImageViews (as a BitmapDrawable): a memory cache, and threadCount threads
 * that take the newest (LIFO) or the oldest (FIFO) waiting picture first. A view shows only the
 * picture last asked for it, so reused list rows get no stale picture.
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedBlockingDeque<Runnable> tasks = new LinkedBlockingDeque<>();
    private final Type type;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        pool = Executors.newFixedThreadPool(threadCount);
        // A budget of one eighth of the heap limit, counted in bytes through sizeOf: with a 256 MB
        // limit that is 32 MB, room for eight 1000x1000 ARGB_8888 bitmaps of 4,000,000 bytes each.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The first call fixes the thread count and order for the process; arguments of later calls
     * are ignored.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /** path: an http(s) address when isFromNet, else a file. */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        // Set before the cache lookup, so even a hit marks the view with its newest path and a
        // slower load still running for an older path will not overwrite it.
        imageView.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; a failed download or an unreadable file gives null and
                // leaves the view as it was.
                final Bitmap bitmap = isFromNet ? download(path) : BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        };
        if (type == Type.LIFO) {
            // Every submitted worker takes the head, so addFirst makes the newest request run
            // first and addLast the oldest; one worker per task runs each task once.
            tasks.addFirst(task);
        } else {
            tasks.addLast(task);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next = tasks.pollFirst();
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private static Bitmap download(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(TwHttpUtils.target(path)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("image " + path + " " + e);
            return null;
        }
    }
}
