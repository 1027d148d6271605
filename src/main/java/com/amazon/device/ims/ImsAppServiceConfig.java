/*
 * Bundles the per-application settings of the image service: an ImsAppId, a log level, an
 * insertion-ordered map from regular-expression patterns to URI builders, and a file-based profile
 * manager. Instances are built from explicit values, from an ImsConfig, by copying, or from a
 * Parcel, and each path ends in validate(), which requires all four fields to be non-null. Only
 * the identity, the log level and the builder map are written to a Parcel and used by equals and
 * hashCode.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

final class ImsAppServiceConfig implements ImsParcelable {
    /**
     * Supplied through getParcelUid and getParcelVersion to the header that ImsParcelables writes
     * before the fields.
     */
    private static final long PARCEL_UID = 399975393124L;
    private static final int PARCEL_VERSION = 0x0;

    public static final Parcelable.Creator<ImsAppServiceConfig> CREATOR = new Parcelable.Creator<ImsAppServiceConfig>() {
        @Override
        public ImsAppServiceConfig[] newArray(int size) {
            return new ImsAppServiceConfig[size];
        }

        @Override
        public ImsAppServiceConfig createFromParcel(Parcel source) {
            ParamCheck.notNull(source);
            return new ImsAppServiceConfig(source);
        }
    };

    private final ImsAppId appId;
    private final ImsLogLevel logLevel;
    /**
     * Never parcelled: the explicit, ImsConfig and Parcel constructors each create a new
     * ImsFileBasedProfileManager, while the copy constructor shares the source's instance.
     */
    private final ImsProfileManager profilesManager;
    /**
     * LinkedHashMap keeps insertion order, which fixes the order in which pairs are written to and
     * read back from a Parcel.
     */
    private final Map<ImsRegExpPattern, ImsUriBuilder> uriBuilderByPattern;

    ImsAppServiceConfig(ImsAppId appId, ImsLogLevel logLevel, Map<ImsRegExpPattern, ImsUriBuilder> uriBuilders) {
        // Checked before the copy, because the LinkedHashMap copy constructor would otherwise
        // dereference a null map.
        ParamCheck.notNull(uriBuilders);

        this.appId = appId;
        this.logLevel = logLevel;
        this.profilesManager = new ImsFileBasedProfileManager();
        this.uriBuilderByPattern = new LinkedHashMap<ImsRegExpPattern, ImsUriBuilder>(uriBuilders);

        validate();
    }

    ImsAppServiceConfig(ImsConfig imsConfig) {
        this.appId = imsConfig.getAppId();
        this.logLevel = imsConfig.getLogLevel();
        this.profilesManager = new ImsFileBasedProfileManager();
        this.uriBuilderByPattern = new LinkedHashMap<ImsRegExpPattern, ImsUriBuilder>();

        // Each java.util.regex.Pattern key is wrapped in an ImsRegExpPattern so that the keys can
        // be parcelled, and each builder is stored unchanged.
        Map<Pattern, ImsUriBuilder> uriBuilders = imsConfig.getUriBuilders();
        for (Pattern pattern : uriBuilders.keySet()) {
            uriBuilderByPattern.put(new ImsRegExpPattern(pattern), uriBuilders.get(pattern));
        }

        validate();
    }

    private ImsAppServiceConfig(Parcel source) {
        ParamCheck.notNull(source);
        readParcelHeader(source);

        // The header, appId, logLevel, count and pairs are read in exactly the order writeToParcel
        // writes them.
        this.appId = source.readParcelable(ImsAppId.class.getClassLoader());
        this.logLevel = source.readParcelable(ImsLogLevel.class.getClassLoader());
        this.profilesManager = new ImsFileBasedProfileManager();
        this.uriBuilderByPattern = new LinkedHashMap<ImsRegExpPattern, ImsUriBuilder>();

        // The count prefixes the pairs; with two entries the Parcel holds 2, pattern1, builder1,
        // pattern2, builder2, and this loop runs twice, restoring the original order.
        final int numBuilders = source.readInt();
        for (int i = 0; i < numBuilders; ++i) {
            ImsRegExpPattern pattern = source.readParcelable(ImsRegExpPattern.class.getClassLoader());
            ImsUriBuilder builder = source.readParcelable(ImsUriBuilder.class.getClassLoader());
            uriBuilderByPattern.put(pattern, builder);
        }

        validate();
    }

    /**
     * The ImsAppId, log level and profile manager references are shared, while the map is copied
     * into a new LinkedHashMap.
     */
    ImsAppServiceConfig(ImsAppServiceConfig imsAppServiceConfig) {
        this.appId = imsAppServiceConfig.appId;
        this.logLevel = imsAppServiceConfig.logLevel;
        this.profilesManager = imsAppServiceConfig.profilesManager;
        this.uriBuilderByPattern = new LinkedHashMap<ImsRegExpPattern, ImsUriBuilder>(
                imsAppServiceConfig.uriBuilderByPattern);

        validate();
    }

    private void validate() {
        ParamCheck.notNull(appId);
        ParamCheck.notNull(logLevel);
        ParamCheck.notNull(profilesManager);
        ParamCheck.notNull(uriBuilderByPattern);
    }

    final ImsAppId getAppId() {
        return appId;
    }

    final ImsLogLevel getLogLevel() {
        return logLevel;
    }

    final Map<ImsRegExpPattern, ImsUriBuilder> getUriBuilders() {
        // Returns a read-only view, so callers cannot add or remove builders.
        return Collections.unmodifiableMap(uriBuilderByPattern);
    }
    
    final ImsProfileManager getProfilesManager() {
        return profilesManager;
    }

    @Override
    public String toString() {
        return "ImsAppServiceConfig [appId=" + appId + ", logLevel=" + logLevel + ", uriBuilderByPattern="
                + uriBuilderByPattern + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // profilesManager is left out here, as in equals and writeToParcel.
        result = prime * result + ((appId == null) ? 0 : appId.hashCode());
        result = prime * result + ((logLevel == null) ? 0 : logLevel.hashCode());
        result = prime * result + ((uriBuilderByPattern == null) ? 0 : uriBuilderByPattern.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;

        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            ImsAppServiceConfig other = (ImsAppServiceConfig) obj;
            if (appId == null) {
                if (other.appId != null) {
                    result = false;
                }
            } else if (!appId.equals(other.appId)) {
                result = false;
            }
            if (logLevel != other.logLevel) {
                result = false;
            }
            if (uriBuilderByPattern == null) {
                if (other.uriBuilderByPattern != null) {
                    result = false;
                }
            } else if (!uriBuilderByPattern.equals(other.uriBuilderByPattern)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParamCheck.notNull(dest);
        writeParcelHeader(dest);

        dest.writeParcelable(appId, flags);
        dest.writeParcelable(logLevel, flags);

        // The size must come before the pairs because the reading constructor uses it as its loop
        // bound.
        dest.writeInt(uriBuilderByPattern.size());
        for (ImsRegExpPattern pattern : uriBuilderByPattern.keySet()) {
            dest.writeParcelable(pattern, flags);
            dest.writeParcelable(uriBuilderByPattern.get(pattern), flags);
        }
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
    public void readParcelHeader(Parcel source) {
        ImsParcelables.readParcelHeader(source, this);
    }

    @Override
    public void writeParcelHeader(Parcel dest) {
        ImsParcelables.writeParcelHeader(dest, this);
    }

}
