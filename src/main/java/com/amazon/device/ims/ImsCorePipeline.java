/*
 * Turns an image set trigger into downloads. It resolves the triggering client's URI builder,
 * merges the profiles that every configured client resolves for the set, and keeps one request
 * group per URI builder so that later triggers reuse it. For each requested size it either reports
 * success at once, when the file is already on disk, or starts a download whose observer notifies
 * the hub and broadcasts success or error. The sources map and the request groups it holds persist
 * across triggers in plain HashMaps with no locking.
 */
package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The core pipeline for fetching images.
 * 
 * <p>
 * 
 */
class ImsCorePipeline {

    private static final String INTERNAL_TAG = ImsUtils.getTag(ImsCorePipeline.class);
    private final Logger log;
    private final ImsInteractionHub interactionHub;
    private final IImsDownloader downloader;
    /**
     * Looked up by ImsUriBuilder, so clients whose builders are equal share one request group.
     */
    private final Map<ImsUriBuilder, ImsRequestGroup> sources;

    ImsCorePipeline(final ImsInteractionHub interactionHub) {
        ParamCheck.notNull(interactionHub);

        this.interactionHub = interactionHub;
        // The downloader is fetched from the hub once and reused for every trigger.
        this.downloader = interactionHub.getDownloader();

        this.log = new Logger(INTERNAL_TAG);
        // Enabled from Verbose independently of any client's configured level, so the verbose dump
        // in mergeProfiles is taken whenever this logger reports Verbose as enabled.
        this.log.enableFrom(LogLevel.Verbose);

        this.sources = new HashMap<ImsUriBuilder, ImsRequestGroup>();
    }

    /**
     * Triggers an image set update.
     * <p>
     * Not thread-safe.
     * 
     * @param imageSetId
     *            id of the image set to be updated: never {@code null}.
     */
    void triggerImageSetUpdate(final ImsClient client, final ImsImageSetId imageSetId) {
        ParamCheck.notNull(imageSetId);

        this.log.i("Image set (%s) update triggered!", imageSetId);

        // getClientByAppId can yield null when no client is registered for the set's app id.
        if (client == null) {
            this.log.w(
                    "Received trigger for image set (%s) but could not determine the client info for it. Trigger ignored.",
                    imageSetId);
            return;
        }

        // The builder comes only from the triggering client's bindings, while the profiles below
        // come from all configured clients.
        ImsUriBuilder uriBuilder = client.resolveUriBuilder(imageSetId);
        if (uriBuilder == null) {
            this.log.w("No URI builder found in client for image set (%s). Trigger ignored.", imageSetId);
            return;
        }

        // Merged by image size across all configured clients, so one entry per size decides what
        // gets requested.
        Collection<ImsImageProfile> profiles = mergeProfiles(imageSetId);

        // A new group keeps the config of the client that first triggered it; later triggers with
        // an equal builder reuse that group whatever client they come from.
        ImsRequestGroup requestGroup = this.getOrCreateRequestGroup(client.getAppConfig(), uriBuilder);
        // Sub-groups are keyed by the set's content id, and updateProfiles runs before
        // getRequestSizes so that the sizes reflect this merge.
        ImsRequestSubGroup requestSet = requestGroup.getOrCreateRequestSubGroup(imageSetId.getContentId());

        requestSet.updateProfiles(profiles);

        Collection<ImsImageSize> sizes = requestSet.getRequestSizes();
        for (ImsImageSize size : sizes) {

            final String fileName = ImsFileManager.getFileName(imageSetId, size);

            log.v("Checking if %s exists on disk", fileName);
            // Files are named from the set id and size, so a file on disk from an earlier trigger
            // of the same set and size counts as already fetched.
            final File checkFile = new File(ImsFileManager.getDownloadPath(), fileName);
            final ImsRequest obsRequest = requestSet.getRequestBySize(size);

            if (checkFile.exists()) {
                // Already downloaded: notify success without downloading again
                log.v("%s exists on disk.", fileName);

                // Only a success broadcast is sent here; notifyDownloaded is reserved for files
                // fetched during this run.
                interactionHub.createBroadcast(
                        imageSetId, obsRequest.getProfile(), NotificationType.SUCCESS);

                continue;
            }


            log.v(
                    "Attempting Image Download",
                    fileName,
                    requestSet.getRequestBySize(size).getUri());

            // The anonymous observer captures this iteration's fileName, obsRequest and size, so
            // each callback reports on its own size even when several downloads are pending.
            downloader.downloadImage(fileName, obsRequest.getUri(),
                    new IImsDownloader.IObserver() {
                        /**
                         * Notify the observer that the downloading has complete successfully
                         */
                        @Override
                        public void onDownloaded() {
                            log.v("Image Download Successful for %s of size %s at %s",
                                    imageSetId.getContentId(),
                                    size.toString(),
                                    fileName);

                            // The hub is told about the file before the broadcast goes out.
                            interactionHub.notifyDownloaded(fileName);
                            interactionHub.createBroadcast(
                                    imageSetId, obsRequest.getProfile(), NotificationType.SUCCESS);
                        }

                        /**
                         * Notify the observer when an error occurred during download
                         * 
                         * @param error
                         */
                        @Override
                        public void onError(final ImsError error) {
                            log.e("Image Download Error: %s", error.getMessage());

                            // The error path mirrors success: the hub is notified first, then an
                            // ERROR broadcast is sent for the request's profile.
                            interactionHub.notifyError(fileName);
                            interactionHub.createBroadcast(
                                    imageSetId,
                                    obsRequest.getProfile(),
                                    NotificationType.ERROR);
                        }
                    });
                    }
            }

