/*
 * Holds one app's requests, split into subgroups keyed by content id. Each subgroup is created on
 * first use and shares this group's app config and URI builder, so every content id of the app
 * builds its URIs the same way. Lookups that do not create a subgroup return null when none is
 * found.
 */
package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the request sub groups of a specific app by content id.
 */
class ImsRequestGroup {

    private static final String INTERNAL_TAG = ImsUtils.getTag(ImsRequestGroup.class);

    private final ImsAppServiceConfig appConfig;
    private final ImsUriBuilder uriBuilder;

    private final Map<String, ImsRequestSubGroup> subGroups;

    private final Logger log;

    ImsRequestGroup(final ImsAppServiceConfig appConfig, final ImsUriBuilder uriBuilder) {
        ParamCheck.notNull(appConfig);
        ParamCheck.notNull(uriBuilder);

        this.appConfig = appConfig;
        this.uriBuilder = uriBuilder;

        subGroups = new HashMap<String, ImsRequestSubGroup>();

        log = new Logger(INTERNAL_TAG);
    }

    /**
     * A null or empty content id is rejected; the first call for an id creates and stores the
     * subgroup, and later calls return the same one.
     */
    ImsRequestSubGroup getOrCreateRequestSubGroup(final String contentId) {
        ParamCheck.notEmpty(contentId);

        ImsRequestSubGroup subGroup = subGroups.get(contentId);

        if (subGroup == null) {
            log.d("Creating request sub group for %s.", contentId);
            subGroup = new ImsRequestSubGroup(appConfig, uriBuilder, contentId);
            subGroups.put(contentId, subGroup);
        }

        return subGroup;
    }

    /**
     * Only null is rejected here, so an empty id just finds no match; an unknown id returns null
     * and creates nothing.
     */
    ImsRequestSubGroup getRequestSubGroup(final String contentId) {
        ParamCheck.notNull(contentId);

        return subGroups.get(contentId);
    }

    ImsAppServiceConfig getAppConfig() {
        return appConfig;
    }

    ImsUriBuilder getUriBuilder() {
        return uriBuilder;
    }

    @Override
    public String toString() {
        return "ImsRequestGroup [appConfig=" + appConfig + ", uriBuilder=" + uriBuilder + "]";
    }

    /**
     * Throws, so a group cannot be used as a hash key.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("You should not have to hash request groups.");
    }

    @Override
    public boolean equals(final Object obj) {
        throw new UnsupportedOperationException("You should not have to compare request groups.");
    }
}
