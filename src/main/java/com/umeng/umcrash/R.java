package com.umeng.umcrash;

public final class R {

    private R() {}

    public static final class id {
        private id() {}

        public static final int checkbox = 2131230815;
        public static final int content = 2131230819;
        public static final int info = 2131231166;
        public static final int message = 2131231249;
        public static final int title = 2131231320;
    }
}
