/*
 * Holds one fetch of a content id at one image profile. Its URI is built once in the constructor
 * from the builder, and getUri returns that stored value.
 */
package com.amazon.device.ims;

import android.net.Uri;

import com.amazon.device.ims.sau.ParamCheck;

class ImsRequest {

    private final transient Uri uri;

    private final ImsUriBuilder uriBuilder;
    private final ImsImageProfile profile;
    private final String contentId;

    ImsRequest(final ImsUriBuilder uriBuilder, final ImsImageProfile profile, final String contentId) {
        // The checks run before anything is assigned, so a bad argument throws before
        // uriBuilder.build is ever called.
        ParamCheck.notEmpty(contentId);
        ParamCheck.notNull(profile);
        ParamCheck.notNull(uriBuilder);

        this.contentId = contentId;
        this.uriBuilder = uriBuilder;
        this.profile = profile;

        uri = uriBuilder.build(contentId, profile);
    }

    ImsUriBuilder getUriBuilder() {
        return uriBuilder;
    }

    ImsImageProfile getProfile() {
        return profile;
    }

    String getContentId() {
        return contentId;
    }

    Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "ImsRequest [uri=" + uri + "]";
    }

    /**
     * Both methods throw, so a request cannot be a HashMap key or a set element;
     * ImsRequestSubGroup stores requests only as map values keyed by image size.
     */
    @Override
    public int hashCode() {
        throw new UnsupportedOperationException("You should not have to hash requests.");
    }

    @Override
    public boolean equals(final Object obj) {
        throw new UnsupportedOperationException("You should not have to compare requests.");
    }
}
