/*
 * Downloads one image over HTTP on its own thread and decodes it into the first slot of a
 * caller-supplied array, which the caller reads once the thread has finished.
 */
package app.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapDownloader extends Thread {
    public final String url;
    /**
     * Only index 0 is written, so the array needs a length of at least one.
     */
    public final Bitmap[] bitmaps;

    public BitmapDownloader(String url, Bitmap[] bitmaps) {
        super();
        this.url = url;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        try {
            URL connectingUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) connectingUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                bitmaps[0] = BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or a connection error, leaves bitmaps[0] null.
            bitmaps[0] = null;
        }
    }
}
