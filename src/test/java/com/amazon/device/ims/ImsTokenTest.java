package com.amazon.device.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tokens and the file paths that they stand for.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsTokenTest {

    private final ImsProfileManager profileManager = new ImsFileBasedProfileManager();
    private final ImsImageSetId setId = new ImsImageSetId(new ImsAppId("app", "com.example", "proc", "cfg"), "image", "42");

    @Test
    public void tokenIsParsedBackAndTurnedIntoItsFilePath() {
        final ImsImageProfile thumbnail = profileManager.getProfileByName("Thumbnail");
        final String token = new ImsToken(setId, thumbnail).createToken();
        // The four app id fields are joined with ';', then ':' adds the image type and its id, and
        // '@' adds the profile name.
        assertEquals("ims://app;com.example;proc;cfg:image:42@Thumbnail", token);

        final ImsToken parsed = new ImsToken(token, profileManager);
        assertEquals(setId, parsed.getImageSetId());
        assertEquals(thumbnail, parsed.getImageProfile());
        assertEquals(token, parsed.createToken());
        // The file path puts the id part under the download directory and replaces '@Thumbnail'
        // with an underscore and that profile's size, 96X96.
        assertEquals(ImsFileManager.getDownloadPath() + "app;com.example;proc;cfg:image:42_96X96",
                ImsFileManager.getFilePath(token, profileManager));
    }

    @Test
    public void stringsThatAreNoTokensAreRefused() {
        // Each string breaks one rule: wrong scheme, no profile, two profiles, a missing image
        // type, a missing app id field, and a profile the manager does not know.
        for (String bad : new String[] {
                "http://app;com.example;proc;cfg:image:42@Thumbnail",
                "ims://app;com.example;proc;cfg:image:42",
                "ims://app;com.example;proc;cfg:image:42@Thumbnail@Cover",
                "ims://app;com.example;proc;cfg:42@Thumbnail",
                "ims://app;com.example;cfg:image:42@Thumbnail",
                "ims://app;com.example;proc;cfg:image:42@Unknown"}) {
            try {
                new ImsToken(bad, profileManager);
                // Reached only if the string was accepted, and the string becomes the failure
                // message.
                fail(bad);
            } catch (IllegalArgumentException e) {
                // refused
            }
        }
    }
}