    /**
     * appServiceConfig is used only when a group has to be created; an existing group is returned
     * unchanged.
     */
    private ImsRequestGroup getOrCreateRequestGroup(
            final ImsAppServiceConfig appServiceConfig,
            final ImsUriBuilder uriBuilder) {
        ParamCheck.notNull(uriBuilder);

        ImsRequestGroup requestGroup = this.sources.get(uriBuilder);

        if (requestGroup == null) {
            this.log.d("Creating request group for %s.", uriBuilder);

            requestGroup = new ImsRequestGroup(appServiceConfig, uriBuilder);
            this.sources.put(uriBuilder, requestGroup);
        }

        return requestGroup;
    }

    /**
     * Combines profiles by image size rather than by name. For example, if client A resolves
     * "thumb" (not critical) and client B resolves "icon" (critical) of the same size, the result
     * is one profile named "thumb;icon" that is critical and has whichever priority compares
     * lower.
     */
    private Collection<ImsImageProfile> mergeProfiles(final ImsImageSetId imageSetId) {
        ParamCheck.notNull(imageSetId);
        this.log.d("Merging profiles for image set %s.", imageSetId);

        final Map<ImsImageSize, ImsImageProfile> mergedProfiles =
                new HashMap<ImsImageSize, ImsImageProfile>();

        for (ImsClient client : this.interactionHub.getClients()) {
            // Unconfigured clients are skipped because resolveProfiles reads their appConfig.
            if (!client.isConfigured()) {
                continue;
            }
            Collection<ImsImageProfile> profiles = client.resolveProfiles(imageSetId);

            for (ImsImageProfile profile : profiles) {
                ImsImageSize imageSize = profile.getImageSize();
                ImsImageProfile prevProfile = mergedProfiles.get(imageSize);

                if (prevProfile == null) {
                    mergedProfiles.put(imageSize, profile);
                } else {
                    // Names are joined in client iteration order; a third match of the same size
                    // extends the name to "a;b;c".
                    final String newName = prevProfile.getName() + ";" + profile.getName();

                    final ImsImageProfile.Priority newPriority;
                    // On equal priorities the previous profile's priority is kept.
                    if (profile.getPriority().compareTo(prevProfile.getPriority()) < 0) {
                        newPriority = profile.getPriority();
                    } else {
                        newPriority = prevProfile.getPriority();
                    }

                    // Profiles of the same image size are merged: the lowest priority
                    // value is kept and each flag is the OR of both profiles' flags.

                    final boolean newEnabled =
                            (profile.isEnabled() || prevProfile.isEnabled());

                    final boolean newCritical =
                            (profile.isCritical() || prevProfile.isCritical());

                    final boolean newNotify =
                            (profile.shouldNotify() || prevProfile.shouldNotify());

                    // A new profile is built, and the profiles returned by the clients are not
                    // modified.
                    ImsImageProfile newProfile =
                            new ImsImageProfile(
                                    newName, newPriority, imageSize, newCritical, newNotify, newEnabled);

                    mergedProfiles.put(imageSize, newProfile);
                }
            }
        }

        this.log.i("Profiles for image set %s merged.", imageSetId);

        // The check avoids looping over the profiles when verbose output is off.
        if (this.log.isEnabled(LogLevel.Verbose)) {
            this.log.v(Logger.STARTS_HERE);
            this.log.v("Merged profiles: ");
            for (ImsImageProfile profile : mergedProfiles.values()) {
                this.log.v(profile.toString());
            }
            this.log.v(Logger.ENDS_HERE);
        }

        // The result holds one profile per image size, in HashMap order.
        return mergedProfiles.values();
    }


}
