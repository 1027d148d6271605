package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables should implement this interface to ensure that all the header information is properly serialized.
 */
interface ImsParcelable extends Parcelable {

    long getParcelUid();

    int getParcelVersion();

    void readParcelHeader(Parcel source);

    void writeParcelHeader(Parcel dest);
}
