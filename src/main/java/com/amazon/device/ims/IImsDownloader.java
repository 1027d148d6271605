package com.amazon.device.ims;

import android.net.Uri;

interface IImsDownloader {

	/**
	 * An interface that is used by the caller (use case) to obtain notification
	 * about a download of image status.
	 */
	interface IObserver {
		/**
		 * Called when the image is downloaded.
		 */
		void onDownloaded();

		/**
		 * Called if the specified image cannot be downloaded.
		 * 
		 * @param error
		 *            The error that occurred.
		 */
		void onError(ImsError error);
	}

	/**
	 * Requests that the downloader downloads the specified image.
	 * 
	 * @param fileName
	 *            The name of the file.
	 * @param fileUri
	 *            The URI to the file to download.
	 * @param imageObserver
	 *            The observer that will handle callbacks.
	 */
	void downloadImage(String fileName, Uri fileUri, IObserver imageObserver);

	/**
	 * Gets the downloader's download directory.
	 * 
	 * @return the downloader's download directory.
	 */
	String getDownloadDir();

	/**
	 * Shuts the downloader down.
	 */
	void shutDown();
}
