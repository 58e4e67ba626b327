package com.umeng;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static final int umeng_socialize_back_icon = 2131231743;
    public static final int umeng_socialize_btn_bg = 2131231744;
    public static final int umeng_socialize_copy = 2131231745;
    public static final int umeng_socialize_copyurl = 2131231746;
    public static final int umeng_socialize_delete = 2131231747;
    public static final int umeng_socialize_edit_bg = 2131231748;
    public static final int umeng_socialize_menu_default = 2131231750;
    public static final int umeng_socialize_more = 2131231751;
    public static final int umeng_socialize_share_music = 2131231754;
    public static final int umeng_socialize_share_video = 2131231755;
    public static final int umeng_socialize_share_web = 2131231756;
  }

  public static final class id {
    private id() {}

    public static final int progress_bar_parent = 2131297356;
    public static final int root = 2131297447;
    public static final int socialize_image_view = 2131297540;
    public static final int socialize_text_view = 2131297541;
    public static final int umeng_back = 2131297793;
    public static final int umeng_del = 2131297794;
    public static final int umeng_image_edge = 2131297795;
    public static final int umeng_share_btn = 2131297796;
    public static final int umeng_share_icon = 2131297797;
    public static final int umeng_socialize_follow = 2131297798;
    public static final int umeng_socialize_follow_check = 2131297799;
    public static final int umeng_socialize_share_bottom_area = 2131297800;
    public static final int umeng_socialize_share_edittext = 2131297801;
    public static final int umeng_socialize_share_titlebar = 2131297802;
    public static final int umeng_socialize_share_word_num = 2131297803;
    public static final int umeng_socialize_titlebar = 2131297804;
    public static final int umeng_title = 2131297805;
    public static final int umeng_web_title = 2131297806;
    public static final int webView = 2131297853;
  }

  public static final class layout {
    private layout() {}

    public static final int socialize_share_menu_item = 2131427821;
    public static final int umeng_socialize_oauth_dialog = 2131427837;
    public static final int umeng_socialize_share = 2131427838;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131689555;
    public static final int umeng_socialize_sharetodouban = 2131689687;
    public static final int umeng_socialize_sharetolinkin = 2131689688;
    public static final int umeng_socialize_sharetorenren = 2131689689;
    public static final int umeng_socialize_sharetosina = 2131689690;
    public static final int umeng_socialize_sharetotencent = 2131689691;
    public static final int umeng_socialize_sharetotwitter = 2131689692;
  }

  public static final class style {
    private style() {}

    public static final int Theme_UMDefault = 2131755363;
    public static final int umeng_socialize_popup_dialog = 2131755488;
  }
}
