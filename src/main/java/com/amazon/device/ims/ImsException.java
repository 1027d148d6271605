/*
 * A checked exception that carries an ImsError. Every constructor ends in the (ImsError,
 * Throwable) one, which uses the error's message as the exception message. The message-only and
 * cause-only forms wrap the text in an ImsErrorImpl of type Unknown.
 */
package com.amazon.device.ims;

public class ImsException extends Exception {

    private static final long serialVersionUID = -8853200515816269163L;

    private final ImsError error;

    ImsException(final ImsError error) {
        this(error, null);
    }

    ImsException(final ImsError error, final Throwable cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    ImsException(final String message) {
        this(new ImsErrorImpl(message));
    }

    ImsException(final String message, final Throwable cause) {
        this(new ImsErrorImpl(message), cause);
    }

    ImsException(final Throwable cause) {
        // The cause's message becomes the error text and goes through ImsErrorImpl's validate.
        this(new ImsErrorImpl(cause.getMessage()), cause);
    }

    public final ImsError getError() {
        return this.error;
    }

    @Override
    public String toString() {
        return "ImsException [error=" + this.error + ", cause=" + this.getCause() + "]";
    }

}
