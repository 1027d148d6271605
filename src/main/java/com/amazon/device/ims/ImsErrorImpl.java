/*
 * An error value holding an ImsError.Type and a message that can be written to and rebuilt from an
 * Android Parcel. The parcel form is a header written by ImsParcelables, then the type's numeric
 * code, then the message. Reading maps the code back to a type through a table built once from all
 * Type values. Every constructor ends in validate, so a null or unknown type and an empty message
 * all go through ParamCheck.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.amazon.device.ims.sau.ParamCheck;

final class ImsErrorImpl implements ImsParcelable, ImsError {

    private static final SparseArray<ImsError.Type> TYPE_FROM_CODE = new SparseArray<ImsError.Type>();

    static {
        // Filled from every Type value, so each code written by writeToParcel has an entry to map
        // back to.
        for (ImsError.Type type : ImsError.Type.values()) {
            TYPE_FROM_CODE.append(type.getCode(), type);
        }
    }

    /**
     * The UID and version are returned by getParcelUid and getParcelVersion for the ImsParcelables
     * header handling.
     */
    private static final long PARCEL_UID = 503303007011L;

    private static final int PARCEL_VERSION = 0;

    private final ImsError.Type type;
    private final String message;

    ImsErrorImpl(final ImsErrorImpl error) {
        this(error.type, error.message);
    }

    ImsErrorImpl(final String message) {
        this(ImsError.Type.Unknown, message);
    }

    /**
     * Reads in the same order writeToParcel writes: header, then the int code, then the message
     * string.
     */
    ImsErrorImpl(final Parcel parcel) {
        readParcelHeader(parcel);

        // SparseArray.get returns null for a code that is not in the table, and validate then
        // checks that null.
        this.type = TYPE_FROM_CODE.get(parcel.readInt());
        this.message = parcel.readString();

        validate();
    }

    private void validate() {
        ParamCheck.notNull(this.type);
        ParamCheck.notEmpty(this.message);
    }

    ImsErrorImpl(final ImsError.Type type, final String message) {
        this.type = type;
        this.message = message;

        validate();
    }

    /**
     * Two errors are equal when both the type and the message match.
     */
    @Override
    public boolean equals(final Object obj) {
        boolean equal = true;

        if (this == obj) {
            equal = true;
        } else if (obj == null) {
            equal = false;
        } else if (getClass() != obj.getClass()) {
            equal = false;
        } else {
            ImsErrorImpl other = (ImsErrorImpl) obj;
            if (this.message == null) {
                if (other.message != null) {
                    equal = false;
                }
            } else if (!this.message.equals(other.message)) {
                equal = false;
            }
            if (this.type != other.type) {
                equal = false;
            }
        }

        return equal;
    }

    @Override
    public final String getMessage() {
        return message;
    }

    @Override
    public final ImsError.Type getType() {
        return type;
    }

    /**
     * Uses the same two fields as equals, so equal errors hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result =
                prime * result
                        + ((message == null) ? 0 : message.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return String.format("ImsError [type=%s, message=%s]", type, message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        ParamCheck.notNull(parcel);

        writeParcelHeader(parcel);

        // Writes the type's code rather than its ordinal, so the parcel stays readable if the enum
        // order changes.
        parcel.writeInt(type.getCode());
        parcel.writeString(message);
    }

    /**
     * The static Parcelable.Creator Android uses to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ImsErrorImpl> CREATOR =
            new Parcelable.Creator<ImsErrorImpl>() {

                @Override
                public ImsErrorImpl createFromParcel(Parcel parcel) {
                    ParamCheck.notNull(parcel);

                    return new ImsErrorImpl(parcel);
                }

                @Override
                public ImsErrorImpl[] newArray(int size) {
                    return new ImsErrorImpl[size];
                }

            };

    @Override
    public long getParcelUid() {
        return PARCEL_UID;
    }

    @Override
    public int getParcelVersion() {
        return PARCEL_VERSION;
    }

    @Override
    public void readParcelHeader(final Parcel parcel) {
        ImsParcelables.readParcelHeader(parcel, this);
    }

    @Override
    public void writeParcelHeader(final Parcel parcel) {
        ImsParcelables.writeParcelHeader(parcel, this);
    }

}
