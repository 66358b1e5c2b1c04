package com.bytedance.ttgame.wrapper_setting_manager;

public final class R {
  public static final class attr {
    public static final int font = 2130968996;
    public static final int fontProviderAuthority = 2130968998;
    public static final int fontProviderCerts = 2130968999;
    public static final int fontProviderFetchStrategy = 2130969000;
    public static final int fontProviderFetchTimeout = 2130969001;
    public static final int fontProviderPackage = 2130969002;
    public static final int fontProviderQuery = 2130969003;
    public static final int fontStyle = 2130969004;
    public static final int fontWeight = 2130969006;
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099957;
    public static final int notification_icon_bg_color = 2131099958;
    public static final int notification_material_background_media_default_color = 2131099959;
    public static final int primary_text_default_material_dark = 2131099964;
    public static final int ripple_material_light = 2131099970;
    public static final int secondary_text_default_material_dark = 2131099971;
    public static final int secondary_text_default_material_light = 2131099972;
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165298;
    public static final int compat_button_inset_vertical_material = 2131165299;
    public static final int compat_button_padding_horizontal_material = 2131165300;
    public static final int compat_button_padding_vertical_material = 2131165301;
    public static final int compat_control_corner_material = 2131165302;
    public static final int notification_action_icon_size = 2131165675;
    public static final int notification_action_text_size = 2131165676;
    public static final int notification_big_circle_margin = 2131165677;
    public static final int notification_content_margin_start = 2131165678;
    public static final int notification_large_icon_height = 2131165679;
    public static final int notification_large_icon_width = 2131165680;
    public static final int notification_main_column_padding_top = 2131165681;
    public static final int notification_media_narrow_margin = 2131165682;
    public static final int notification_right_icon_size = 2131165683;
    public static final int notification_right_side_padding_top = 2131165684;
    public static final int notification_small_icon_background_padding = 2131165685;
    public static final int notification_small_icon_size_as_large = 2131165686;
    public static final int notification_subtext_size = 2131165687;
    public static final int notification_top_pad = 2131165688;
    public static final int notification_top_pad_large_text = 2131165689;
  }

  public static final class drawable {
    public static final int notification_action_background = 2131230987;
    public static final int notification_bg = 2131230988;
    public static final int notification_bg_low = 2131230989;
    public static final int notification_bg_low_normal = 2131230990;
    public static final int notification_bg_low_pressed = 2131230991;
    public static final int notification_bg_normal = 2131230992;
    public static final int notification_bg_normal_pressed = 2131230993;
    public static final int notification_icon_background = 2131230994;
    public static final int notification_template_icon_bg = 2131230995;
    public static final int notification_template_icon_low_bg = 2131230996;
    public static final int notification_tile_bg = 2131230997;
    public static final int notify_panel_notification_icon_bg = 2131230998;
  }

  public static final class id {
    public static final int action0 = 2131296310;
    public static final int action_container = 2131296319;
    public static final int action_divider = 2131296321;
    public static final int action_image = 2131296322;
    public static final int action_text = 2131296330;
    public static final int actions = 2131296333;
    public static final int async = 2131296353;
    public static final int blocking = 2131296364;
    public static final int cancel_action = 2131296405;
    public static final int chronometer = 2131296424;
    public static final int end_padder = 2131296503;
    public static final int forever = 2131296525;
    public static final int icon = 2131296551;
    public static final int icon_group = 2131296552;
    public static final int info = 2131296573;
    public static final int italic = 2131296577;
    public static final int line1 = 2131296599;
    public static final int line3 = 2131296600;
    public static final int media_actions = 2131296656;
    public static final int normal = 2131296702;
    public static final int notification_background = 2131296703;
    public static final int notification_main_column = 2131296704;
    public static final int notification_main_column_container = 2131296705;
    public static final int right_icon = 2131296768;
    public static final int right_side = 2131296769;
    public static final int status_bar_latest_event_content = 2131296844;
    public static final int text = 2131296864;
    public static final int text2 = 2131296865;
    public static final int time = 2131296881;
    public static final int title = 2131296884;
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361816;
  }

  public static final class layout {
    public static final int notification_action = 2131493021;
    public static final int notification_action_tombstone = 2131493022;
    public static final int notification_media_action = 2131493024;
    public static final int notification_media_cancel_action = 2131493025;
    public static final int notification_template_big_media = 2131493027;
    public static final int notification_template_big_media_custom = 2131493028;
    public static final int notification_template_big_media_narrow = 2131493029;
    public static final int notification_template_big_media_narrow_custom = 2131493030;
    public static final int notification_template_custom_big = 2131493031;
    public static final int notification_template_icon_group = 2131493032;
    public static final int notification_template_lines_media = 2131493033;
    public static final int notification_template_media = 2131493034;
    public static final int notification_template_media_custom = 2131493035;
    public static final int notification_template_part_chronometer = 2131493036;
    public static final int notification_template_part_time = 2131493037;
  }

  public static final class string {
    public static final int app_name = 2131820596;
    public static final int status_bar_notification_info_overflow = 2131821065;
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131886448;
    public static final int TextAppearance_Compat_Notification_Info = 2131886449;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131886450;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886451;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886452;
    public static final int TextAppearance_Compat_Notification_Media = 2131886453;
    public static final int TextAppearance_Compat_Notification_Time = 2131886454;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131886455;
    public static final int TextAppearance_Compat_Notification_Title = 2131886456;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131886457;
    public static final int Widget_Compat_NotificationActionContainer = 2131886697;
    public static final int Widget_Compat_NotificationActionText = 2131886698;
  }

  public static final class styleable {
    public static final int[] FontFamily = {
      2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003
    };

    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130968996,
      2130969004, 2130969005, 2130969006, 2130969521
    };

    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
