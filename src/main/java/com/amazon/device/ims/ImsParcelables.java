package com.amazon.device.ims;

import android.os.Parcel;

/**
 * Some tools to reduce the boilerplate of implementing Parcelables in this package.
 */
class ImsParcelables {

    private ImsParcelables() {
        // class can not be instantiated
    }

    /**
     * Reads the parcel's UID and version from the <b>parcel</b> and checks their validity.
     *
     * @param source The parcel to read from.
     * @param parcelable The object that is being read. Parcelables with the same UID should belong to the same equivalence class.
     *
     * @throws IllegalStateException Thrown if the parcel's UID doesn't match the UID of the specified object, or if
     *         the parcel's version is not equal to the object's version.
     */
    public static void readParcelHeader(final Parcel source, final ImsParcelable parcelable) {
        final long uid = source.readLong();
        if (uid != parcelable.getParcelUid()) {
            throw new IllegalStateException(String.format("Invalid parcel UID (received: %d, expected: %d).",
                                                          uid, parcelable.getParcelUid()));
        }

        final int version = source.readInt();
        if (version != parcelable.getParcelVersion()) {
            throw new IllegalStateException(String.format("Invalid parcel version (received: %d, expected: %d).",
                                                          version, parcelable.getParcelVersion()));
        }
    }

    /**
     * Writes the object's UID and version to the <b> parcel</b>.
     *
     * @param dest The parcel to write to.
     * @param parcelable The object that is being written to the parcel.
     */
    public static void writeParcelHeader(final Parcel dest, final ImsParcelable parcelable) {
        dest.writeLong(parcelable.getParcelUid());
        dest.writeInt(parcelable.getParcelVersion());
    }
}
