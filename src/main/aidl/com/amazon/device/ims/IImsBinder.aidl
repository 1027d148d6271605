package com.amazon.device.ims;

import com.amazon.device.ims.ImsAppId;
import com.amazon.device.ims.ImsAppServiceConfig;
import com.amazon.device.ims.ImsImageProfile;
import com.amazon.device.ims.ImsImageSetId;
import com.amazon.device.ims.IImsDownloadObserver;

/**
 * The binder of ImsService: the calls that an application makes to the service.
 */
interface IImsBinder {
    void setAppConfig(in ImsAppId appId, in ImsAppServiceConfig appConfig);
    void declareImageSet(in ImsAppId appId, in ImsImageSetId setId);
    void resetImageSet(in ImsAppId appId, in ImsImageSetId setId);
    void setCustomProfile(in ImsAppId appId, in ImsImageSetId setId, in ImsImageProfile profile);
    void removeCustomProfile(in ImsAppId appId, in ImsImageSetId setId, in ImsImageProfile profile);
    void updatePriority(in ImsAppId appId, String fileName);
    void registerDownloadObserver(in ImsAppId appId, IImsDownloadObserver observer);
    void unregisterDownloadObserver(in ImsAppId appId);
}
