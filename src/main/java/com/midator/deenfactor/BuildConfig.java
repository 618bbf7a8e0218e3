package com.midator.deenfactor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
