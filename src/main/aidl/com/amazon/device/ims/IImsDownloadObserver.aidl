package com.amazon.device.ims;

/**
 * Receives the outcome of the downloads that an application asked a priority update for.
 */
interface IImsDownloadObserver {
    void onSuccess(String fileName);
    void onFailure(String fileName);
}
