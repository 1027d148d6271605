package com.amazon.device.ims;

import java.util.List;
import java.util.Map;

/**
 * Handles the profiles specific to this platform.
 */
interface ImsProfileManager {

    /**
     * Get the default platform profile for the specified name.
     *
     * @param name Name of the profile.
     *
     * @return profile for the specified name.
     */
    ImsImageProfile getProfileByName(final String name);

    /**
     * Returns map of regular expression patterns, with list of profiles, that are to be added for any matching content identifier.
     *
     * @return Patterns and profiles mapping.
     */
    Map<ImsRegExpPattern, List<ImsImageProfile>> getPatternToProfilesMap();
}
