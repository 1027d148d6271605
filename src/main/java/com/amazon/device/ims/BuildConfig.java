package com.amazon.device.ims;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
