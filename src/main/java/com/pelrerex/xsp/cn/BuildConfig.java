package com.pelrerex.xsp.cn;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
