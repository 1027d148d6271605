/*
 * Keeps, for one content id of one app, at most one request per image size. updateProfiles
 * replaces the whole set: each profile given builds a new ImsRequest for its size, and any size
 * not in the new list is dropped. The logger's level comes from the app config, so an app's log
 * setting controls how much of each update is logged.
 */
package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;
import com.amazon.device.ims.sau.system.BuildVariant;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ImsRequestSubGroup {

    private static final String INTERNAL_TAG = ImsUtils.getTag(ImsRequestSubGroup.class);

    private final ImsAppServiceConfig appConfig;
    private final ImsUriBuilder uriBuilder;

    private final String contentId;
    /**
     * Keyed by image size, so two profiles with the same size cannot both be kept.
     */
    private final Map<ImsImageSize, ImsRequest> requests;

    private final Logger log;

    ImsRequestSubGroup(final ImsAppServiceConfig appConfig, final ImsUriBuilder uriBuilder, final String contentId) {
        ParamCheck.notNull(appConfig);
        ParamCheck.notNull(uriBuilder);
        ParamCheck.notEmpty(contentId);

        this.appConfig = appConfig;
        this.uriBuilder = uriBuilder;
        this.contentId = contentId;

        requests = new HashMap<ImsImageSize, ImsRequest>();

        // ImsLogLevel.toLogLevel maps the app's level to LogLevel by ordinal position.
        log = new Logger(INTERNAL_TAG, contentId, ImsLogLevel.toLogLevel(appConfig.getLogLevel()));
    }

    ImsAppServiceConfig getAppConfig() {
        return appConfig;
    }

    ImsUriBuilder getUriBuilder() {
        return uriBuilder;
    }

    String getContentId() {
        return contentId;
    }

    ImsRequest getRequestBySize(final ImsImageSize imageSize) {
        return requests.get(imageSize);
    }

    Collection<ImsImageSize> getRequestSizes() {
        // A live view of the map's keys, so it reflects later updateProfiles calls.
        return requests.keySet();
    }

    public void updateProfiles(final Collection<ImsImageProfile> profiles) {
        ParamCheck.notNull(profiles);

        // In debug or unknown builds, reject profile lists that repeat a size.
        if (BuildVariant.isDebugBuild() || BuildVariant.getCurrent() == BuildVariant.Unknown) {
            final Set<ImsImageSize> uniqueSizes = new HashSet<ImsImageSize>();
            for (final ImsImageProfile profile : profiles) {
                if (!uniqueSizes.add(profile.getImageSize())) {
                    throw new IllegalArgumentException("List of profiles must contain merged profiles: each size must appear only once / cannot be repeated.");
                }
            }
        }
        if (log.isEnabled(LogLevel.Verbose)) {
            log.v("Updating profiles for sub group %s.", contentId);
        }

        // Starts from every current size and keeps only those the new list does not name. For
        // example, current sizes {A, B} and new profiles of sizes {B, C} leave {A} here; after the
        // puts the map holds {A, B, C}, and the removal leaves {B, C}.
        final Set<ImsImageSize> toRemove = new HashSet<ImsImageSize>(requests.keySet());

        for (final ImsImageProfile profile : profiles) {
            final ImsImageSize imageSize = profile.getImageSize();
            toRemove.remove(imageSize);

            // A new request is built even when the size was already present, so its URI is always
            // rebuilt from the current profile.
            final ImsRequest request = new ImsRequest(uriBuilder, profile, contentId);
            requests.put(imageSize, request);
        }

        for (final ImsImageSize imageSize : toRemove) {
            requests.remove(imageSize);
        }
        log.i("Profiles for request subgroup %s updated.", contentId);
        if (log.isEnabled(LogLevel.Verbose)) {
            log.v(Logger.STARTS_HERE);
            log.v("Profiles by size: ");
            for (final ImsImageSize imageSize : requests.keySet()) {
                log.v("(%d, %d): %s", imageSize.getWidth(), imageSize.getHeight(), requests.get(imageSize));
            }
            log.v(Logger.ENDS_HERE);
        }
    }

    @Override
    public String toString() {
        return "ImsRequestSubGroup [contentId=" + contentId + "]";
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("You should not have to hash requests.");
    }

    @Override
    public boolean equals(final Object obj) {
        throw new UnsupportedOperationException("You should not have to compare requests.");
    }
}
