package com.amazon.device.ims;

import android.os.Environment;

import com.amazon.device.ims.sau.ParamCheck;

import java.io.File;

/**
 * Manages files used by the Image Management System, such as images and profiles.
 */
class ImsFileManager {

  // ///////////////////////////////////////
  // Private member variables and constants

  /**
   * Directory within external storage where downloaded images should go.
   */
  private static final String DOWNLOAD_DIR = "/.IMS_Downloads";

  /**
   * Convenience variable. Full path to DOWNLOAD_DIR, including trailing slash.
   */
  private static final String DOWNLOAD_PATH = String.format("%s%s/", Environment
      .getExternalStorageDirectory(), DOWNLOAD_DIR);

  /**
   * Directory within external storage where client downloads go, below DOWNLOAD_DIR.
   */
  private static final String CLIENT_DOWNLOAD_DIR = DOWNLOAD_DIR + "/UserDL";

  /**
   * Directory for test files.
   */
  private static final String TEST_DIR = "/.IMS_TestDir";

  /**
   * Convenience variable. Full path to CLIENT_DOWNLOAD_DIR, including trailing slash.
   */

  private static final String CLIENT_DOWNLOAD_PATH = String.format("%s%s/", Environment
      .getExternalStorageDirectory(), CLIENT_DOWNLOAD_DIR);

  /**
   * Convenience variable. Full path to TEST_DIR, including trailing slash.
   */

  private static final String TEST_PATH = String.format("%s%s/", Environment
      .getExternalStorageDirectory(), TEST_DIR);

  // ////////////
  // Public API

  static boolean fileExists(final String relativePath) {

    final File f = new File(getDownloadPath(), relativePath);
    return f.exists();
  }

  /**
   * Returns the fully-qualified path to the directory where Image Management System downloads
   * should be stored. Includes a trailing slash.
   * 
   * @see android.os.Environment#getExternalStorageDirectory()
   */
  static String getDownloadPath() {
    return DOWNLOAD_PATH;
  }

  /**
   * Returns the fully-qualified path to the directory where the Image Management System's client
   * downloads should be stored. Includes a trailing slash.
   * 
   * @see android.os.Environment#getExternalStorageDirectory()
   */
  static String getClientDownloadPath() {
    return CLIENT_DOWNLOAD_PATH;
  }

  /**
   * Returns the fully-qualified path to the directory where tests of the Image Management System
   * should be stored. Includes a trailing slash.
   * 
   * @see android.os.Environment#getExternalStorageDirectory()
   */
  static String getDownloadTestPath() {
    return TEST_PATH;
  }


  /**
   * See {@link #getDownloadPath(ImsImageSetId, ImsImageProfile)}.
   */
  static String getDownloadPath(final String relativePath) {
    ParamCheck.notNull(relativePath);
    return String.format("%s%s", getDownloadPath(), relativePath);
  }

  /**
   * Returns the fully-qualified download path, ready for use by a downloader, based on the given
   * ImsImageSetId and profile.
   */
  static String getDownloadPath(final ImsImageSetId imageSetId, final ImsImageProfile profile) {
    ParamCheck.notNull(imageSetId);
    ParamCheck.notNull(profile);
    return String.format("%s%s", getDownloadPath(), getFileName(imageSetId, profile));
  }

  /**
   * Gets the file name for a given combination of imageSetId and profile. No path or extension is
   * included.
   */
  static String getFileName(final ImsImageSetId imageSetId, final ImsImageProfile profile) {
    ParamCheck.notNull(imageSetId);
    ParamCheck.notNull(profile);
    return getFileName(imageSetId, profile.getImageSize());
  }

  /**
   * Gets the filename for a given combination of imageSetId and imageSize. No path or extension is
   * included.
   * 
   * Format is [imageSetId.key]_[sizeWidth]X[sizeHeight]
   */
  static String getFileName(final ImsImageSetId imageSetId, final ImsImageSize imageSize) {
    ParamCheck.notNull(imageSetId);
    ParamCheck.notNull(imageSize);
    return String.format("%s_%dX%d", imageSetId.getKey(), imageSize.getWidth(), imageSize
        .getHeight());
  }

  /**
   * Get the full file path to on-disk image data that corresponds to the given ImsToken string,
   * whether it exists or not.
   * 
   * Note that this method does a correspondence based on what the image specified by imsToken
   * *should* be, with no guarantees that such a file actually exists. On the other hand, it is
   * appropriate to use before download (when the file is known not to exist on disk).
   * 
   * @param imsToken String for which you want to know the file path of the corresponding image data
   * @param imsProfileManager ProfileManager used to turn the imsToken into an imageSetId and
   *          profile, which will ultimately result in a file path.
   * @see android.os.Environment#getExternalStorageDirectory()
   */
  static String getFilePath(final String imsToken, final ImsProfileManager imsProfileManager) {
    ParamCheck.notNull(imsToken);
    ParamCheck.notNull(imsProfileManager);
    ImsToken token = new ImsToken(imsToken, imsProfileManager);
    return getDownloadPath(token.getImageSetId(), token.getImageProfile());
  }
}
