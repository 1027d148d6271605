package com.amazon.device.ims;

/**
 * A class to host all Ims Constants
 * <p>
 */
class ImsConstants {

       public static final String IMS_TOKEN_IDENTIFIER = "ims://";

       public static final int RGBA_FORMAT_CODE = 1;

       public static final int BYTES_PER_PIXEL = 4;

       public static final String IMAGE_SET_ID_FIELD_SEPARATOR = ":";

       public static final String DEFAULT_PROFILE_FILE_NAME = "ImsDefaultProfiles.txt";

}
