/*
 * Decodes a bitmap on a shared pool and posts it to the main looper. Each execute overload wraps
 * its source in a Decoder and hands it to load, which reads the target size from the view before
 * queuing. cancel only sets a flag, checked once before decoding and again before the bitmap is
 * set, so a decode already running still finishes but is not shown. Image files go through
 * decodeFile's two passes: bounds first, then a subsampled decode.
 */
package color.dev.com.whatsremoved.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import color.dev.com.whatsremoved.ui.thumbnail.ImageRequest;

/**
 * Loads one picture into an ImageView off the UI thread: an image scaled down to about the view's
 * size, or the first frame of a video. A cancelled load never touches the view; a failed one
 * leaves it as it was.
 */
public class ThumbnailLoader {

    /**
     * Floor for the decode size: a view not yet laid out reports 0 by 0, so it still asks for 512.
     */
    static final int DEFAULT_SIZE = 512;

    /**
     * Shared by every loader, so at most two decodes run at once and the rest wait in the queue.
     * Daemon threads do not keep the process's JVM from exiting.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ThumbnailLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ImageView imageView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel on the caller's thread and read on a pool thread and the main thread,
     * hence volatile.
     */
    private volatile boolean cancelled = false;

    public ThumbnailLoader(ImageView imageView, Context context) {
        this.imageView = imageView;
    }

    public void execute(final ImageRequest request) {
        load(new Decoder() {
            @Override
            public Bitmap decode(int size) {
                if (request.isVideo()) {
                    // Videos ignore size, and MINI_KIND sets the frame's scale.
                    return ThumbnailUtils.createVideoThumbnail(request.getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                }
                return decodeFile(request.getImagePath(), size);
            }
        });
    }

    /**
     * Loads the image file the URI names.
     */
    public void execute(final Uri uri) {
        load(new Decoder() {
            @Override
            public Bitmap decode(int size) {
                return decodeFile(uri.getPath(), size);
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private interface Decoder {
        Bitmap decode(int size);
    }

    private void load(final Decoder decoder) {
        // For a 300 by 800 view this gives max(800, 512) = 800.
        final int size = Math.max(Math.max(imageView.getWidth(), imageView.getHeight()), DEFAULT_SIZE);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = decoder.decode(size);
                } catch (Throwable ignored) {
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && result != null) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes with the largest power-of-two reduction that keeps both sides at least size.
     */
    static Bitmap decodeFile(String path, int size) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // For a 4000 by 3000 image and size 800, halving once leaves 2000 by 1500, both at least
        // 800. Halving again would give 1000 by 750, and 750 is below 800, so sample stays 2. If
        // the bounds pass fails, the sizes are -1, the loop never runs and sample stays 1.
        while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
