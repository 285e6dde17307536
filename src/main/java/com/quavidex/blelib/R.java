package com.quavidex.blelib;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820582;
        public static final int hello_world = 2131820663;
        public static final int connect_timeout = 2131820605;
        public static final int connect_idle = 2131820603;
        public static final int disconnect_timeout = 2131820623;
        public static final int disconnected = 2131820624;
        public static final int connected = 2131820606;
        public static final int connecting = 2131820607;
        public static final int disconnecting = 2131820626;
        public static final int discoveryfail = 2131820627;
        public static final int discoverying = 2131820628;
        public static final int discoverysuccess = 2131820629;
        public static final int communicationsuccess = 2131820599;
        public static final int communicationfail = 2131820598;
        public static final int other = 2131820749;
    }
}
