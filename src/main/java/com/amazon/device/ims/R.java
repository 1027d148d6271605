package com.amazon.device.ims;

/** Just a placeholder class to mimic the magic generated R.java files. */
public final class R {

    public static final class string {
        public static final int app_name = 2130837504;
    }

    public static final class attr { }

    public static final class style
    {
        public static final int AppTheme = 2130903040;
    }
}
