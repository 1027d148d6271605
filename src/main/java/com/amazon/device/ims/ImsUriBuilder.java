package com.amazon.device.ims;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.device.ims.sau.ParamCheck;

/**
 * ImsUriBuilder can be used to create your custom IMS URI builder from a format string.
 */
public final class ImsUriBuilder
        implements ImsParcelable {

    private static final long PARCEL_UID = 237689845872L;
    private static final int PARCEL_VERSION = 0;

    /**
     * The IMS Uri Format Tokens are case sensitive, so all these tokens:
     * <ul>
     * <li>$w$ - [width]</li>
     * <li>$h$ - [height]</li>
     * <li>$c$ - [content ID]</li>
     * </ul>
     * must all be lowercase.
     */
    public enum Format {
        Width("$w$"),
        Height("$h$"),
        ContentId("$c$");

        private final String formatString;

        private Format(final String formatString) {
            this.formatString = formatString;
        }

        public String getFormatString() {
            return formatString;
        }

        @Override
        public String toString() {
            return getFormatString();
        }
    }

    private final String formatString;

    /**
     * @param formatString In order for Ims to retrieve the proper URL, it will need automatically injected information
     *                     such as the image size that it requests and a unique image ID.<br>
     *                     Your formatString would look something like:
     *                     http://images.example/get/image?width=$w$&height=$h$&id=$c$<br>
     *                     This string will then be translated into something like:
     *                     <i>http://images.example/get/image?width=250&height=500&id=25666</i>
     */
    public ImsUriBuilder(final String formatString) {
        this.formatString = formatString;
        validate();
    }

    /**
     * Copy constructor.
     */
    public ImsUriBuilder(final ImsUriBuilder uriBuilder) {
        this(uriBuilder.formatString);
    }

    /**
     * Minimum parcel constructor.
     */
    private ImsUriBuilder(final Parcel in) {
        readParcelHeader(in);
        this.formatString = in.readString();
        validate();
    }

    private void validate() {
        ParamCheck.notEmpty(formatString);
    }

    /**
     * Gets the format string property of this builder.
     */
    final String getFormatString() {
        return formatString;
    }

    /**
     * Builds an {@link Uri} by substituting the image profile's width and height and the encoded content id into the
     * format string.
     *
     * @param contentId    the content id that will be inserted into the {@link Uri}
     * @param imageProfile the image profile mapping
     * @return a URI formatted with the specified content id, and image profile.
     */
    final Uri build(final String contentId, final ImsImageProfile imageProfile) {
        ParamCheck.notEmpty(contentId);
        ParamCheck.notNull(imageProfile);

        String newUri = formatString;
        newUri = newUri.replace(Format.Width.getFormatString(), String.valueOf(imageProfile.getImageSize().getWidth()));
        newUri =
                newUri.replace(Format.Height.getFormatString(), String.valueOf(imageProfile.getImageSize().getHeight()));
        newUri = newUri.replace(Format.ContentId.getFormatString(), Uri.encode(contentId));
        return Uri.parse(newUri);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        writeParcelHeader(dest);
        dest.writeString(formatString);
    }

    @Override
    public final long getParcelUid() {
        return PARCEL_UID;
    }

    @Override
    public final int getParcelVersion() {
        return PARCEL_VERSION;
    }

    @Override
    public final void readParcelHeader(final Parcel in) {
        ImsParcelables.readParcelHeader(in, this);
    }

    @Override
    public final void writeParcelHeader(final Parcel dest) {
        ImsParcelables.writeParcelHeader(dest, this);
    }

    public static final Parcelable.Creator<ImsUriBuilder> CREATOR = new Parcelable.Creator<ImsUriBuilder>() {
        @Override
        public ImsUriBuilder createFromParcel(final Parcel source) {
            ParamCheck.notNull(source);
            return new ImsUriBuilder(source);
        }

        @Override
        public ImsUriBuilder[] newArray(final int size) {
            return new ImsUriBuilder[size];
        }
    };

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((formatString == null) ? 0 : formatString.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            final ImsUriBuilder other = (ImsUriBuilder) obj;
            if (formatString == null) {
                if (other.formatString != null) {
                    result = false;
                } else {
                    result = true;
                }
            } else if (!formatString.equals(other.formatString)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "ImsUriBuilder [formatString=" + formatString + "]";
    }

}
