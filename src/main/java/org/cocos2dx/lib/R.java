package org.cocos2dx.lib;

public final class R {
    public static final class string {
        public static final int done = 2131427364;
        public static final int go = 2131427365;
        public static final int next = 2131427366;
        public static final int search = 2131427374;
        public static final int send = 2131427376;
    }
}
