package com.alipay.android.appDemo4;

public final class R {

    public static final class color {
        public static final int AppBackgroundColor = 2131099648;
        public static final int BgColor = 2131099654;
        public static final int TextColorBlack = 2131099649;
        public static final int TextColorBlue = 2131099651;
        public static final int TextColorGray = 2131099652;
        public static final int TextColorRed = 2131099653;
        public static final int TextColorWhite = 2131099650;
    }

    public static final class drawable {
        public static final int icon = 2130837682;
        public static final int info = 2130837703;
        public static final int infoicon = 2130837704;
        public static final int line = 2130837711;
        public static final int line3 = 2130837712;
        public static final int title_bg = 2130837853;
        public static final int title_logo = 2130837854;
    }

    public static final class id {
        public static final int AlipayTitle = 2131361802;
        public static final int AlipayTitleIcon = 2131361803;
        public static final int AlipayTitleItemName = 2131361804;
        public static final int DetailInfoItemCanvas = 2131362312;
        public static final int ProductListView = 2131362322;
        public static final int body = 2131362316;
        public static final int icon = 2131362313;
        public static final int price = 2131362315;
        public static final int subject = 2131362314;
    }

    public static final class layout {
        public static final int alipay_title_320_480 = 2130903042;
        public static final int product_item = 2130903103;
        public static final int remote_service_binding = 2130903109;
    }

    public static final class string {
        public static final int activity_remote_service_binding = 2131165185;
        public static final int app_name = 2131165184;
        public static final int bodyHint = 2131165191;
        public static final int charsetHint = 2131165194;
        public static final int check_sign_failed = 2131165200;
        public static final int confirm_install = 2131165197;
        public static final int confirm_install_hint = 2131165196;
        public static final int notify_urlHint = 2131165193;
        public static final int out_trade_noHint = 2131165189;
        public static final int partnerHint = 2131165187;
        public static final int remote_call_failed = 2131165186;
        public static final int sellerHint = 2131165188;
        public static final int signTypeHint = 2131165195;
        public static final int subjectHint = 2131165190;
        public static final int total_feeHint = 2131165192;
        public static final int Cancel = 2131165199;
        public static final int Ensure = 2131165198;
    }

    public static final class style {
        public static final int AlipayBGCanvas320x480 = 2131230720;
        public static final int AlipayDealQueryContentText320x480 = 2131230727;
        public static final int AlipayEditText320x480 = 2131230735;
        public static final int AlipayInfoText320x480 = 2131230739;
        public static final int AlipayInputCanvas320x480 = 2131230721;
        public static final int AlipayInputContentText320x480 = 2131230726;
        public static final int AlipayInputEditText320x480 = 2131230733;
        public static final int AlipayInputLongNameText320x480 = 2131230724;
        public static final int AlipayListInfoCenterText320x480 = 2131230730;
        public static final int AlipayListInfoLineText320x480 = 2131230731;
        public static final int AlipayListInfoMoneyText320x480 = 2131230729;
        public static final int AlipayLoginPasswordInputEditText320x480 = 2131230734;
        public static final int AlipayMoneyInputEditText320x480 = 2131230736;
        public static final int AlipayMoneyUnit320x480 = 2131230732;
        public static final int AlipayNormalButtonStyle320x480 = 2131230737;
        public static final int AlipayNormalText320x480 = 2131230728;
        public static final int AlipayRadioButtonStyle320x480 = 2131230738;
        public static final int InfoText320x480 = 2131230723;
        public static final int InputLongNameBeforeEditText320x480 = 2131230725;
        public static final int InputLongNameTextBeforeEdit320x480 = 2131230722;
    }
}
