package com.android.mitvcontroler2;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f080013;
        public static final int editText1=0x7f080012;
        public static final int mode1=0x7f080001;
        public static final int mode2=0x7f080002;
        public static final int mode3=0x7f080003;
        public static final int mode4=0x7f080004;
        public static final int mode5=0x7f080005;
        public static final int set1=0x7f08000d;
        public static final int set2=0x7f08000e;
        public static final int set3=0x7f08000f;
        public static final int set4=0x7f080010;
        public static final int set5=0x7f080011;
        public static final int textmain=0x7f080000;
        public static final int tv1=0x7f080006;
        public static final int tv2=0x7f080007;
        public static final int tv3=0x7f080008;
        public static final int tv4=0x7f080009;
        public static final int tv5=0x7f08000a;
        public static final int tv6=0x7f08000b;
        public static final int tv7=0x7f08000c;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int layout_edit=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int send_error1=0x7f050012;
        public static final int send_error2=0x7f050013;
        public static final int send_ok1=0x7f050002;
        public static final int send_ok2=0x7f050003;
        public static final int send_ok3=0x7f050004;
        public static final int send_ok4=0x7f050005;
        public static final int send_ok5=0x7f050006;
        public static final int send_set1=0x7f05000e;
        public static final int send_set2=0x7f05000f;
        public static final int send_set3=0x7f050010;
        public static final int send_set4=0x7f050011;
        public static final int send_tv1=0x7f050007;
        public static final int send_tv2=0x7f050008;
        public static final int send_tv3=0x7f050009;
        public static final int send_tv4=0x7f05000a;
        public static final int send_tv5=0x7f05000b;
        public static final int send_tv6=0x7f05000c;
        public static final int send_tv7=0x7f05000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
