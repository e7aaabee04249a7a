package com.study.listenreading;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
