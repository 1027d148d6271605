/*
 * Checks ImsBasicResizer on real JPEG files in the app's cache folder. A 400 by 300 blue source is
 * written and resized, and the observer's callback is turned into a string. One test expects an 80
 * by 60 file under the requested name. The other expects a Resize error, and no output file, when
 * the target exceeds the source.
 */
package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Resize an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsBasicResizerTest {

    private final File directory = RuntimeEnvironment.getApplication().getCacheDir();
    /**
     * Runnable::run as executor runs each resize task on the calling thread. Output files are
     * named inside the cache folder.
     */
    private final ImsBasicResizer resizer = new ImsBasicResizer(Runnable::run, directory.getPath());

    @Test
    public void imageIsResizedToTheSizeAsked() throws Exception {
        final String source = source(400, 300);
        assertEquals("resized", resize("small.jpg", new ImsImageSize(80, 60), source));

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the stored image's width and height,
        // without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(directory, "small.jpg").getPath(), options);
        assertEquals(80, options.outWidth);
        assertEquals(60, options.outHeight);
        resizer.shutdown();
    }

    @Test
    public void targetLargerThanTheSourceIsAResizeError() throws Exception {
        // Only the width is too large here (500 > 400, while 100 < 300), yet the whole request is
        // expected to be refused.
        final String outcome = resize("large.jpg", new ImsImageSize(500, 100), source(400, 300));
        assertEquals(ImsError.Type.Resize + " Target image size is larger than original image size", outcome);
        assertTrue(!new File(directory, "large.jpg").exists());
        resizer.shutdown();
    }

    private String source(final int width, final int height) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.BLUE);
        // Every call overwrites the same source.jpg.
        final File file = new File(directory, "source.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private String resize(final String fileName, final ImsImageSize size, final String source) throws Exception {
        // Both callbacks complete the same future, so one string comparison covers either outcome.
        // get throws a TimeoutException if neither is called within 10 seconds.
        final CompletableFuture<String> outcome = new CompletableFuture<String>();
        resizer.resizeImage(fileName, size, source, new IImsResizer.IObserver() {
            @Override
            public void onResized() {
                outcome.complete("resized");
            }

            @Override
            public void onError(final ImsError error) {
                outcome.complete(error.getType() + " " + error.getMessage());
            }
        });
        return outcome.get(10, TimeUnit.SECONDS);
    }
}
