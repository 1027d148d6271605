package com.amazon.device.ims;

import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.amazon.device.ims.sau.IObjectPool;
import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.UnboundedObjectPool;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An implementation of the image file downloader. This implementation is
 * intended to do the basic job of downloading files. It will fetch the file
 * provided to the downloader, called with the downloadImage() method.
 */
final class ImsBasicDownloader implements IImsDownloader {

	private static final String INTERNAL_TAG = ImsUtils.getTag(ImsBasicDownloader.class);

	/**
	 * The maximum number of download threads.
	 */
	private static final int NUM_DOWNLOAD_THREADS = 5;

	/**
	 * The String version of the IMS user-agent.
	 */
	private static final String UA_STRING = String.format(Locale.US,
			"IMS (%s; Android %d; %s)",
			Build.MODEL,
			Build.VERSION.SDK_INT,
			Build.BRAND);

	/**
	 * This downloader's logging mechanism.
	 */
	private final Logger log;

	/**
	 * This downloader's shared exec. service, which is used to execute requests
	 * for downloads.
	 */
	private final ExecutorService downloadExecutor;

	/**
	 * The exec. service that will be used to run a task that acts as the
	 * response to a single request.
	 */
	private final Executor responseExecutor;

	/**
	 * The pool that stores instances of AndroidHttpClient, which are used to
	 * process requests.
	 */
	private final IObjectPool<AndroidHttpClient> httpClientPool;

	/**
	 * The lock that is handed to the {@link #httpClientPool}.
	 */
	private final Lock httpClientPoolLock;

	/**
	 * The directory that the downloaded files will be written to.
	 */
	private final File downloadStorageDir;

	/**
	 * Constructs an instance of the ImsBasicDownloader.
	 * 
	 * @param responseExecutor
	 *            the exec. service that runs the responses to requests.
	 * @param downloadDir
	 *            the path to the directory where the downloaded files will be
	 *            stored.
	 */
	public ImsBasicDownloader(Executor responseExecutor, String downloadDir) {
		ParamCheck.notNull(responseExecutor);
		ParamCheck.notEmpty(downloadDir);

		this.downloadExecutor = Executors.newFixedThreadPool(NUM_DOWNLOAD_THREADS);
		this.responseExecutor = responseExecutor;

		this.log = new Logger(INTERNAL_TAG, null, LogLevel.Verbose);
		this.httpClientPoolLock = new ReentrantLock(false);

		this.downloadStorageDir = new File(downloadDir);

		final IObjectPool.IFactory<AndroidHttpClient> httpClientFactory = new IObjectPool.IFactory<AndroidHttpClient>() {

			@Override
			public AndroidHttpClient[] createArray(int capacity) {
				return new AndroidHttpClient[capacity];
			}

			@Override
			public AndroidHttpClient create() {
				log.d("Creating new HTTP client: %s.", UA_STRING);
				return AndroidHttpClient.newInstance(UA_STRING);
			}

			@Override
			public void destroy(AndroidHttpClient object) {
				log.d("Closing HTTP client: %s.", UA_STRING);
				object.close();
			}
		};

		this.httpClientPool = new UnboundedObjectPool<AndroidHttpClient>(
				httpClientPoolLock,
				httpClientFactory,
				0,
				UnboundedObjectPool.GrowthMethod.PER_ITEM_GROWTH);
	}

	@Override
	public void downloadImage(String fileName, Uri fileUri, IObserver imageObserver) {
		ParamCheck.notEmpty(fileName);
		ParamCheck.notNull(fileUri);
		ParamCheck.notNull(imageObserver);

		downloadExecutor.execute(new ImsSimpleDownloadRunnable(fileName,
				fileUri,
				imageObserver,
				responseExecutor,
				httpClientPool,
				downloadStorageDir));
	}

	@Override
	public String getDownloadDir() {
		return downloadStorageDir.getAbsolutePath();
	}

	@Override
	public void shutDown() {
		this.httpClientPool.destroy();
		this.downloadExecutor.shutdown();
	}
}
