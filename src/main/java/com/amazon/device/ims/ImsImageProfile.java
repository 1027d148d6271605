/*
 * Immutable description of an image profile: a name, a priority, a target ImsImageSize, and
 * critical, notify and enabled flags. All three constructors end in validate, so every instance
 * passes the same name, priority and size checks. Parcel transfer writes a header through
 * ImsParcelables, then the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. equals and hashCode cover all six fields, so two profiles are equal exactly
 * when they are equal field by field.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

/**
 * Profile attributes represent attributes of the image that a client would like to store on the
 * device.
 */
final class ImsImageProfile implements ImsParcelable {

  /**
   * Parcels carry the ordinal rather than the name, so inserting or reordering constants changes
   * what previously written values mean.
   */
  enum Priority {
    Low, Medium, High, Urgent
  }

  /**
   * Returned by getParcelUid and getParcelVersion for the header that ImsParcelables writes and
   * reads.
   */
  private static final long PARCEL_UID = 464733430891L;
  private static final int PARCEL_VERSION = 0;

  public static final Parcelable.Creator<ImsImageProfile> CREATOR = new Parcelable.Creator<ImsImageProfile>() {
    @Override
    public ImsImageProfile createFromParcel(final Parcel parcel) {
      ParamCheck.notNull(parcel);
      return new ImsImageProfile(parcel);
    }

    @Override
    public ImsImageProfile[] newArray(final int size) {
      return new ImsImageProfile[size];
    }
  };


  private final String name;
  private final Priority priority;
  private final ImsImageSize imageSize;
  private final boolean isCritical;
  private final boolean shouldNotify;
  private final boolean enabled;

  /**
   * Creates an instance of ImsImageProfile object.
   * 
   * @param name Name of this profile. Must not be empty.
   * @param priority Priority of the images. Must not be null.
   * @param imageSize Size of the image that needs to be kept on device. Must not be null.
   * @param isCritical Whether or not this image is critical to the app.
   * @param shouldNotify Whether or not to notify.
   * @param enabled Whether this profile is enabled.
   */
  public ImsImageProfile(final String name, final Priority priority, final ImsImageSize imageSize,
      final boolean isCritical, final boolean shouldNotify, final boolean enabled) {

    this.name = name;
    this.priority = priority;
    this.imageSize = imageSize;
    this.enabled = enabled;
    this.isCritical = isCritical;
    this.shouldNotify = shouldNotify;
    this.validate();
  }

  private void validate() {
    ParamCheck.notEmpty(name);
    ParamCheck.notNull(priority);
    ParamCheck.notNull(imageSize);
  }

  /**
   * Creates a clone of src using the copy constructor
   * 
   * @param src Instance to copy
   */
  public ImsImageProfile(final ImsImageProfile src) {
    // Shares src's ImsImageSize instance; that type has only final fields, so sharing it cannot
    // change either profile.
    this(src.name, src.priority, src.imageSize, src.isCritical, src.shouldNotify, src.enabled);
  }


  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////
  // Implementation of necessary ImsParcelable methods
  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////

  // ///////////////////////////////////////////////////////
  // Private constructor taking a Parcel

  private ImsImageProfile(final Parcel parcel) {

    // The header is read first because writeToParcel writes it before any field.
    readParcelHeader(parcel);

    this.name = parcel.readString();
    final int index = parcel.readInt();
    // Ordinals run from 0 (Low) to 3 (Urgent); the range is checked before values() is indexed.
    ParamCheck.between(index, 0, Priority.values().length - 1, "Priority ordinal");
    this.priority = Priority.values()[index];
    // The ImsImageSize class loader is passed so the nested parcelable's CREATOR can be found.
    this.imageSize = parcel.readParcelable(ImsImageSize.class.getClassLoader());
    // Flags travel as ints; 1 reads as true and any other value reads as false.
    this.isCritical = parcel.readInt() == 1;
    this.shouldNotify = parcel.readInt() == 1;
    this.enabled = parcel.readInt() == 1;
    validate();
  }

  // ///////////
  // Public API

  public final String getName() {
    return name;
  }

  public final Priority getPriority() {
    return priority;
  }

  public final ImsImageSize getImageSize() {
    return imageSize;
  }

  public final boolean isCritical() {
    return isCritical;
  }

  public final boolean shouldNotify() {
    return shouldNotify;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    ParamCheck.notNull(parcel);
    writeParcelHeader(parcel);
    parcel.writeString(name);
    // The field order here must match the Parcel constructor: name, priority ordinal, size,
    // isCritical, shouldNotify, enabled.
    parcel.writeInt(priority.ordinal());
    parcel.writeParcelable(imageSize, flags);
    parcel.writeInt(isCritical ? 1 : 0);
    parcel.writeInt(shouldNotify ? 1 : 0);
    parcel.writeInt(enabled ? 1 : 0);
  }

  @Override
  public String toString() {
    return "ImsImageProfile [name=" + name + ", priority=" + priority + ", imageSize=" + imageSize
        + ", isCritical=" + isCritical + ", shouldNotify=" + shouldNotify + ", enabled=" + enabled
        + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (enabled ? 1231 : 1237);
    result = prime * result + (imageSize == null ? 0 : imageSize.hashCode());
    result = prime * result + (isCritical ? 1231 : 1237);
    result = prime * result + (name == null ? 0 : name.hashCode());
    // Enum hashCode is identity-based, so the same profile can hash differently in different
    // processes.
    result = prime * result + (priority != null ? priority.hashCode() : 0);
    result = prime * result + (shouldNotify ? 1231 : 1237);
    return result;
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
    final ImsImageProfile other = (ImsImageProfile) obj;
    if (enabled != other.enabled) {
      return false;
    }
    if (imageSize == null) {
      if (other.imageSize != null) {
        return false;
      }
    } else if (!imageSize.equals(other.imageSize)) {
      return false;
    }
    if (isCritical != other.isCritical) {
      return false;
    }
    if (name == null) {
      if (other.name != null) {
        return false;
      }
    } else if (!name.equals(other.name)) {
      return false;
    }
    // Enum constants are singletons, so reference comparison is enough here.
    if (priority != other.priority) {
      return false;
    }
    if (shouldNotify != other.shouldNotify) {
      return false;
    }
    return true;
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
