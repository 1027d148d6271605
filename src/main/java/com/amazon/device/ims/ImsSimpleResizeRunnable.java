package com.amazon.device.ims;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Attempts to resize the source file to the targetImageSize and return an error or success message.
 */
public final class ImsSimpleResizeRunnable
        implements Runnable {

    final private static String INTERNAL_TAG = ImsUtils.getTag(ImsSimpleResizeRunnable.class);

    private final String targetFileName;
    private final String targetDirectory;
    private final ImsImageSize targetImageSize;
    private final String sourceImagePath;
    private final IImsResizer.IObserver imageObserver;
    private final Executor responseExecutor;
    private final Logger log;

    /**
     * @param targetFileName   the file name under which the resized image will be stored
     * @param targetDirectory  the directory in which the target file is
     * @param targetImageSize  this is the size of the target image
     * @param sourceImagePath  where the file to be resized is found on disk
     * @param imageObserver    the object to return the results to
     * @param responseExecutor the receive result handler
     */
    ImsSimpleResizeRunnable(final String targetFileName, final String targetDirectory,
                            final ImsImageSize targetImageSize, final String sourceImagePath,
                            final IImsResizer.IObserver imageObserver, final Executor responseExecutor) {
        ParamCheck.notEmpty(targetFileName);
        ParamCheck.notEmpty(targetDirectory);
        ParamCheck.notNull(targetImageSize);
        ParamCheck.notEmpty(sourceImagePath);
        ParamCheck.notNull(imageObserver);
        ParamCheck.notNull(responseExecutor);
        this.targetFileName = targetFileName;
        this.targetDirectory = targetDirectory;
        this.targetImageSize = targetImageSize;
        this.sourceImagePath = sourceImagePath;
        this.imageObserver = imageObserver;
        this.responseExecutor = responseExecutor;
        log = new Logger(INTERNAL_TAG, null, LogLevel.Verbose);
    }

    /**
     * Main resize routine.
     */
    @Override
    public void run() {
        final File inFile = new File(sourceImagePath);
        if (!inFile.exists()) {
            throw new IllegalStateException("Source file does not exist on disk");
        }
        final File outDirectory = new File(targetDirectory);
        if (!outDirectory.isDirectory() && !outDirectory.mkdirs()) {
            returnError(new ImsErrorImpl(ImsError.Type.Resize, "Cannot create storage directory for resize"),
                    imageObserver);
            return;
        }
        final File outFile = new File(outDirectory, targetFileName);
        if (outFile.exists()) {
            throw new IllegalStateException("Requested file already exists on disk");
        }

        final int sampleSize = calculateSampleSize();
        if (sampleSize == 0) {
            returnError(new ImsErrorImpl(ImsError.Type.Resize, "Target image size is larger than original image size"),
                    imageObserver);
            return;
        }
        log.d("Sample size for resizing: " + sampleSize);

        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = sampleSize;
        final Bitmap bitmap = BitmapFactory.decodeFile(inFile.getAbsolutePath(), bitmapOptions);
        if (bitmap == null) {
            returnError(new ImsErrorImpl(ImsError.Type.Resize, "Cannot decode source file"), imageObserver);
        } else {
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetImageSize.getWidth(),
                    targetImageSize.getHeight(), false);
            final Bitmap.CompressFormat compressFormat;
            if (scaledBitmap.hasAlpha()) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(outFile);
                boolean success = scaledBitmap.compress(compressFormat, 95, stream);
                stream.flush();
                stream.close();
                if (success) {
                    returnResized(imageObserver);
                } else {
                    outFile.delete();
                    returnError(new ImsErrorImpl(ImsError.Type.Resize, "Cannot compress resized image"), imageObserver);
                }
            } catch (IOException e) {
                outFile.delete();
                returnError(new ImsErrorImpl(ImsError.Type.Resize, "Cannot write resized image to disk"), imageObserver);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    returnError(new ImsErrorImpl(ImsError.Type.Resize, "Cannot close the stream after resizing"),
                            imageObserver);
                }
            }
        }
    }

    /**
     * Internal use only.<br/>
     * <br/>
     * Finds a power-of-two sample size for decoding the file at sourceImagePath, reading only its bounds
     * (see {@link BitmapFactory.Options#inJustDecodeBounds}). Returns 0 when the source is smaller than the target
     * size.
     */
    private int calculateSampleSize() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceImagePath, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        final int targetWidth = targetImageSize.getWidth();
        final int targetHeight = targetImageSize.getHeight();

        int sampleSize = 0;
        if (width >= targetWidth && height >= targetHeight) {
            sampleSize = 1;
            while (width >= (sampleSize * 4) * targetWidth
                    && height >= (sampleSize * 4) * targetHeight) {
                // Doubling keeps the decoded image at least twice the target size in both dimensions
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * Internal use only.<br>
     * <br>
     * Reports success to the observer on the response executor
     */
    private void returnResized(final IImsResizer.IObserver imageObserver) {
        responseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                imageObserver.onResized();
            }
        });
    }

    private void returnError(final ImsErrorImpl error, final IImsResizer.IObserver imageObserver) {
        responseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                imageObserver.onError(error);
            }
        });
    }
}
