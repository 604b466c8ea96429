package com.game.tingyoujh;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int jpush_notification_icon = 2130837505;
        public static final int nano_ic_loading = 2130837506;
        public static final int nano_ic_loading_bg = 2130837507;
        public static final int nano_progress_bar_drawable = 2130837508;
        public static final int nano_splash = 2130837509;
    }

    public static final class layout {
        public static final int nano_progress_dialog = 2131165184;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
    }

    public static final class id {
        public static final int nano_progress_msg = 2131099649;
        public static final int unitySurfaceView = 2131099648;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
        public static final int BaseUnityTheme = 2131034116;
        public static final int SxGameDialogTheme = 2131034114;
        public static final int UnityThemeSelector = 2131034115;
        public static final int UnityThemeSelector_Translucent = 2131034117;
        public static final int nano_progress_dialog_style = 2131034118;
    }

    public static final class string {
        public static final int app_name = 2130968576;
        public static final int com_game_channel = 2130968584;
        public static final int com_game_name = 2130968586;
        public static final int com_game_pvc = 2130968582;
        public static final int com_game_token = 2130968585;
        public static final int com_game_version = 2130968580;
        public static final int com_pakage_num = 2130968583;
        public static final int domain_host = 2130968578;
        public static final int game_view_content_description = 2130968577;
        public static final int pgame_sdk_error_default = 2130968579;
        public static final int qy_game_id = 2130968581;
    }

    public static final class mipmap {
        public static final int app_icon = 2130903040;
        public static final int app_icon_round = 2130903041;
    }

    public static final class attr {
    }

    public static final class xml {
        public static final int file_paths = 2131230720;
        public static final int network_security_config = 2131230721;
    }
}
