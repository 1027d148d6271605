package com.amazon.device.ims;

import com.amazon.device.ims.sau.LazyObject;
import com.amazon.device.ims.sau.ParamCheck;

/**
 * To help create and decode Ims tokens.
 */
final class ImsToken {

    /**
     * This string will separate the image set ID and the profile name. It must be used both in creation and deduction.
     * When modified, both the {@link #ImsToken(String, ImsProfileManager)} constructor and the
     * {@link #createTokenString(ImsImageSetId, ImsImageProfile)} must be verified so that no issues regarding deduction
     * or creation arise.
     */
    private static final String IMAGE_SET_ID_PROFILE_SPLITTER = "@";

    private final ImsImageSetId imageSetId;
    private final ImsImageProfile imageProfile;
    private final LazyObject<String> tokenValue;

    /**
     * Internal use only.<br/>
     * <br/>
     * Decomposes a full Ims token string into an ImageSet id and an Ims profile.
     *
     * @param imsToken       the token string to decompose.
     * @param profileManager the profile manager to deduce a profile from a name.
     */
    ImsToken(final String imsToken, final ImsProfileManager profileManager) {
        ParamCheck.notNull(imsToken);
        ParamCheck.notNull(profileManager);
        if (!imsToken.startsWith(ImsConstants.IMS_TOKEN_IDENTIFIER)) {
            throw new IllegalArgumentException(String.format("%s is not an Ims token. Ims Tokens must start with %s",
                    imsToken, ImsConstants.IMS_TOKEN_IDENTIFIER));
        }

        String[] parts = imsToken.split(ImsConstants.IMS_TOKEN_IDENTIFIER);
        if (parts.length != 2) {
            throw new IllegalArgumentException(String.format("%s is not a valid Ims token.", imsToken));
        } else {
            parts = parts[1].split(IMAGE_SET_ID_PROFILE_SPLITTER);
            if (parts.length != 2) {
                throw new IllegalArgumentException(String.format("%s is not a valid Ims Token", imsToken));
            } else {
                imageSetId = new ImsImageSetId(parts[0]);
                imageProfile = profileManager.getProfileByName(parts[1]);
                ParamCheck.notNull(imageProfile);

                tokenValue = new LazyObject<String>() {

                    @Override
                    protected String create() {
                        return createTokenString(imageSetId, imageProfile);
                    }
                };
            }
        }
    }

    /**
     * Creates a token out of an {@link ImsImageSetId} and an {@link ImsImageProfile}.
     *
     * @param imageSetId   The {@link ImsImageSetId}
     * @param imageProfile The {@link ImsImageProfile}
     */
    ImsToken(final ImsImageSetId imageSetId, final ImsImageProfile imageProfile) {
        ParamCheck.notNull(imageSetId);
        ParamCheck.notNull(imageProfile);
        this.imageProfile = imageProfile;
        this.imageSetId = imageSetId;
        tokenValue = new LazyObject<String>() {

            @Override
            protected String create() {
                return createTokenString(imageSetId, imageProfile);
            }
        };
    }

    static String createTokenString(final ImsImageSetId imageSetId, final ImsImageProfile imageProfile) {
        ParamCheck.notNull(imageSetId);
        ParamCheck.notNull(imageProfile);
        return ImsConstants.IMS_TOKEN_IDENTIFIER + imageSetId.getKey() + IMAGE_SET_ID_PROFILE_SPLITTER
                + imageProfile.getName();
    }

    /**
     * Creates an IMS token out of a certain source image set and a certain Ims Profile.
     *
     * @return a full token.
     */
    String createToken() {
        return tokenValue.get();
    }

    ImsImageSetId getImageSetId() {
        return imageSetId;
    }

    ImsImageProfile getImageProfile() {
        return imageProfile;
    }

}
