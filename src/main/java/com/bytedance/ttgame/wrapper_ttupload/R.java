package com.bytedance.ttgame.wrapper_ttupload;

public final class R {
  public static final class id {
    public static final int log_switcher = 2131296616;
    public static final int x86_support = 2131296991;
  }

  public static final class layout {
    public static final int network_ttnet_inner_debug_activity = 2131493020;
  }

  public static final class string {
    public static final int app_name = 2131820596;
    public static final int hours_ago = 2131820940;
    public static final int just_now = 2131820950;
    public static final int minutes_ago = 2131820971;
  }
}
