/*
 * Wraps a compiled regular expression so it can be sent through a Parcel and compared by value,
 * for example as a key of the pattern-to-profiles map in ImsProfileManager. Two instances are
 * equal when their source text and flags match. A parcel holds only those two values, and reading
 * it back compiles the pattern again.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

import java.util.regex.Pattern;

final class ImsRegExpPattern implements ImsParcelable {

    private static final long PARCEL_UID = 438799128618L;
    private static final int PARCEL_VERSION = 0;

    /**
     * No header is read here, which matches writeToParcel, since it writes no header either.
     */
    public static final Parcelable.Creator<ImsRegExpPattern> CREATOR = new Parcelable.Creator<ImsRegExpPattern>() {

        @Override
        public ImsRegExpPattern createFromParcel(final Parcel source) {
            ParamCheck.notNull(source);

            return new ImsRegExpPattern(source);
        }

        @Override
        public ImsRegExpPattern[] newArray(final int size) {
            return new ImsRegExpPattern[size];
        }
    };

    private final Pattern pattern;

    // Copy constructor.
    public ImsRegExpPattern(final ImsRegExpPattern copyFrom) {
        ParamCheck.notNull(copyFrom);
        // no need to create new object, as this is immutable
        pattern = copyFrom.pattern;
    }

    public ImsRegExpPattern(final Pattern pattern) {
        ParamCheck.notNull(pattern);
        this.pattern = pattern;
    }

    private ImsRegExpPattern(final Parcel source) {
        // Java evaluates arguments from left to right, so the string is read before the int, in
        // the same order writeToParcel writes them.
        this(Pattern.compile(source.readString(), source.readInt()));
    }

    public final Pattern getPattern() {
        return pattern;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The source text and the flags are all that is needed to compile an equal Pattern; this
        // order has to stay in step with the private Parcel constructor.
        dest.writeString(pattern.pattern());
        dest.writeInt(pattern.flags());
    }

    /**
     * For example, source "a" (hash 97) with flags 2 gives 31 × (31 + 2) + 97 = 1120.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + pattern.flags();
        result = prime * result + ((pattern.pattern() == null) ? 0 : pattern.pattern().hashCode());
        return result;
    }

    /**
     * Compares source text and flags because Pattern does not override equals, so two patterns
     * compiled separately from the same source would otherwise count as different.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ImsRegExpPattern other = (ImsRegExpPattern) obj;
        if (pattern.flags() != other.pattern.flags()) {
            return false;
        }
        if (pattern.pattern() == null) {
            if (other.pattern.pattern() != null) {
                return false;
            }
        } else if (!pattern.pattern().equals(other.pattern.pattern())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ImsRegExpPattern [pattern=" + pattern + "]";
    }

    @Override
    public long getParcelUid() {
        return PARCEL_UID;
    }

    @Override
    public int getParcelVersion() {
        return PARCEL_VERSION;
    }

    @Override
    public void readParcelHeader(final Parcel source) {
        ImsParcelables.readParcelHeader(source, this);
    }

    @Override
    public void writeParcelHeader(final Parcel dest) {
        ImsParcelables.writeParcelHeader(dest, this);
    }
}
