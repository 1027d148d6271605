/*
 * Writes each type carried by the service binder into a Parcel and reads it back through that
 * type's CREATOR, expecting an equal value. Other tests corrupt a written parcel to exercise the
 * checks a CREATOR makes while reading: first the type UID at the head, then the version after it,
 * then the range of a profile's priority ordinal. Each refusal must be a RuntimeException whose
 * message contains the expected text.
 */
package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Every type that the binder carries survives a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsParcelTest {

    private static final ImsAppId APP_ID = new ImsAppId("app", "com.example", "com.example:ui", "widget");

    @Test
    public void binderTypesAreReadBackEqual() {
        // A LinkedHashMap fixes the order of the two patterns: the case-insensitive a.* first,
        // then the catch-all .*.
        final Map<ImsRegExpPattern, ImsUriBuilder> uriBuilders = new LinkedHashMap<ImsRegExpPattern, ImsUriBuilder>();
        uriBuilders.put(new ImsRegExpPattern(Pattern.compile("a.*", Pattern.CASE_INSENSITIVE)),
                new ImsUriBuilder("http://127.0.0.1/a/$c$"));
        uriBuilders.put(new ImsRegExpPattern(Pattern.compile(".*")), new ImsUriBuilder("http://127.0.0.1/$c$"));
        final ImsAppServiceConfig config = new ImsAppServiceConfig(APP_ID, ImsLogLevel.Error, uriBuilders);

        assertEquals(APP_ID, roundTrip(APP_ID, ImsAppId.CREATOR));
        final ImsAppServiceConfig readConfig = roundTrip(config, ImsAppServiceConfig.CREATOR);
        assertEquals(config, readConfig);
        // Map equality ignores order, so the keys' string forms are also compared, checking that
        // their order survives the parcel.
        assertEquals(uriBuilders.keySet().toString(), readConfig.getUriBuilders().keySet().toString());
        final ImsImageSetId setId = new ImsImageSetId(APP_ID, "image", "42");
        assertEquals(setId, roundTrip(setId, ImsImageSetId.CREATOR));
        final ImsImageProfile profile = new ImsImageProfile("Poster", ImsImageProfile.Priority.Urgent,
                new ImsImageSize(30, 40), true, false, true);
        assertEquals(profile, roundTrip(profile, ImsImageProfile.CREATOR));
        final ImsErrorImpl error = new ImsErrorImpl(ImsError.Type.Download, "lost");
        assertEquals(error, roundTrip(error, ImsErrorImpl.CREATOR));
    }

    @Test
    public void parcelOfAnotherTypeOrVersionIsRefused() {
        final Parcel parcel = Parcel.obtain();
        // An ImsAppId parcel given to the ImsImageSetId creator is expected to fail on its first
        // field, the type UID.
        APP_ID.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertRefused(parcel, ImsImageSetId.CREATOR, "Invalid parcel UID");

        parcel.setDataPosition(0);
        // Overwrites the head with the correct UID and the next version up, so only the version
        // check can fail.
        parcel.writeLong(APP_ID.getParcelUid());
        parcel.writeInt(APP_ID.getParcelVersion() + 1);
        parcel.setDataPosition(0);
        assertRefused(parcel, ImsAppId.CREATOR, "Invalid parcel version");
        parcel.recycle();
    }

    @Test
    public void unknownPriorityIsRefused() {
        final Parcel parcel = Parcel.obtain();
        new ImsImageProfile("P", ImsImageProfile.Priority.Low, new ImsImageSize(1, 1), false, false, false)
                .writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Skips the UID, the version and the name, so the following write lands on the priority
        // ordinal.
        parcel.readLong();
        parcel.readInt();
        parcel.readString();
        // values().length is one past the last valid ordinal: with four priorities, ordinals run
        // from 0 to 3 and 4 is written.
        parcel.writeInt(ImsImageProfile.Priority.values().length);
        parcel.setDataPosition(0);
        assertRefused(parcel, ImsImageProfile.CREATOR, "Priority ordinal");
        parcel.recycle();
    }

    private static <T extends Parcelable> T roundTrip(final T value, final Parcelable.Creator<T> creator) {
        final Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so reading must start again from
            // 0.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // recycle sits in finally so the parcel is released even when reading throws.
            parcel.recycle();
        }
    }

    private static void assertRefused(final Parcel parcel, final Parcelable.Creator<?> creator, final String message) {
        try {
            creator.createFromParcel(parcel);
            fail("read");
        } catch (RuntimeException e) {
            // Only part of the message is matched, so the text around it may vary.
            assertEquals(true, e.getMessage().contains(message));
        }
    }
}
