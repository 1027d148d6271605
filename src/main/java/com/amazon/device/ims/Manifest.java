package com.amazon.device.ims;

/** Placeholder manifest class holding the permission names used by the module. */
public final class Manifest {
    public static final class permission {
        public static final String IMS_ACCESS = "com.amazon.device.ims.IMS_ACCESS";
    }
}
