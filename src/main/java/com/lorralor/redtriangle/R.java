package com.lorralor.redtriangle;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int black=0x7f050021;
        public static final int purple_200=0x7f050303;
        public static final int purple_500=0x7f050304;
        public static final int purple_700=0x7f050305;
        public static final int teal_200=0x7f050312;
        public static final int teal_700=0x7f050313;
        public static final int white=0x7f050316;
    }

    public static final class drawable {
        private drawable() {}

        public static final int about=0x7f07007f;
        public static final int auranya=0x7f070080;
        public static final int back_button=0x7f070083;
        public static final int bullet=0x7f07008c;
        public static final int connecting=0x7f0700a0;
        public static final int controller=0x7f0700a1;
        public static final int ic_launcher_background=0x7f0700b3;
        public static final int ic_launcher_foreground=0x7f0700b4;
        public static final int loading=0x7f0700be;
        public static final int map_0=0x7f0700ca;
        public static final int map_1=0x7f0700cb;
        public static final int play=0x7f070109;
        public static final int player=0x7f07010a;
        public static final int player_yellow=0x7f07010b;
        public static final int search=0x7f07010c;
        public static final int setting=0x7f07010d;
        public static final int stats=0x7f07010e;
        public static final int tick_mark=0x7f070110;
        public static final int trybutton=0x7f070113;
    }

    public static final class font {
        private font() {}

        public static final int bauhs93=0x7f080000;
        public static final int monospaceregular=0x7f080001;
        public static final int sunnyspellsregular=0x7f080002;
    }

    public static final class id {
        private id() {}

        public static final int editTextTextMultiLine=0x7f0900ae;
        public static final int textView2=0x7f0901c7;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main=0x7f0c001c;
        public static final int edit_text_view_layout=0x7f0c002d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher=0x7f0e0000;
        public static final int ic_launcher_round=0x7f0e0001;
    }

    public static final class raw {
        private raw() {}

        public static final int blast=0x7f100000;
        public static final int clap=0x7f100001;
        public static final int inferno=0x7f100003;
        public static final int nebula=0x7f100004;
        public static final int player_defeat=0x7f100005;
        public static final int server_connect=0x7f100006;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f11001c;
        public static final int default_web_client_id=0x7f110041;
        public static final int gcm_defaultSenderId=0x7f110047;
        public static final int google_api_key=0x7f110048;
        public static final int google_app_id=0x7f110049;
        public static final int google_crash_reporting_api_key=0x7f11004a;
        public static final int google_storage_bucket=0x7f11004b;
        public static final int project_id=0x7f1100b8;
    }

    public static final class style {
        private style() {}

        public static final int Theme_RedTriangle=0x7f120274;
    }

    public static final class xml {
        private xml() {}

        public static final int backup_rules=0x7f140000;
        public static final int data_extraction_rules=0x7f140001;
    }
}
