package com.mivatec.paylib;

public final class R {

    public static final class color {
        public static final int TextColorBlack = 2131034113;
        public static final int TextColorGray = 2131034114;
        public static final int TextColorWhite = 2131034115;
        public static final int ToastBgColor = 2131034116;
        public static final int bgColor = 2131034150;
        public static final int btnColor = 2131034169;
        public static final int dialog_tiltle_blue = 2131034263;
        public static final int downLoadBackFocus = 2131034280;
        public static final int downLoadBackNomal = 2131034281;
        public static final int downLoadBackPressed = 2131034282;
        public static final int downLoadTextNomal = 2131034283;
        public static final int downLoadTextPressed = 2131034284;
        public static final int secondbtntextColor = 2131034473;
        public static final int textColorforCheckBox = 2131034493;
        public static final int textColorforItemTitle = 2131034494;
        public static final int translucent_pk_dialog = 2131034510;
        public static final int transparent = 2131034511;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099722;
        public static final int activity_vertical_margin = 2131099723;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int alipay = 2131165275;
        public static final int alipay_title = 2131165276;
        public static final int arrow = 2131165278;
        public static final int dialog_alert = 2131165401;
        public static final int dialog_bg_click = 2131165402;
        public static final int dialog_bg_normal = 2131165403;
        public static final int dialog_button_colorlist = 2131165405;
        public static final int dialog_button_submit = 2131165406;
        public static final int dialog_cut_line = 2131165407;
        public static final int dialog_split_h = 2131165408;
        public static final int dialog_split_v = 2131165409;
        public static final int pay_qq = 2131165895;
        public static final int popup_bg = 2131165903;
        public static final int refresh = 2131165921;
        public static final int refresh_button = 2131165924;
        public static final int refresh_push = 2131165925;
        public static final int title = 2131165970;
        public static final int title_background = 2131165971;
        public static final int unicom = 2131165985;
        public static final int wechat = 2131165993;

        private drawable() {
        }
    }

    public static final class id {
        public static final int AlipayTitle = 2131230721;
        public static final int back = 2131230772;
        public static final int btn_refresh = 2131230812;
        public static final int dialog_button_group = 2131230936;
        public static final int dialog_content_view = 2131230937;
        public static final int dialog_divider = 2131230938;
        public static final int dialog_message = 2131230939;
        public static final int dialog_split_v = 2131230940;
        public static final int dialog_title = 2131230941;
        public static final int head_bar = 2131231130;
        public static final int icon = 2131231145;
        public static final int left_button = 2131231300;
        public static final int list = 2131231304;
        public static final int mainView = 2131231579;
        public static final int right_button = 2131231778;
        public static final int tv_name = 2131232080;
        public static final int webView = 2131232216;
        public static final int webview = 2131232217;

        private id() {
        }
    }

    public static final class layout {
        public static final int alipay = 2131361861;
        public static final int alipay_title = 2131361862;
        public static final int dialog_alert = 2131361883;
        public static final int pay_main = 2131362030;
        public static final int payadapter_item = 2131362031;
        public static final int wap_pay_layout = 2131362045;

        private layout() {
        }
    }

    public static final class string {
        public static final int Cancel = 2131492864;
        public static final int Ensure = 2131492865;
        public static final int cancel = 2131492908;
        public static final int cancel_install_alipay = 2131492909;
        public static final int cancel_install_msp = 2131492910;
        public static final int check_sign_failed = 2131492912;
        public static final int confirm_install = 2131492913;
        public static final int confirm_install_hint = 2131492914;
        public static final int confirm_title = 2131492915;
        public static final int content_description_icon = 2131492916;
        public static final int download = 2131492920;
        public static final int download_fail = 2131492921;
        public static final int ensure = 2131492922;
        public static final int install_alipay = 2131492927;
        public static final int install_msp = 2131492928;
        public static final int processing = 2131492969;
        public static final int redo = 2131492974;
        public static final int refresh = 2131492975;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialog = 2131558400;
        public static final int AppBaseTheme = 2131558409;
        public static final int AppTheme = 2131558410;
        public static final int Transparent = 2131558737;

        private style() {
        }
    }

    private R() {
    }
}
