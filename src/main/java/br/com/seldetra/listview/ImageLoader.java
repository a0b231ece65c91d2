/*
 * Shows remote images in list rows without blocking the UI thread. DisplayImage records the
 * address each view wants and shows a cached bitmap at once. Otherwise it clears the view and
 * queues a download, unless one for that address is already running. The download task decodes and
 * caches the image, then posts to the main thread, where every view still wanting that address
 * receives it. All state is static, so every instance shares one cache, one pool and one view map.
 */
package br.com.seldetra.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread and keeps them in memory, so each address is fetched once. A
 * view shows only the image of the address it asked for last, since list rows are recycled.
 */
public class ImageLoader {

    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final Set<String> buscando = Collections.synchronizedSet(new HashSet<String>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let discarded views be collected; the value is the last address each view asked
     * for.
     */
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    /**
     * An empty address or a failed fetch leaves the view without an image.
     */
    public void DisplayImage(String url, ImageView imageView) {
        // Recorded even on a cache hit, so a download still running for this view's older address
        // won't overwrite its image.
        imageViews.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        imageView.setImageDrawable(null);
        // Two rows asking for the same address share one download, and the finishing task fills
        // both.
        if (!url.isEmpty() && buscando.add(url)) {
            executor.submit(new BuscarImagem(url));
        }
    }

    private class BuscarImagem implements Runnable {
        final String url;

        BuscarImagem(String url) {
            this.url = url;
        }

        public void run() {
            try {
                InputStream in = new URL(url).openStream();
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    handler.post(new Runnable() {
                        public void run() {
                            // Iterating a synchronized map needs its lock held by hand, or a
                            // concurrent put could break the loop.
                            synchronized (imageViews) {
                                for (Map.Entry<ImageView, String> item : imageViews.entrySet()) {
                                    if (url.equals(item.getValue())) {
                                        item.getKey().setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so after a failure the next request for that address
                // downloads again.
                buscando.remove(url);
            }
        }
    }
}
