package com.melteno.columbusadapter;

public final class R {
    private R() {
    }

    public static final class color {
        public static int banner_columbus_native_action_button_background = 2131099715;
        public static int banner_columbus_native_action_button_text = 2131099716;

        private color() {
        }
    }

    public static final class id {
        public static int actionButton = 2131361856;
        public static int bodyView = 2131362031;
        public static int brandView = 2131362039;
        public static int iconView = 2131362475;
        public static int mediaView = 2131362946;
        public static int sponsoredView = 2131363267;
        public static int titleView = 2131363356;

        private id() {
        }
    }

    public static final class layout {
        public static int banner_columbus_native = 2131558448;

        private layout() {
        }
    }
}
