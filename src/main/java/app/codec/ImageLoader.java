package app.codec;

import android.graphics.Bitmap;

/**
 * Loads an image synchronously on the caller's thread; null when it cannot be loaded.
 */
public class ImageLoader {

    public Bitmap loadBitmap(String url) {
        // A one-slot array lets the downloader thread hand its result back.
        final Bitmap[] bitmaps = new Bitmap[1];
        Thread thread = new BitmapDownloader(url, bitmaps);
        thread.start();
        try {
            // On interrupt the flag is restored and whatever the slot holds, possibly null, is
            // returned.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bitmaps[0];
    }
}
