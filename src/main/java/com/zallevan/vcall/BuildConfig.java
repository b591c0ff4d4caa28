package com.zallevan.vcall;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
