package com.amazon.device.ims.sau;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides information on the library version. Upon a new release, library designers
 * shall update this class accordingly.
 *
 * <p>Library version must be manually updated in the returned digit.</p>
 *
 * <p>This class is a singleton, making version implementation easier. Values will never change at
 * run-time, so there is no point in instantiating this class multiple times.</p>
 */
public final class LibVersion {

    // *********************************************************************************************
    // Version numbers
    // *********************************************************************************************

    private static final String LIBRARY = "TabletSAU";
    private static final int MAJ_VERSION = 0;
    private static final int MIN_VERSION = 0;
    private static final int SP_VERSION = 0;
    private static final String DATE_STRING = "19010100 GMT";

    // *********************************************************************************************
    // Single instantiation logic
    // *********************************************************************************************

    /** The actual singleton. */
    private static LibVersion instance = null;

    /** Version date. */
    private static Date date = null;

    /**
     * Constructor. Only the singleton can use it.
     */
    private LibVersion() {
        // EMPTY
    }

    /**
     * Singleton instance getter.
     */
    public static LibVersion getInstance() {

        if (instance == null) {
            instance = new LibVersion();
        }

        return instance;
    }

    // *********************************************************************************************
    // Helpers
    // *********************************************************************************************

    /**
     * Getter.
     *
     * @return String containing all values aggregated in a single string.
     */
    @Override
    public String toString() {
        return String.format("%s %d.%d.%d %s", LIBRARY, MAJ_VERSION, MIN_VERSION, SP_VERSION,
                getDate().toString());
    }

    // *********************************************************************************************
    // Getters
    // *********************************************************************************************

    /**
     * Get the expected native library name. The extension is missing, so it is left up to the
     * caller.
     *
     * @return String containing the native library name.
     */
    public String getNativeFilename() {
        return "rawimagedecoder_v1.2";
    }

    /**
     * Getter.
     *
     * @return Library name (minus the extension).
     */
    public String getLibraryName() {
        return LIBRARY;
    }

    /**
     * Getter.
     *
     * @return Major version number.
     */
    public int getMajVersion() {
        return MAJ_VERSION;
    }

    /**
     * Getter.
     *
     * @return Minor version number.
     */
    public int getMinVersion() {
        return MIN_VERSION;
    }

    /**
     * Getter.
     *
     * @return Service pack version number.
     */
    public int getSpVersion() {
        return SP_VERSION;
    }

    /**
     * Getter.
     *
     * @return Version build date.
     */
    public Date getDate() {
        if (date == null) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmm z");

            try {
                date = sdf.parse(DATE_STRING);
            } catch (ParseException e) {
                date = new Date(0);
            }
        }

        return date;
    }
}
