package com.example.neevee_sample;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int action_settings=0x7f080012;

        public static final int check1=0x7f080001;

        public static final int check2=0x7f080004;

        public static final int check3=0x7f080007;

        public static final int check4=0x7f08000a;

        public static final int check5=0x7f08000d;

        public static final int check6=0x7f080010;

        public static final int linear1=0x7f080000;

        public static final int linear2=0x7f080003;

        public static final int linear3=0x7f080006;

        public static final int linear4=0x7f080009;

        public static final int linear5=0x7f08000c;

        public static final int linear6=0x7f08000f;

        public static final int output1=0x7f080002;

        public static final int output2=0x7f080005;

        public static final int output3=0x7f080008;

        public static final int output4=0x7f08000b;

        public static final int output5=0x7f08000e;

        public static final int output6=0x7f080011;

    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f060000;

        public static final int app_name=0x7f060001;

        public static final int hello_world=0x7f060002;

        public static final int output1=0x7f060003;

        public static final int output2=0x7f060004;

        public static final int output3=0x7f060005;

        public static final int output4=0x7f060006;

        public static final int output5=0x7f060007;

        public static final int output6=0x7f060008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;

        public static final int AppTheme=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
}
