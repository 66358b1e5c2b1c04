package com.bytedance.ttgame.wrapper_push;

public final class R {
  public static final class dimen {
    public static final int mohist_utility_large_pad_min_height = 2131165490;
    public static final int mohist_utility_large_pad_min_width = 2131165491;
  }

  public static final class string {
    public static final int app_name = 2131820596;
    public static final int hours_ago = 2131820940;
    public static final int just_now = 2131820950;
    public static final int minutes_ago = 2131820971;
  }
}
