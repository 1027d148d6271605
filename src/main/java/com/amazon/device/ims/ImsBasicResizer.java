package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The default image resizer. Resize requests are run on a thread pool and
 * the results are reported through the response executor.
 */

public class ImsBasicResizer implements IImsResizer {

	/**
	 * The thread pool size of the default image resizer. Every processor
	 * (core) in the system has its own thread dedicated to image resizing
	 * operations.
	 */
	private static final int NUM_RESIZE_THREADS = Runtime.getRuntime().availableProcessors();

	/**
	 * The executor.
	 */
	private final ExecutorService resizeExecutor = Executors.newFixedThreadPool(NUM_RESIZE_THREADS);
	
	/**
	 * The exec. service that will be used to run a task that acts as the
	 * response to a single request.
	 */
	 private final Executor responseExecutor;
	 
	 /**
	  * The default directory where all resized images will be stored.
	  */
	 private final String defaultStorageDirectory;
	/**
	 * Constructs a basic resizer. The resized images are stored in {@code storageDirectory}.
	 * @param responseExecutor
	 * 		the exec. service that runs the responses to requests.
	 * @param storageDirectory
	 * 		the path to the directory where the resized images will be stored.
	 */
	public ImsBasicResizer(Executor responseExecutor, String storageDirectory)
	{
		ParamCheck.notNull(responseExecutor);
		ParamCheck.notEmpty(storageDirectory);
		
		this.responseExecutor = responseExecutor;
		
		this.defaultStorageDirectory = storageDirectory;
	
	}


	@Override
	public void resizeImage(String resizedImgFileName, ImsImageSize desiredImgSize, String sourceFilePath, IObserver observer) {
		resizeImage(resizedImgFileName, this.defaultStorageDirectory, desiredImgSize, sourceFilePath, observer);
	}
	
	@Override
	public void resizeImage(String resizedImgFileName, String storageDirectory, ImsImageSize desiredImgSize, String sourceFilePath, IObserver observer) {
		// check if parameters are valid
		ParamCheck.notEmpty(resizedImgFileName);
		ParamCheck.notEmpty(storageDirectory);
		ParamCheck.notEmpty(sourceFilePath);
		ParamCheck.notNull(desiredImgSize);
		ParamCheck.notNull(observer);
		
		resizeExecutor.execute(new ImsSimpleResizeRunnable(resizedImgFileName,
														storageDirectory,
														desiredImgSize, 
														sourceFilePath, 
														observer,
														responseExecutor));
	}


	@Override
	public void shutdown() {
		this.resizeExecutor.shutdown();
	}
}
