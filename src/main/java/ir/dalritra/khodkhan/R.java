package ir.dalritra.khodkhan;

public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int Theme_Khodkhan_Transparent = 0x7f13022b;
        public static int Theme_Khodkhan = 0x7f13022a;
        public static int Widget_Khodkhan_Button_CircleToggle = 0x7f130341;
        public static int TextAppearance_Khodkhan_Headline = 0x7f1301d5;
        public static int Widget_Khodkhan_TextInputLayout = 0x7f130346;
        public static int Widget_Khodkhan_Card = 0x7f130345;
        public static int TextAppearance_Khodkhan_Body = 0x7f1301d3;
        public static int TextAppearance_Khodkhan_Caption = 0x7f1301d4;
        public static int Widget_Khodkhan_Button_Text = 0x7f130344;
        public static int Widget_Khodkhan_Button_Secondary = 0x7f130343;
        public static int Widget_Khodkhan_Button_Primary = 0x7f130342;
        public static int Widget_Khodkhan_Toolbar = 0x7f130348;
        public static int Widget_Khodkhan_TextInputLayout_Dropdown = 0x7f130347;
    }

    public static final class string {
        private string() {}
        public static int shortcut_record_short = 0x7f1200a5;
        public static int app_name = 0x7f12001c;
        public static int shortcut_record_long = 0x7f1200a4;
        public static int tile_record_label = 0x7f1200a9;
    }

    public static final class color {
        private color() {}
        public static int bottom_nav_item_color = 0x7f050023;
        public static int danger = 0x7f050034;
        public static int success_background = 0x7f050306;
        public static int brand_dark = 0x7f050025;
        public static int border = 0x7f050022;
        public static int success = 0x7f050305;
        public static int accent = 0x7f050019;
        public static int warning_background = 0x7f050313;
        public static int danger_background = 0x7f050035;
        public static int warning_text = 0x7f050314;
        public static int danger_dark = 0x7f050036;
        public static int surface = 0x7f050307;
        public static int warning = 0x7f050312;
        public static int text_muted = 0x7f05030e;
        public static int brand = 0x7f050024;
        public static int text_primary = 0x7f05030f;
        public static int window_background = 0x7f050315;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_notification_mic = 0x7f0800a7;
        public static int bg_credits_pill = 0x7f08007a;
        public static int bg_header_gradient = 0x7f08007b;
        public static int ic_nav_account = 0x7f0800a3;
        public static int ic_mic = 0x7f08009e;
        public static int bg_widget_icon_recording = 0x7f08007f;
        public static int bg_status_chip = 0x7f08007c;
        public static int ic_account = 0x7f08008d;
        public static int ic_volume = 0x7f0800ac;
        public static int ic_star = 0x7f0800aa;
        public static int bg_widget = 0x7f08007d;
        public static int ic_nav_courses = 0x7f0800a5;
        public static int ic_search = 0x7f0800a8;
        public static int bg_bottom_nav = 0x7f080079;
        public static int ic_stop = 0x7f0800ab;
        public static int bg_widget_icon = 0x7f08007e;
        public static int ic_launcher_background = 0x7f080099;
        public static int ic_arrow_back = 0x7f08008e;
        public static int ic_nav_classes = 0x7f0800a4;
        public static int ic_nav_home = 0x7f0800a6;
        public static int ic_launcher_foreground = 0x7f08009a;
    }

    public static final class id {
        private id() {}
        public static int buttonVerify = 0x7f0a0079;
        public static int navClasses = 0x7f0a0156;
        public static int textToggleMicState = 0x7f0a020b;
        public static int textWarning = 0x7f0a0211;
        public static int buttonRequestOtp = 0x7f0a006f;
        public static int layoutNewMajor = 0x7f0a010c;
        public static int textSummaryBody = 0x7f0a0205;
        public static int progressGenerate = 0x7f0a0189;
        public static int buttonDelete = 0x7f0a005e;
        public static int inputFirstName = 0x7f0a00fc;
        public static int textEmailPhone = 0x7f0a01f0;
        public static int buttonPlayPause = 0x7f0a006c;
        public static int textFullName = 0x7f0a01f6;
        public static int progressModelDownload = 0x7f0a018a;
        public static int sectionQuiz = 0x7f0a01b3;
        public static int textPhone = 0x7f0a01ff;
        public static int buttonModeSystem = 0x7f0a0068;
        public static int dropdownDayOfWeek = 0x7f0a00bd;
        public static int widgetIconContainer = 0x7f0a023c;
        public static int buttonTeachers = 0x7f0a0076;
        public static int textGpaResult = 0x7f0a01f7;
        public static int inputQuery = 0x7f0a0100;
        public static int textTranscript = 0x7f0a020d;
        public static int listView = 0x7f0a0118;
        public static int buttonBookmark = 0x7f0a005c;
        public static int navHome = 0x7f0a0158;
        public static int content = 0x7f0a009a;
        public static int textModelDownloadStatus = 0x7f0a01fc;
        public static int textNotes = 0x7f0a01fe;
        public static int switchShare = 0x7f0a01da;
        public static int bottomNav = 0x7f0a0057;
        public static int widgetTitle = 0x7f0a023f;
        public static int cardModelDownloadProgress = 0x7f0a007f;
        public static int toolbar = 0x7f0a0220;
        public static int buttonAddTask = 0x7f0a005b;
        public static int editEmail = 0x7f0a00c6;
        public static int sectionGlossary = 0x7f0a01b1;
        public static int containerCourses = 0x7f0a0093;
        public static int sectionNotes = 0x7f0a01b2;
        public static int textEmpty = 0x7f0a01f1;
        public static int dropdownUniversity = 0x7f0a00bf;
        public static int buttonGeneratePlan = 0x7f0a0062;
        public static int buttonToggleExternal = 0x7f0a0077;
        public static int dropdownCourse = 0x7f0a00bc;
        public static int levelSystem = 0x7f0a0113;
        public static int textScoreResult = 0x7f0a0200;
        public static int navCourses = 0x7f0a0157;
        public static int textStatus = 0x7f0a0204;
        public static int widgetSubtitle = 0x7f0a023e;
        public static int dropdownMajor = 0x7f0a00be;
        public static int buttonGoToMajor = 0x7f0a0063;
        public static int containerStars = 0x7f0a0098;
        public static int buttonStartTime = 0x7f0a0073;
        public static int buttonToggleMic = 0x7f0a0078;
        public static int buttonChooseModelNow = 0x7f0a005d;
        public static int textSummaryKeyPoints = 0x7f0a0206;
        public static int buttonEditCourses = 0x7f0a005f;
        public static int textCredits = 0x7f0a01ee;
        public static int buttonSkip = 0x7f0a0072;
        public static int buttonAccount = 0x7f0a0059;
        public static int buttonEditProfile = 0x7f0a0060;
        public static int textUserName = 0x7f0a0210;
        public static int navAccount = 0x7f0a0155;
        public static int inputLastName = 0x7f0a00fd;
        public static int buttonLoginWithPassword = 0x7f0a0065;
        public static int containerPastPlans = 0x7f0a0094;
        public static int editCode = 0x7f0a00c5;
        public static int textEntryYear = 0x7f0a01f4;
        public static int textMessage = 0x7f0a01fa;
        public static int widgetIcon = 0x7f0a023b;
        public static int buttonModeMic = 0x7f0a0067;
        public static int containerRatings = 0x7f0a0096;
        public static int tabLayout = 0x7f0a01db;
        public static int levelMic = 0x7f0a0112;
        public static int widgetRoot = 0x7f0a023d;
        public static int textMajorsUniversities = 0x7f0a01f9;
        public static int inputNewUniversity = 0x7f0a00ff;
        public static int textTitle = 0x7f0a0209;
        public static int textAverageRating = 0x7f0a01ec;
        public static int inputComment = 0x7f0a00fa;
        public static int inputNewMajor = 0x7f0a00fe;
        public static int inputSearch = 0x7f0a0101;
        public static int textCreditBalance = 0x7f0a01ed;
        public static int progress = 0x7f0a0188;
        public static int buttonSubmit = 0x7f0a0075;
        public static int buttonStop = 0x7f0a0074;
        public static int textMajorUniversity = 0x7f0a01f8;
        public static int textTermTitle = 0x7f0a0208;
        public static int cardLocal = 0x7f0a007d;
        public static int containerRows = 0x7f0a0097;
        public static int cardModelChoiceBanner = 0x7f0a007e;
        public static int layoutNewUniversity = 0x7f0a010d;
        public static int inputEntryYear = 0x7f0a00fb;
        public static int buttonEndTime = 0x7f0a0061;
        public static int buttonSave = 0x7f0a0070;
        public static int textCurrentPlan = 0x7f0a01ef;
        public static int textMonthlyBreakdown = 0x7f0a01fd;
        public static int buttonGpaCalculator = 0x7f0a0064;
        public static int inputTaskTitle = 0x7f0a0102;
        public static int levelMeter = 0x7f0a0111;
        public static int rowMineActions = 0x7f0a0197;
        public static int cardCurrentPlan = 0x7f0a007c;
        public static int containerQuestions = 0x7f0a0095;
        public static int buttonRecord = 0x7f0a006e;
        public static int rowTitle = 0x7f0a019b;
        public static int rowSnippet = 0x7f0a0198;
        public static int rowSubtitle = 0x7f0a019a;
        public static int textUserDetail = 0x7f0a020f;
        public static int cardCloud = 0x7f0a007b;
        public static int textUsageSummary = 0x7f0a020e;
        public static int textEmptySection = 0x7f0a01f2;
        public static int inputTitle = 0x7f0a0103;
        public static int buttonOpenWebsite = 0x7f0a0069;
        public static int rowStatus = 0x7f0a0199;
        public static int textTasks = 0x7f0a0207;
        public static int buttonSearch = 0x7f0a0071;
        public static int buttonAddRow = 0x7f0a005a;
        public static int containerTasks = 0x7f0a0099;
        public static int editPassword = 0x7f0a00c7;
        public static int buttonModeBoth = 0x7f0a0066;
        public static int sectionSummary = 0x7f0a01b4;
        public static int buttonPersonalPlanner = 0x7f0a006b;
        public static int editPhone = 0x7f0a00c8;
        public static int sectionTasks = 0x7f0a01b5;
        public static int sectionTranscript = 0x7f0a01b6;
        public static int buttonRate = 0x7f0a006d;
        public static int textError = 0x7f0a01f5;
        public static int textMeta = 0x7f0a01fb;
        public static int textToggleExternalState = 0x7f0a020a;
    }

    public static final class anim {
        private anim() {}
        public static int slide_in_left = 0x7f01002c;
        public static int slide_in_right = 0x7f01002d;
        public static int slide_out_left = 0x7f01002e;
        public static int slide_out_right = 0x7f01002f;
    }

    public static final class xml {
        private xml() {}
        public static int record_widget_info = 0x7f150000;
        public static int shortcuts = 0x7f150001;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_round = 0x7f100001;
    }

    public static final class font {
        private font() {}
        public static int vazirmatn_medium = 0x7f090002;
        public static int vazirmatn_bold = 0x7f090001;
        public static int vazirmatn = 0x7f090000;
        public static int vazirmatn_regular = 0x7f090003;
    }

    public static final class layout {
        private layout() {}
        public static int activity_session_detail = 0x7f0d002a;
        public static int activity_my_courses = 0x7f0d0021;
        public static int dialog_edit_profile = 0x7f0d003f;
        public static int item_session_row = 0x7f0d0049;
        public static int widget_record = 0x7f0d0088;
        public static int activity_teacher_detail = 0x7f0d002c;
        public static int dialog_recording_setup = 0x7f0d0042;
        public static int activity_account = 0x7f0d001c;
        public static int activity_capture_test = 0x7f0d001d;
        public static int activity_gpa_calculator = 0x7f0d001e;
        public static int activity_home = 0x7f0d001f;
        public static int activity_login = 0x7f0d0020;
        public static int activity_otp = 0x7f0d0022;
        public static int activity_pamphlet_summary = 0x7f0d0023;
        public static int activity_personal_planner = 0x7f0d0024;
        public static int activity_quiz_list = 0x7f0d0025;
        public static int activity_quiz_take = 0x7f0d0026;
        public static int activity_search = 0x7f0d0027;
        public static int activity_select_courses = 0x7f0d0028;
        public static int activity_select_major = 0x7f0d0029;
        public static int activity_sessions_list = 0x7f0d002b;
        public static int activity_teacher_list = 0x7f0d002d;
        public static int dialog_add_personal_task = 0x7f0d003e;
        public static int dialog_model_choice_onboarding = 0x7f0d0040;
        public static int dialog_rate_teacher = 0x7f0d0041;
        public static int dialog_transcription_choice = 0x7f0d0043;
        public static int item_course_row = 0x7f0d0046;
        public static int item_quiz_row = 0x7f0d0047;
        public static int item_search_result = 0x7f0d0048;
        public static int item_teacher_row = 0x7f0d004a;
    }

    public static final class menu {
        private menu() {}
        public static int bottom_nav_menu = 0x7f0f0000;
    }
}
