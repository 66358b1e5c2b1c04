package com.bytedance.ttgame.wrapper_pangolinsdk;

public final class R {
  public static final class string {
    public static final int app_name = 2131820596;
  }
}
