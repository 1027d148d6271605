package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.amazon.device.ims.sau.ParamCheck;
import com.amazon.device.ims.sau.logging.LogLevel;
import com.amazon.device.ims.sau.system.BuildVariant;

public enum ImsLogLevel implements ImsParcelable {

    /** For extra detailed logging. */
    Verbose(-2),

    /** For basic debugging information, use when troubleshooting your application. */
    Debug(-1),

    /** For reporting on normal application operation only. */
    Info(0),

    /** For unexpected, but still recoverable, or temporary, conditions. DEFAULT for a non-debug build. */
    Warning(1),

    /** For unrecoverable conditions or errors. */
    Error(2),

    /** A "What a Terrible Failure" report. Should never happen. */
    Wtf(3);


    private static final long PARCEL_UID = 138163537778L;
    private static final int PARCEL_VERSION = 0;


    private static final SparseArray<ImsLogLevel> LOG_LEVEL_BY_VALUE = new SparseArray<ImsLogLevel>();
    public static final Parcelable.Creator<ImsLogLevel> CREATOR = new Creator<ImsLogLevel>() {

        @Override
        public ImsLogLevel[] newArray(final int size) {
            return new ImsLogLevel[size];
        }

        @Override
        public ImsLogLevel createFromParcel(final Parcel source) {
            ParamCheck.notNull(source);

            ImsParcelables.readParcelHeader(source, ImsLogLevel.Debug);

            final ImsLogLevel logLevel = ImsLogLevel.LOG_LEVEL_BY_VALUE.get(source.readInt());
            ParamCheck.notNull(logLevel);

            return logLevel;
        }
    };


    private final int value;

    static {
        for (final ImsLogLevel logLevel : ImsLogLevel.values()) {
            LOG_LEVEL_BY_VALUE.put(logLevel.value, logLevel);
        }
    }


    ImsLogLevel(final int value) {
        this.value = value;
    }


    /**
     * Gets the default {@code LogLevel} that is set automatically depending if the package is a debug build or not.
     *
     * @return The default {@code LogLevel} ({@code Debug} for debug builds, {@code Warning} for non-debug builds).
     */
    public static ImsLogLevel getDefault() {
        return BuildVariant.isDebugBuild() ? Debug : Warning;
    }

    static LogLevel toLogLevel(final ImsLogLevel imsLogLevel) {
        return LogLevel.values()[imsLogLevel.ordinal()];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        ParamCheck.notNull(dest);

        writeParcelHeader(dest);

        dest.writeInt(value);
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
