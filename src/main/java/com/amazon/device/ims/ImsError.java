package com.amazon.device.ims;

import com.amazon.device.ims.sau.ParamCheck;

/**
 * An error that can occur during Image Manipulation Service.
 * 
 * <p>
 * Handled by the SDK user, e.g. from an {@link ImsException}.
 * 
 */
public interface ImsError {

    /**
     * Type of error for {@link ImsError} as referenced in IMS API.
     * 
     */
    public enum Type {

        Unknown(
                0x100,
                "UnknownError"),

        Internal(
                0x101,
                "InternalError"),

        Binding(
                0x102,
                "BindingError"),

        Caching(
                0x103,
                "CachingError"),

        Security(
                0x104,
                "SecurityError"),

        ApiContract(
                0x105,
                "ApiContractError"),

        Download(
                0x106,
                "DownloadError"),

        Resize(
                0x107,
                "ResizeError"),
        ;

        private final int code;
        private final String name;

        private Type(final int code, final String name) {
            ParamCheck.positive(code);
            ParamCheck.notEmpty(name);

            this.code = code;
            this.name = name;
        }

        final int getCode() {
            return this.code;
        }

        final String getName() {
            return this.name;
        }

        @Override
        public final String toString() {
            return String.format("%s(%x)", this.name, this.code);
        }

    }

    /**
     * Gets the error type.
     * 
     * @return the error type (never {@code null}).
     */
    Type getType();

    /**
     * Gets the detailed error message.
     * 
     * @return the detailed error message (never {@code null}).
     */
    String getMessage();

}
