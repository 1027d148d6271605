/*
 * Immutable image dimensions. Both constructors and the Parcel constructor end in validate, which
 * checks that width and height are positive. Beyond equality and hashing, the type offers a fit
 * test against another size and a pixel count. Parcel transfer writes a header through
 * ImsParcelables, then width and height.
 */
package com.amazon.device.ims;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

/**
 * Data object representing image dimensions.
 */
final class ImsImageSize implements ImsParcelable {

  private static final long PARCEL_UID = 189787485011L;
  private static final int PARCEL_VERSION = 0;

  public static final Parcelable.Creator<ImsImageSize> CREATOR = new Parcelable.Creator<ImsImageSize>() {
    @Override
    public ImsImageSize createFromParcel(final Parcel parcel) {
      ParamCheck.notNull(parcel);
      return new ImsImageSize(parcel);
    }

    @Override
    public ImsImageSize[] newArray(final int size) {
      return new ImsImageSize[size];
    }
  };

  private final int width;
  private final int height;

  /**
   * Creates a clone of the given imageSize
   */
  public ImsImageSize(final ImsImageSize src) {
    // Copies through the getters; since the fields are final, copying versus sharing makes no
    // observable difference.
    this(src.getWidth(), src.getHeight());
  }

  /**
   * Creates an image size object with the given width and height
   * 
   * @param width Width of the image
   * @param height Height of the image
   */
  public ImsImageSize(final int width, final int height) {
    this.width = width;
    this.height = height;
    this.validate();
  }

  private void validate() {
    ParamCheck.positive(width);
    ParamCheck.positive(height);
  }

  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////
  // Implementation of necessary ImsParcelable methods
  // ///////////////////////////////////////////////////////
  // ///////////////////////////////////////////////////////

  // ///////////////////////////////////////////////////////
  // Private constructor taking a Parcel

  private ImsImageSize(final Parcel parcel) {
    readParcelHeader(parcel);
    // Width is read before height, matching writeToParcel.
    this.width = parcel.readInt();
    this.height = parcel.readInt();
    validate();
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
    final ImsImageSize other = (ImsImageSize) obj;
    if (height != other.height) {
      return false;
    }
    if (width != other.width) {
      return false;
    }
    return true;
  }

  /**
   * Both bounds are inclusive: 100x50 fits inside 100x60, but not inside 120x40, because the
   * height is over.
   */
  public boolean fitsInside(ImsImageSize dimension) {
    return (this.width <= dimension.getWidth()) && (this.height <= dimension.getHeight());
  }

  public int getHeight() {
    return height;
  }

  public int getNoOfPixels() {
    // For example, 100x50 gives 5000.
    return width * height;
  }

  public int getWidth() {
    return width;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Height is folded in before width. For 100x50 the result is 31*(31+50)+100 = 2611, while
    // 50x100 gives 31*(31+100)+50 = 4111.
    result = prime * result + height;
    result = prime * result + width;
    return result;
  }

  @Override
  public String toString() {
    return "ImsImageSize [width=" + width + ", height=" + height + "]";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    ParamCheck.notNull(parcel);
    writeParcelHeader(parcel);
    parcel.writeInt(width);
    parcel.writeInt(height);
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
  public void readParcelHeader(Parcel parcel) {
    ImsParcelables.readParcelHeader(parcel, this);
  }

  @Override
  public void writeParcelHeader(Parcel parcel) {
    ImsParcelables.writeParcelHeader(parcel, this);
  }
}
