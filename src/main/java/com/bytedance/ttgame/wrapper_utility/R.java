package com.bytedance.ttgame.wrapper_utility;

public final class R {
  public static final class dimen {
    public static final int mohist_utility_large_pad_min_height;
    public static final int mohist_utility_large_pad_min_width;

    static {
      mohist_utility_large_pad_min_height = 2131165490;
      mohist_utility_large_pad_min_width = 2131165491;
    }
  }

  public static final class string {
    public static final int app_name = 2131820596;
    public static final int hours_ago;
    public static final int just_now;
    public static final int minutes_ago;

    static {
      hours_ago = 2131820940;
      just_now = 2131820950;
      minutes_ago = 2131820971;
    }
  }
}
