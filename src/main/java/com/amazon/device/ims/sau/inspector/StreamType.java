package com.amazon.device.ims.sau.inspector;

/**
 * An enumeration of the various file types that this system understands.
 */
public enum StreamType {
    /* Different Application file types */
    DB_FILE,
    TEXT_FILE,
    CSV_FILE
}
