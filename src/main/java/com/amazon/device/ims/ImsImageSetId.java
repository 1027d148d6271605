/*
 * Identifies a set of related images by an ImsAppId, a content type and a content id. getKey and
 * toString join the three fields with ImsConstants.IMAGE_SET_ID_FIELD_SEPARATOR, and the String
 * constructor splits a key back into three fields. Every constructor ends in validate. The hash
 * and the key are computed on first use and cached by LazyObject. Because all three fields are
 * final, the cached values never go stale.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.LazyObject;
import com.amazon.device.ims.sau.ParamCheck;

/**
 * ImageSetId is a wrapper class for passing around data, in this case an ID for a set of related
 * images.
 */
final class ImsImageSetId implements ImsParcelable {

  // ///////////////////////////////////////
  // Private member variables and constants

  private static final long PARCEL_UID = 439835508838L;
  private static final int PARCEL_VERSION = 0;

  public static final Parcelable.Creator<ImsImageSetId> CREATOR = new Parcelable.Creator<ImsImageSetId>() {
    @Override
    public ImsImageSetId createFromParcel(final Parcel parcel) {
      ParamCheck.notNull(parcel);
      return new ImsImageSetId(parcel);
    }

    @Override
    public ImsImageSetId[] newArray(final int size) {
      return new ImsImageSetId[size];
    }
  };

  private final ImsAppId appId;
  private final String contentType;
  private final String contentId;

  /**
   * Combines the same three fields that equals compares, so equal ids get equal hashes.
   */
  private final transient LazyObject<Integer> hashCode = new LazyObject<Integer>() {
    @Override
    protected Integer create() {
      final int prime = 31;
      int result = 1;
      result = prime * result + (appId == null ? 0 : appId.hashCode());
      result = prime * result + (contentId == null ? 0 : contentId.hashCode());
      result = prime * result + (contentType != null ? contentType.hashCode() : 0);

      return result;
    }
  };

  /**
   * The cached key is the name used when building download file names.
   */
  private final LazyObject<String> lazyKeyValue = new LazyObject<String>() {
    @Override
    protected String create() {
      return String.valueOf(appId) + ImsConstants.IMAGE_SET_ID_FIELD_SEPARATOR + contentType
          + ImsConstants.IMAGE_SET_ID_FIELD_SEPARATOR + contentId;
    }
  };

  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////
  // Implementation of necessary ImsParcelable methods
  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////

  // ///////////////////////////////////////////////////////
  // Private constructor taking a Parcel

  private ImsImageSetId(final Parcel parcel) {

    readParcelHeader(parcel);
    // Fields are read in the order writeToParcel writes them, after the header.
    appId = parcel.readParcelable(ImsAppId.class.getClassLoader());
    contentType = parcel.readString();
    contentId = parcel.readString();
    validate();
  }

  // ///////////////////////////////////////////////////////
  // Package methods

  ImsImageSetId(final ImsAppId appId, final String contentType, final String contentId) {
    this.appId = appId;
    // A null content type is stored as "", so keys and equals never meet a null contentType from
    // this constructor.
    this.contentType = (contentType == null ? "" : contentType);
    this.contentId = contentId;
    validate();
  }

  public ImsImageSetId(final String key) {

    ParamCheck.notEmpty(key);

    // String.split drops trailing empty strings, so a key ending with an empty content id yields
    // two tokens and is rejected. An empty middle field is kept as "", which matches how the other
    // constructor stores a null content type.
    final String[] tokens = key.split(ImsConstants.IMAGE_SET_ID_FIELD_SEPARATOR);
    if (tokens.length != 3) {
      throw new IllegalArgumentException(String.format(
          "Image set ID string (%s) is incomplete or invalid.", key));
    }

    appId = new ImsAppId(tokens[0]);
    contentType = tokens[1];
    contentId = tokens[2];
    validate();
  }

  ImsImageSetId(final ImsImageSetId imageSetId) {
    // Shares the same ImsAppId instance rather than copying it.
    this(imageSetId.appId, imageSetId.contentType, imageSetId.contentId);
  }

  private void validate() {
    ParamCheck.notNull(appId);
    ParamCheck.notNull(contentType);
    // contentType may be empty, but contentId may not.
    ParamCheck.notEmpty(contentId);
  }

  // ///////////
  // Public API

  final ImsAppId getAppId() {
    return appId;
  }

  final String getKey() {
    return lazyKeyValue.get();
  }

  final String getContentType() {
    return contentType;
  }

  final String getContentId() {
    return contentId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public final void writeToParcel(final Parcel parcel, final int flags) {

    ParamCheck.notNull(parcel);
    writeParcelHeader(parcel);
    parcel.writeParcelable(appId, flags);
    parcel.writeString(contentType);
    parcel.writeString(contentId);
  }

  @Override
  public int hashCode() {
    return hashCode.get();
  }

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

    final ImsImageSetId other = (ImsImageSetId) obj;
    if (appId == null) {
      if (other.appId != null) {
        return false;
      }
    } else if (!appId.equals(other.appId)) {
      return false;
    }
    if (contentId == null) {
      if (other.contentId != null) {
        return false;
      }
    } else if (!contentId.equals(other.contentId)) {
      return false;
    }
    if (contentType == null) {
      if (other.contentType != null) {
        return false;
      }
    } else if (!contentType.equals(other.contentType)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    // Same text as getKey, so log output shows the exact key used for file names.
    return lazyKeyValue.get();
  }


  ////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////
  // Implementation of ImsParcelable
  ////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////

  @Override
  public long getParcelUid() {
    return PARCEL_UID;
  }


  @Override
  public int getParcelVersion() {
    return PARCEL_VERSION;
  }

  @Override
  public void readParcelHeader(Parcel parcel) {
    ImsParcelables.readParcelHeader(parcel, this);
  }

  @Override
  public void writeParcelHeader(Parcel parcel) {
    ImsParcelables.writeParcelHeader(parcel, this);
  }
}
