package org.elderen.demoapp;

public final class R {

    public static final class drawable {
        public static final int icon=0x7f02001a;
        public static final int notification=0x7f020028;
    }

    public static final class id {
    }

    public static final class layout {
        public static final int main=0x7f030000;
    }

    public static final class raw {
        public static final int elderen=0x7f050000;
    }

    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int hello=0x7f060001;
        public static final int settings=0x7f060002;
    }

}
