package com.amazon.device.ims;

interface IImsResizer {
	interface IObserver {
		/**
		 * Called by the image resizer implementation when the resize is
		 * completed.
		 */
		public void onResized();

		/**
		 * Called by the image resizer implementation when the resize operation
		 * fails.
		 * 
		 * @param error
		 *            the error that occurred.
		 */
		void onError(ImsError error);
	}

	/**
	 * Requests that the image specified by sourceFilePath is resized according
	 * to the desiredImgSize. The resized image file is stored to the
	 * IImsResizer implementation's default storage directory. The resized
	 * image's file name is specified by resizedImgFileName. The observer's
	 * methods are called when the resize operation completes.
	 *
	 * @param resizedImgFileName
	 *            the name of the resized image file.
	 * @param desiredImgSize
	 *            the size of the resized image.
	 * @param sourceFilePath
	 *            the path to the original, not-resized, image.
	 * @param observer
	 *            an observer that will be called by when the resize operation
	 *            is completed.
	 */
	public void resizeImage(String resizedImgFileName, ImsImageSize desiredImgSize,
			String sourceFilePath, IObserver observer);

	/**
	 * Requests that the image specified by sourceFilePath is resized according to the desiredImgSize.
	 * The resized image file is stored to the storageDirectory. The resized image's file name is 
	 * specified by resizedImgFileName. The observer's methods are called when the resize operation completes.
	 * 
	 * @param resizedImgFileName
	 *            the name of the resized image file.
	 * @param storageDirectory
	 *            where the file will be created.
	 * @param desiredImgSize
	 *            the size of the resized image.
	 * @param sourceFilePath
	 *            the path to the original, not-resized, image.
	 * @param observer
	 *            an observer that will be called by when the resize operation
	 *            is completed.
	 */
	public void resizeImage(String resizedImgFileName, String storageDirectory,
			ImsImageSize desiredImgSize, String sourceFilePath, IObserver observer);
	
	/**
	 * Shuts down the image resizer's internal resource (e.g. thread pools,
	 * thread processing tasks, etc.).
	 */
	public void shutdown();
}
