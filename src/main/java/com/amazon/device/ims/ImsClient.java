/*
 * Keeps one application's service configuration and its name-keyed custom image profiles, and
 * works out which URI builder and which profiles apply to a given image set id. setAppConfig has
 * to run first: it creates the logger and makes isConfigured true, and the image-set methods check
 * that state before doing anything. declareImageSet hands the work to the core pipeline through
 * the interaction hub, and the pipeline then calls back into resolveUriBuilder and resolveProfiles
 * to decide what to fetch. resetImageSet uses the same profile resolution to find the downloaded
 * files it deletes.
 */
package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.StateCheck;
import com.amazon.device.ims.sau.logging.Logger;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The client related context.
 *
 * See {@link #resolveUriBuilder(ImsImageSetId)} for binding
 * resolution algorithm details.
 * See {@link #resolveProfiles(ImsImageSetId)} for profile
 * resolution algorithm details.
 */
class ImsClient {

    private static final String INTERNAL_TAG =
            ImsUtils.getTag(ImsClient.class);
    private final ImsInteractionHub interactionHub;
    /**
     * Null until the first setAppConfig call, and isConfigured reports exactly this;
     * resolveUriBuilder and resolveProfiles dereference it without a check, so they need it set.
     */
    private ImsAppServiceConfig appConfig;
    /**
     * Created only by the first setAppConfig call, so the logging calls in the other methods and
     * in postError depend on that call having happened.
     */
    private Logger log;
    /**
     * Shared by every image set of this client because entries are keyed only by profile name, so
     * a custom profile set for one set also shows up in resolveProfiles for all other sets.
     */
    private final Map<String, ImsImageProfile> customProfileByName;

    ImsClient(final ImsInteractionHub interactionHub) {
        ParamCheck.notNull(interactionHub);
        customProfileByName = new HashMap<String, ImsImageProfile>();
        this.interactionHub = interactionHub;
        this.appConfig = null;
    }

    ImsAppServiceConfig getAppConfig() {
        return this.appConfig;
    }

    boolean isConfigured() {
        return (this.appConfig != null);
    }

    /**
     * Handles four cases: a first configuration; a configuration for a different app id, which is
     * only logged as an ApiContract error and changes nothing; an equal configuration, which
     * changes nothing; and an update for the same app.
     */
    void setAppConfig(final ImsAppServiceConfig appConfig) {
        ParamCheck.notNull(appConfig);

        if (this.appConfig == null) {
            /* new configuration: we don't care (yet) of application id mismatch */
            this.appConfig = appConfig;
            // The logger is tagged with the app id and starts at the level taken from this first
            // configuration.
            this.log = new Logger(
                    INTERNAL_TAG,
                    this.appConfig.getAppId().toString(),
                    ImsLogLevel.toLogLevel(appConfig.getLogLevel()));

        } else if (!this.appConfig.getAppId().equals(appConfig.getAppId()))  {
            // postError only logs, so both appConfig and the logger keep their current values.
            postError(new ImsErrorImpl(
                    ImsError.Type.ApiContract,
                    String.format("Trying to send configuration for a different application (%s) " +
                            "than the application (%s) that is currently configured.",
                            this.appConfig.getAppId(),
                            appConfig.getAppId())));

        } else if (this.appConfig.equals(appConfig)) {
            /* same configuration */
            log.d("Configuration for application %s received: no update required.",  this.appConfig.getAppId());

        } else {
            /* configuration update */

            final boolean isLogLevelUpdate =
                    !this.appConfig.getLogLevel().equals(appConfig.getLogLevel());

            if (isLogLevelUpdate) {
                /* log level update : client is resilient */
                log.i("Log level change from %s to %s requested for application %s.",
                        this.appConfig.getLogLevel(),
                        appConfig.getLogLevel(),
                        this.appConfig.getAppId());

                // The level switch happens before the bindings check below, so if that check
                // throws, the logger keeps the new level while appConfig keeps the old one.
                log.enableFrom(ImsLogLevel.toLogLevel(appConfig.getLogLevel()));
            }

            final boolean isBindingsUpdate =
                    !this.appConfig.getUriBuilders().equals(appConfig.getUriBuilders());

            if (isBindingsUpdate) {
                /* updating the bindings of an existing configuration is not supported */
                throw new UnsupportedOperationException("We currently do not support configuration updates from client.");
            }

            /* still safe to set the configuration despite an updated log level since
             * the logger is updated */
            StateCheck.isNotNull(log, "Logger created");

            // Only reached when the URI builder maps are equal, so the whole configuration object
            // is replaced but the bindings stay the same.
            this.appConfig = appConfig;
            log.d("Application (%s) configured using %s.",  this.appConfig.getAppId(), this.appConfig);
        }
    }

    void declareImageSet(final ImsImageSetId setId) {
        StateCheck.isTrue(this.isConfigured(), "Configured");

        // The client is looked up again through the hub by the set's app id and may not be this
        // instance; if none is found, null is passed and the pipeline logs the trigger and ignores
        // it.
        ImsClient client =  interactionHub.getClientByAppId(setId.getAppId());
        ImsCorePipeline corePipeline = interactionHub.getCorePipeline();
        corePipeline.triggerImageSetUpdate(client, setId);
    }

    void resetImageSet(final ImsImageSetId setId) {
        StateCheck.isTrue(this.isConfigured(), "Configured");

        // Deletes one download file per resolved profile, custom profiles included; files of
        // profiles that no longer resolve for this set are not touched.
        for (ImsImageProfile profile : resolveProfiles(setId)) {
            new File(ImsFileManager.getDownloadPath(setId, profile)).delete();
        }
        log.w("Image set resetted: %s.",  setId);
    }

    /* CUSTOM PROFILES */

    void setCustomProfile(final ImsImageSetId setId, final ImsImageProfile profile) {
        StateCheck.isTrue(this.isConfigured(), "Configured");

        // A profile with the same name replaces the earlier one. The setId only appears in the log
        // message.
        customProfileByName.put(profile.getName(), profile);
        log.w("Custom profile (%s) set for image set (%s).",  profile.getName(), setId);
    }

    void removeCustomProfile(final ImsImageSetId setId, final ImsImageProfile profile) {
        StateCheck.isTrue(this.isConfigured(), "Configured");

        customProfileByName.remove(profile.getName());
        log.w("Custom profile (%s) removed for image set (%s).",  profile.getName(), setId);
    }

    /**
     * setId is not used: the result is a read-only view over the live map values, so it reflects
     * later setCustomProfile and removeCustomProfile calls.
     */
    Collection<ImsImageProfile>  getCustomProfiles(final ImsImageSetId setId) {
        return Collections.unmodifiableCollection(customProfileByName.values());
    }

    /**
     * Tests each configured pattern against the whole setId string with matches(), so ".*thumb"
     * matches "x:thumb" but not "x:thumb2". It returns the builder of the first full match in the
     * map's key iteration order, or null when no pattern matches.
     */
    ImsUriBuilder resolveUriBuilder(final ImsImageSetId setId) {
        ParamCheck.notNull(setId);

        ImsUriBuilder builderWithWinningRegexp = null;
        final Map<ImsRegExpPattern, ImsUriBuilder> uriBuilders = appConfig.getUriBuilders();

        // the first pattern matching the image set id wins
        for (ImsRegExpPattern regExp : uriBuilders.keySet()) {
            final Matcher matcher = regExp.getPattern().matcher(setId.toString());
            if (matcher.matches()) {
                builderWithWinningRegexp = uriBuilders.get(regExp);
                break;
            }
        }

        // A null result makes the core pipeline ignore the trigger.
        return builderWithWinningRegexp;
    }

    Collection<ImsImageProfile> resolveProfiles(final ImsImageSetId setId) {
        // The map is keyed by profile name, which keeps at most one profile per name; as a HashMap
        // it gives the returned values no defined order.
        final Map<String, ImsImageProfile> resolvedProfiles = new HashMap<String, ImsImageProfile>();

        final Map<ImsRegExpPattern, List<ImsImageProfile>> profiles =
                this.appConfig.getProfilesManager().getPatternToProfilesMap();

        // Every matching pattern contributes, unlike resolveUriBuilder, which stops at the first
        // match. For example, if P1 yields "small" and "large" and P2 yields "small", the result
        // holds one "small" (from whichever pattern is iterated later) and "large".
        for (ImsRegExpPattern pattern : profiles.keySet()) {
            Matcher  matcher = pattern.getPattern().matcher(setId.toString());
            if (matcher.matches()) {
                for (ImsImageProfile profile : profiles.get(pattern)) {
                    // a later profile with the same name replaces an earlier one
                    resolvedProfiles.put(profile.getName(), profile);
                }
            }
        }

        // custom profiles override the configured ones with the same name
        for (ImsImageProfile profile : customProfileByName.values()) {
            // Custom profiles are added even when no pattern matched, and they take the place of
            // any configured profile with the same name.
            resolvedProfiles.put(profile.getName(), profile);
        }

        // Returns a view over a map built on each call; it is empty when nothing matched and no
        // custom profiles exist.
        return resolvedProfiles.values();
    }

    /**
     * Errors are only written at error level, which needs the logger created by the first
     * setAppConfig call.
     */
    private void postError(ImsErrorImpl imsError) {
        log.e(imsError.toString());
    }
}
