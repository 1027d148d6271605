package com.amazon.device.ims;

/** Type of user notification. */
public enum NotificationType {
    /** Successful operation. */
    SUCCESS,

    /** Errors and warning. */
    ERROR,
}
