package com.amazon.device.ims;

import android.net.Uri;
import android.net.http.AndroidHttpClient;

import com.amazon.device.ims.sau.IObjectPool;
import com.amazon.device.ims.sau.ParamCheck;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Simple runnable that downloads a file. May either get an error or a successful result. The downloaded file will be
 * stored in the downloadStorageDir dir and named fileName.<br/>
 * <br/>
 * This is a simple file downloader that it not resumable and does not cache. It will fail if a file exists in the
 * Download dir with the same name as the target file.
 */
public final class ImsSimpleDownloadRunnable
        implements Runnable {

    private static final String DOWNLOADING_POSTFIX = ".ims_downloading";

    final String fileName;
    final Uri fileUri;
    final IImsDownloader.IObserver imageObserver;
    final IObjectPool<AndroidHttpClient> httpClientPool;
    final File downloadStorageDir;
    final Executor responseExecutor;

    /**
     * @param fileName           the filename that the file will be stored under.
     * @param fileUri            the URL location of the file.
     * @param imageObserver      the observer to return results to
     * @param responseExecutor   the executor that will return the result to the observer
     * @param httpClientPool     the pool from which the AndroidHttpClient is obtained
     * @param downloadStorageDir the directory in which the file will be downloaded
     */
    ImsSimpleDownloadRunnable(final String fileName, final Uri fileUri,
                              final IImsDownloader.IObserver imageObserver,
                              final Executor responseExecutor,
                              final IObjectPool<AndroidHttpClient> httpClientPool,
                              final File downloadStorageDir) {
        ParamCheck.notNull(fileUri);
        ParamCheck.notNull(imageObserver);
        ParamCheck.notNull(httpClientPool);
        ParamCheck.notNull(downloadStorageDir);
        ParamCheck.notNull(responseExecutor);
        ParamCheck.notEmpty(fileName);
        this.fileName = fileName;
        this.fileUri = fileUri;
        this.imageObserver = imageObserver;
        this.httpClientPool = httpClientPool;
        this.downloadStorageDir = downloadStorageDir;
        this.responseExecutor = responseExecutor;
    }

    /**
     * Main execution point of the downloadRunnable. It will start the connection, and after it's complete, it will
     * return the results to the observer using {@link #returnError} or {@link #returnDownloaded}.
     */
    public void run() {

        if (!downloadStorageDir.isDirectory() && !downloadStorageDir.mkdirs()) {
            returnError(new ImsErrorImpl(ImsError.Type.Download, "Could not create storage directory for download"),
                    imageObserver);
            return;
        }
        final File outFile = new File(downloadStorageDir, fileName);
        if (outFile.exists()) {
            throw new IllegalStateException("Requested file download already exists on disk");
        }
        final File outTempFile = new File(outFile.getAbsolutePath() + DOWNLOADING_POSTFIX);
        if (outTempFile.exists()) {
            throw new IllegalStateException("Requested temp file already exists on disk");
        }

        final HttpGet httpGet = new HttpGet(fileUri.toString());
        final AndroidHttpClient httpClient = httpClientPool.obtain();
        try {
            // Execute the http request and get the response
            final HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse == null) {
                throw new IOException("AndroidHttpClient.execute returned null");
            } else {
                writeHttpResponseToFile(httpResponse, outTempFile);
                if (!outTempFile.renameTo(outFile)) {
                    throw new IOException("Couldn't rename temporary file to actual file");
                }
                returnDownloaded(imageObserver);
            }
        } catch (final IOException e) {
            if (outFile.exists()) {
                outFile.delete();
            }
            returnError(new ImsErrorImpl(ImsError.Type.Download, e.getLocalizedMessage()), imageObserver);
        } finally {
            httpClientPool.release(httpClient);
            if (outTempFile.exists()) {
                outTempFile.delete();
            }
        }
    }

    /**
     * Internal use only.<br/>
     * <br/>
     * Will write the {@link HttpResponse} to a file on the device's disk drive.
     *
     * @param httpResponse the response to write to file
     * @param saveTo       the file to write to
     * @throws IOException thrown if something went wrong with loading or writing the file.
     */
    private void writeHttpResponseToFile(final HttpResponse httpResponse, final File saveTo)
            throws IOException {
        final HttpEntity httpEntity = httpResponse.getEntity();
        if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
            throw new IOException("HttpResponse returned status code: " + httpResponse.getStatusLine().getStatusCode() +
                    ", instead of the expected: " + HttpStatus.SC_OK);
        }

        if (httpEntity == null) {
            throw new IOException("HttpResponse.getEntity() returned NULL");
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(saveTo));
            httpEntity.writeTo(out);
        } finally {
            if (out != null) {
                out.close();
            }
            httpEntity.consumeContent();
        }
    }

    private void returnDownloaded(final IImsDownloader.IObserver imageObserver) {
        responseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                imageObserver.onDownloaded();
            }
        });
    }

    /**
     * Internal use only.<br/>
     * <br/>
     * Return error to the observer on the response executor
     *
     * @param error         the error to report
     * @param imageObserver the observer to return the error to
     */
    private void returnError(final ImsErrorImpl error, final IImsDownloader.IObserver imageObserver) {
        responseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                imageObserver.onError(error);
            }
        });
    }
}
