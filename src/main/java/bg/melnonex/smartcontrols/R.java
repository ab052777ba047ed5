package bg.melnonex.smartcontrols;

public final class R {

    public static final class styleable {

        public static final int[] SmartGrid = new int[] { 0x7f010000, 0x7f010001,
                0x7f010002, 0x7f010003 };
        public static final int SmartGrid_date_format = 0;
        public static final int SmartGrid_editable = 1;
        public static final int SmartGrid_table_width = 2;
        public static final int SmartGrid_only_one_group_open = 3;
    }

    public static final class style {

        public static int AppBaseTheme=0x7f040000;
        public static int AppTheme=0x7f040001;
        public static int my_button=0x7f040002;
    }

    public static final class string {

        public static int app_name=0x7f030000;
    }

    public static final class drawable {

        public static int btn_green_active_style=0x7f020000;
        public static int btn_green_style=0x7f020001;
        public static int button=0x7f020002;
        public static int ic_launcher=0x7f020003;
    }

    public static final class attr {

        public static int date_format=0x7f010000;

        public static int editable=0x7f010001;

        public static int only_one_group_open=0x7f010003;

        public static int table_width=0x7f010002;
    }
}
