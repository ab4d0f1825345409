package com.weibo.android;

public final class R {
	public static final class color {
		public static final int dialog_title_blue = 2131034114;
		public static final int text_num_gray = 2131034113;
		public static final int transparent = 2131034112;
	}
	public static final class dimen {
		public static final int dialog_bottom_margin = 2131099655;
		public static final int dialog_btn_close_right_margin = 2131099656;
		public static final int dialog_btn_close_top_margin = 2131099657;
		public static final int dialog_left_margin = 2131099652;
		public static final int dialog_right_margin = 2131099654;
		public static final int dialog_title_height = 2131099659;
		public static final int dialog_title_logo_left_margin = 2131099658;
		public static final int dialog_top_margin = 2131099653;
	}
	public static final class drawable {
		public static final int bg_btn = 2130837513;
		public static final int bg_content = 2130837514;
		public static final int bg_delwords = 2130837515;
		public static final int bg_delwords_nor = 2130837516;
		public static final int bg_delwords_sel = 2130837517;
		public static final int bg_title = 2130837518;
		public static final int close_normal = 2130837551;
		public static final int close_press = 2130837552;
		public static final int close_selector = 2130837553;
		public static final int del_pic = 2130837560;
		public static final int dialog_bg = 2130837567;
		public static final int dota = 2130837571;
		public static final int icon = 2130837587;
		public static final int icon_delwords = 2130837589;
		public static final int image_background = 2130837591;
		public static final int title_logo = 2130837683;
	}
	public static final class id {
		public static final int btnClose = 2131296522;
		public static final int btnSend = 2131296523;
		public static final int etEdit = 2131296531;
		public static final int flPic = 2131296528;
		public static final int ivDelPic = 2131296530;
		public static final int ivImage = 2131296529;
		public static final int llImage = 2131296524;
		public static final int ll_text_limit_unit = 2131296526;
		public static final int rlTitle = 2131296521;
		public static final int rlTotal = 2131296525;
		public static final int tv_text_limit = 2131296527;
	}
	public static final class layout {
		public static final int share_mblog_view = 2130903101;
	}
	public static final class string {
		public static final int app_name = 2131165184;
		public static final int attention = 2131165190;
		public static final int cancel = 2131165193;
		public static final int close = 2131165196;
		public static final int del_pic = 2131165201;
		public static final int delete_all = 2131165191;
		public static final int hello = 2131165194;
		public static final int ok = 2131165192;
		public static final int please_login = 2131165198;
		public static final int send = 2131165195;
		public static final int send_failed = 2131165200;
		public static final int send_sucess = 2131165199;
		public static final int share_dialog_title = 2131165197;
	}
	public static final class style {
		public static final int ContentOverlay = 2131230721;
	}
}
