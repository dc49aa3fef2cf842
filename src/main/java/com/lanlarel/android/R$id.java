/*
 * Maps 529 names to distinct int constants, held in one final class that has only static fields.
 * The values run without gaps from 2131361792 to 2131362320, rising by one from each name to the
 * next. The names follow ASCII order: digits come before capitals, capitals before the underscore,
 * and the underscore before lowercase letters. Each field is a static final int set from a
 * literal, so javac treats it as a compile-time constant and copies the number into every class
 * that uses it. Code compiled against older values keeps them until it is rebuilt. There are no
 * methods, no mutable state and no required call order.
 */
package com.lanlarel.android;

/**
 * The class is final and declares no constructor, so Java supplies an implicit public no-argument
 * one. An instance would hold no state, so members are read through the class name, as in
 * R$id.btnBack. The dollar sign is part of this top-level class's own name. The JVM uses the same
 * character to join nested class names, so a class R with a nested class id in this package would
 * have the binary name R$id and collide with this class.
 */
public final class R$id {
  /**
   * The ten all-capital names come first because every capital letter has a lower character code
   * than every lowercase letter. They take 2131361792 through 2131361801. ALT holds the smallest
   * value in the class, so subtracting 2131361792 from any constant gives its zero-based position.
   * For example, btnBack is 2131361849, which gives 57, making it the 58th constant.
   */
  public static final int ALT = 2131361792;
  /**
   * Reading one of these constants does not trigger class initialization, because the compiler has
   * already placed the literal value at each use.
   */
  public static final int CTRL = 2131361793;
  public static final int FUNCTION = 2131361794;
  public static final int META = 2131361795;
  public static final int NO_DEBUG = 2131361796;
  public static final int SHIFT = 2131361797;
  public static final int SHOW_ALL = 2131361798;
  public static final int SHOW_PATH = 2131361799;
  public static final int SHOW_PROGRESS = 2131361800;
  public static final int SYM = 2131361801;
  /**
   * This is the first lowercase name, at 2131361802, one above SYM at 2131361801. The sequence
   * continues without a gap across the switch from capitals to lowercase names.
   */
  public static final int accelerate = 2131361802;
  /**
   * action0 sorts before action_bar because the digit '0' (code 48) is lower than the underscore
   * (code 95). Ordering goes by character code, not by word boundaries.
   */
  public static final int action0 = 2131361803;
  public static final int action_bar = 2131361804;
  public static final int action_bar_activity_content = 2131361805;
  public static final int action_bar_container = 2131361806;
  public static final int action_bar_root = 2131361807;
  public static final int action_bar_spinner = 2131361808;
  public static final int action_bar_subtitle = 2131361809;
  public static final int action_bar_title = 2131361810;
  public static final int action_container = 2131361811;
  public static final int action_context_bar = 2131361812;
  public static final int action_divider = 2131361813;
  public static final int action_image = 2131361814;
  public static final int action_menu_divider = 2131361815;
  public static final int action_menu_presenter = 2131361816;
  public static final int action_mode_bar = 2131361817;
  public static final int action_mode_bar_stub = 2131361818;
  public static final int action_mode_close_button = 2131361819;
  public static final int action_text = 2131361820;
  /**
   * actions follows action_text because '_' (95) is below 's' (115). Names that share a prefix are
   * therefore not always adjacent.
   */
  public static final int actions = 2131361821;
  public static final int activity_chooser_view_content = 2131361822;
  public static final int add = 2131361823;
  public static final int adjust_height = 2131361824;
  public static final int adjust_width = 2131361825;
  public static final int alertTitle = 2131361826;
  public static final int aligned = 2131361827;
  public static final int all = 2131361828;
  public static final int always = 2131361829;
  public static final int animateToEnd = 2131361830;
  public static final int animateToStart = 2131361831;
  public static final int anticipate = 2131361832;
  public static final int asConfigured = 2131361833;
  public static final int async = 2131361834;
  public static final int auto = 2131361835;
  public static final int autoComplete = 2131361836;
  public static final int autoCompleteToEnd = 2131361837;
  public static final int autoCompleteToStart = 2131361838;
  public static final int barrier = 2131361839;
  public static final int baseline = 2131361840;
  public static final int beginning = 2131361841;
  public static final int billingGrid = 2131361842;
  public static final int blocking = 2131361843;
  public static final int bottom = 2131361844;
  public static final int bounce = 2131361845;
  /**
   * The 59 names starting with btn run without interruption from btnAccept at 2131361846 to
   * btnWork at 2131361904. Inside the run, ordering is still by character code. For example,
   * btnGoToVideochat precedes btnGotIt because capital 'T' (84) is below lowercase 't' (116).
   */
  public static final int btnAccept = 2131361846;
  public static final int btnAlcohol = 2131361847;
  public static final int btnAllowLocation = 2131361848;
  /**
   * No two fields share a value, and each is a constant expression. Any set of them can therefore
   * serve as case labels in a single switch without a duplicate-label compile error.
   */
  public static final int btnBack = 2131361849;
  public static final int btnBooks = 2131361850;
  public static final int btnBoost = 2131361851;
  public static final int btnBoth = 2131361852;
  public static final int btnCamera = 2131361853;
  public static final int btnCardSuperLike = 2131361854;
  public static final int btnChat = 2131361855;
  public static final int btnChatNow = 2131361856;
  public static final int btnClose = 2131361857;
  public static final int btnCoins = 2131361858;
  public static final int btnContinue = 2131361859;
  public static final int btnDating = 2131361860;
  public static final int btnDisableInvisibility = 2131361861;
  public static final int btnEditProfile = 2131361862;
  public static final int btnEducation = 2131361863;
  public static final int btnFemale = 2131361864;
  public static final int btnFilter = 2131361865;
  public static final int btnGallery = 2131361866;
  public static final int btnGenderBoth = 2131361867;
  public static final int btnGenderFemale = 2131361868;
  public static final int btnGenderMale = 2131361869;
  public static final int btnGoToVideochat = 2131361870;
  public static final int btnGotIt = 2131361871;
  public static final int btnInspiredBy = 2131361872;
  public static final int btnLifeMain = 2131361873;
  public static final int btnLikedMeDislike = 2131361874;
  public static final int btnLikedMeLike = 2131361875;
  public static final int btnLocation = 2131361876;
  public static final int btnLoginPhone = 2131361877;
  public static final int btnLogout = 2131361878;
  public static final int btnMale = 2131361879;
  public static final int btnMic = 2131361880;
  public static final int btnMistake = 2131361881;
  public static final int btnMovies = 2131361882;
  public static final int btnMusic = 2131361883;
  public static final int btnPeopleMain = 2131361884;
  public static final int btnRefresh = 2131361885;
  public static final int btnRematch = 2131361886;
  public static final int btnRemove = 2131361887;
  public static final int btnReportUser = 2131361888;
  public static final int btnSend = 2131361889;
  public static final int btnSendAgain = 2131361890;
  public static final int btnSendBirthday = 2131361891;
  public static final int btnSendMessage = 2131361892;
  public static final int btnSettings = 2131361893;
  public static final int btnShow = 2131361894;
  public static final int btnShutter = 2131361895;
  public static final int btnSmoking = 2131361896;
  public static final int btnStart = 2131361897;
  public static final int btnStory = 2131361898;
  public static final int btnUserActionDislike = 2131361899;
  public static final int btnUserActionLike = 2131361900;
  public static final int btnUserActionSuperLike = 2131361901;
  public static final int btnVideochat = 2131361902;
  public static final int btnVkLogin = 2131361903;
  /**
   * btnWork ends the btn run. 2131361904 minus 2131361846 is 58, and adding one gives the 59 names
   * in the run.
   */
  public static final int btnWork = 2131361904;
  public static final int buttonPanel = 2131361905;
  public static final int camera = 2131361906;
  public static final int cameraSurface = 2131361907;
  public static final int cancelContainer = 2131361908;
  public static final int cancel_action = 2131361909;
  public static final int center = 2131361910;
  public static final int center_horizontal = 2131361911;
  public static final int center_vertical = 2131361912;
  public static final int chain = 2131361913;
  public static final int chains = 2131361914;
  public static final int chatStepper = 2131361915;
  public static final int checkbox = 2131361916;
  public static final int chronometer = 2131361917;
  public static final int clip_horizontal = 2131361918;
  public static final int clip_vertical = 2131361919;
  public static final int collapseActionView = 2131361920;
  public static final int container = 2131361921;
  public static final int content = 2131361922;
  public static final int contentPanel = 2131361923;
  public static final int controls_shadow = 2131361924;
  public static final int controls_wrapper = 2131361925;
  public static final int coordinator = 2131361926;
  public static final int cos = 2131361927;
  public static final int custom = 2131361928;
  public static final int customPanel = 2131361929;
  public static final int dark = 2131361930;
  public static final int decelerate = 2131361931;
  public static final int decelerateAndComplete = 2131361932;
  public static final int decor_content_parent = 2131361933;
  public static final int default_activity_button = 2131361934;
  public static final int deltaRelative = 2131361935;
  public static final int design_bottom_sheet = 2131361936;
  public static final int design_menu_item_action_area = 2131361937;
  public static final int design_menu_item_action_area_stub = 2131361938;
  public static final int design_menu_item_text = 2131361939;
  public static final int design_navigation_view = 2131361940;
  public static final int dialogBackground = 2131361941;
  public static final int dialogContainer = 2131361942;
  public static final int dialogWindow = 2131361943;
  public static final int dimensions = 2131361944;
  public static final int direct = 2131361945;
  public static final int disableHome = 2131361946;
  public static final int divider = 2131361947;
  public static final int dragDown = 2131361948;
  public static final int dragLeft = 2131361949;
  public static final int dragRight = 2131361950;
  public static final int dragUp = 2131361951;
  public static final int easeIn = 2131361952;
  public static final int easeInOut = 2131361953;
  public static final int easeOut = 2131361954;
  public static final int edit_query = 2131361955;
  public static final int end = 2131361956;
  public static final int end_padder = 2131361957;
  public static final int enterAlways = 2131361958;
  public static final int enterAlwaysCollapsed = 2131361959;
  /**
   * The eight et names take 2131361960 through 2131361967. They come after enterAlwaysCollapsed
   * because 't' sorts after 'n' in the second letter.
   */
  public static final int etAboutMe = 2131361960;
  public static final int etCountryCode = 2131361961;
  public static final int etInput = 2131361962;
  public static final int etMessage = 2131361963;
  public static final int etName = 2131361964;
  public static final int etPhoneNumber = 2131361965;
  public static final int etSearchCode = 2131361966;
  public static final int etSmsCode = 2131361967;
  public static final int exitUntilCollapsed = 2131361968;
  public static final int expand_activities_button = 2131361969;
  public static final int expanded_menu = 2131361970;
  public static final int fill = 2131361971;
  public static final int fill_horizontal = 2131361972;
  public static final int fill_vertical = 2131361973;
  public static final int filled = 2131361974;
  public static final int fixed = 2131361975;
  /**
   * The fl names whose next character is a capital occupy 2131361976 through 2131361989.
   * fl_container follows at 2131361990 because '_' (95) is above every capital. flip comes next
   * because lowercase 'i' (105) is above '_'.
   */
  public static final int flCameraFrame = 2131361976;
  public static final int flChildContainer = 2131361977;
  public static final int flContent = 2131361978;
  public static final int flDialogContainer = 2131361979;
  public static final int flDislike = 2131361980;
  public static final int flInputContainer = 2131361981;
  public static final int flLike = 2131361982;
  public static final int flLoading = 2131361983;
  public static final int flMainCameraContainer = 2131361984;
  public static final int flPermissions = 2131361985;
  public static final int flProfileHidden = 2131361986;
  public static final int flProgress = 2131361987;
  public static final int flSuperLikedYou = 2131361988;
  public static final int flVideoPreviewContainer = 2131361989;
  public static final int fl_container = 2131361990;
  public static final int flip = 2131361991;
  public static final int forever = 2131361992;
  public static final int frameContainer = 2131361993;
  public static final int frameLayout = 2131361994;
  /**
   * frameLayout2 sits one above frameLayout at 2131361994, because a name that is a prefix of
   * another always sorts first.
   */
  public static final int frameLayout2 = 2131361995;
  public static final int fullScreenContainer = 2131361996;
  public static final int ghost_view = 2131361997;
  public static final int glide_custom_view_target_tag = 2131361998;
  public static final int gone = 2131361999;
  /**
   * graph lands on 2131362000. Subtracting 2131361792 gives 208, so it is the 209th constant in
   * the list.
   */
  public static final int graph = 2131362000;
  public static final int graph_wrap = 2131362001;
  public static final int group_divider = 2131362002;
  public static final int groups = 2131362003;
  public static final int home = 2131362004;
  public static final int homeAsUp = 2131362005;
  public static final int icon = 2131362006;
  public static final int icon_group = 2131362007;
  public static final int icon_only = 2131362008;
  public static final int ifRoom = 2131362009;
  public static final int ignore = 2131362010;
  public static final int image = 2131362011;
  public static final int image_view_crop = 2131362012;
  public static final int image_view_logo = 2131362013;
  public static final int image_view_state_aspect_ratio = 2131362014;
  public static final int image_view_state_rotate = 2131362015;
  public static final int image_view_state_scale = 2131362016;
  public static final int indicatorNewData = 2131362017;
  public static final int info = 2131362018;
  public static final int invisible = 2131362019;
  public static final int italic = 2131362020;
  public static final int item_touch_helper_previous_elevation = 2131362021;
  /**
   * The 32 iv names run from ivAvatar at 2131362022 to ivVk at 2131362053. They follow
   * item_touch_helper_previous_elevation because 't' sorts before 'v' in the second letter.
   */
  public static final int ivAvatar = 2131362022;
  public static final int ivBoost = 2131362023;
  public static final int ivCallIcon = 2131362024;
  public static final int ivClose = 2131362025;
  public static final int ivDialogAvatar = 2131362026;
  public static final int ivDialogIcon = 2131362027;
  public static final int ivDialogPlaceholder = 2131362028;
  public static final int ivDialogVideoCall = 2131362029;
  /**
   * ivDone1 through ivDone3 take 2131362030 through 2131362032, in the order of their final
   * digits.
   */
  public static final int ivDone1 = 2131362030;
  public static final int ivDone2 = 2131362031;
  public static final int ivDone3 = 2131362032;
  public static final int ivExpiredAvatar = 2131362033;
  public static final int ivFemale = 2131362034;
  public static final int ivIcon = 2131362035;
  public static final int ivLikedMeAvatar = 2131362036;
  public static final int ivLogo = 2131362037;
  public static final int ivMale = 2131362038;
  public static final int ivMask = 2131362039;
  public static final int ivMatchAvatar = 2131362040;
  public static final int ivMatchPlaceholder = 2131362041;
  public static final int ivMessageAvatar = 2131362042;
  public static final int ivMessagePhoto = 2131362043;
  public static final int ivMyAvatar = 2131362044;
  public static final int ivPartnerAvatar = 2131362045;
  public static final int ivPhoto = 2131362046;
  public static final int ivPhotoPreview = 2131362047;
  /**
   * ivToolbarLeftIcon at 2131362048 is 256 places after ALT. The values here are plain list
   * positions and carry no grouping by prefix.
   */
  public static final int ivToolbarLeftIcon = 2131362048;
  public static final int ivToolbarRightIcon = 2131362049;
  public static final int ivTypeIcon = 2131362050;
  public static final int ivUserAvatar = 2131362051;
  public static final int ivVideo = 2131362052;
  public static final int ivVk = 2131362053;
  public static final int jumpToEnd = 2131362054;
  public static final int jumpToStart = 2131362055;
  public static final int labeled = 2131362056;
  public static final int largeLabel = 2131362057;
  public static final int layout_aspect_ratio = 2131362058;
  public static final int layout_rotate_wheel = 2131362059;
  public static final int layout_scale_wheel = 2131362060;
  public static final int left = 2131362061;
  public static final int light = 2131362062;
  /**
   * line1 and line3 have adjacent values, 2131362063 and 2131362064. The values count positions in
   * the sorted list, so digits inside a name do not predict its number.
   */
  public static final int line1 = 2131362063;
  public static final int line3 = 2131362064;
  public static final int linear = 2131362065;
  public static final int listMode = 2131362066;
  public static final int list_item = 2131362067;
  /**
   * The nine ll names take 2131362068 through 2131362076, placed between list_item and loginBg by
   * ordinary character order.
   */
  public static final int llButtonsContainer = 2131362068;
  public static final int llCall = 2131362069;
  public static final int llChat = 2131362070;
  public static final int llEmpty = 2131362071;
  public static final int llInputContainer = 2131362072;
  public static final int llLike = 2131362073;
  public static final int llLostYou = 2131362074;
  public static final int llSocialSettingContainer = 2131362075;
  public static final int llVideochatControls = 2131362076;
  public static final int loginBg = 2131362077;
  public static final int masked = 2131362078;
  public static final int matchContainer = 2131362079;
  public static final int matchStepper = 2131362080;
  public static final int media_actions = 2131362081;
  public static final int menu_crop = 2131362082;
  public static final int menu_loader = 2131362083;
  public static final int message = 2131362084;
  public static final int messages = 2131362085;
  public static final int middle = 2131362086;
  public static final int mini = 2131362087;
  public static final int mtrl_child_content_container = 2131362088;
  public static final int mtrl_internal_children_alpha_tag = 2131362089;
  public static final int multiply = 2131362090;
  public static final int navBar = 2131362091;
  public static final int navigation_header_container = 2131362092;
  public static final int never = 2131362093;
  public static final int none = 2131362094;
  public static final int normal = 2131362095;
  public static final int notification_background = 2131362096;
  public static final int notification_main_column = 2131362097;
  public static final int notification_main_column_container = 2131362098;
  public static final int outline = 2131362099;
  public static final int packed = 2131362100;
  public static final int pager = 2131362101;
  public static final int parallax = 2131362102;
  public static final int parent = 2131362103;
  public static final int parentPanel = 2131362104;
  public static final int parentRelative = 2131362105;
  public static final int parent_matrix = 2131362106;
  public static final int path = 2131362107;
  public static final int pathRelative = 2131362108;
  public static final int pbProgress = 2131362109;
  public static final int percent = 2131362110;
  public static final int pin = 2131362111;
  public static final int popuplayout = 2131362112;
  public static final int position = 2131362113;
  public static final int positionX = 2131362114;
  public static final int positionY = 2131362115;
  public static final int profile = 2131362116;
  public static final int profileContainer = 2131362117;
  public static final int progress_circular = 2131362118;
  public static final int progress_horizontal = 2131362119;
  public static final int radio = 2131362120;
  public static final int ratio = 2131362121;
  public static final int rectangles = 2131362122;
  public static final int recycler = 2131362123;
  public static final int reverseSawtooth = 2131362124;
  public static final int rgSelector = 2131362125;
  public static final int right = 2131362126;
  public static final int right_icon = 2131362127;
  public static final int right_side = 2131362128;
  public static final int rocketFeaturesIndicator = 2131362129;
  public static final int root = 2131362130;
  public static final int rotate_scroll_wheel = 2131362131;
  /**
   * The ten row names span 2131362132 through 2131362141. rowAlcohol follows rotate_scroll_wheel
   * because 't' sorts before 'w' at the third letter.
   */
  public static final int rowAlcohol = 2131362132;
  public static final int rowEducation = 2131362133;
  public static final int rowInspiredBy = 2131362134;
  public static final int rowLifeMain = 2131362135;
  public static final int rowLikedBooks = 2131362136;
  public static final int rowLikedMovies = 2131362137;
  public static final int rowLikedMusic = 2131362138;
  public static final int rowLocation = 2131362139;
  public static final int rowPeopleMain = 2131362140;
  public static final int rowSmoking = 2131362141;
  public static final int rsbAge = 2131362142;
  /**
   * The four rv names take 2131362143 through 2131362146, right after rsbAge because 's' sorts
   * before 'v'.
   */
  public static final int rvCards = 2131362143;
  public static final int rvCountries = 2131362144;
  public static final int rvDialogs = 2131362145;
  public static final int rvLikedMe = 2131362146;
  /**
   * sSwitch falls between rvLikedMe and save_image_matrix because its capital 'S' (83) is below
   * the lowercase 'a' (97) of save.
   */
  public static final int sSwitch = 2131362147;
  public static final int save_image_matrix = 2131362148;
  public static final int save_non_transition_alpha = 2131362149;
  public static final int save_scale_type = 2131362150;
  public static final int sawtooth = 2131362151;
  public static final int scale_scroll_wheel = 2131362152;
  public static final int screen = 2131362153;
  public static final int scroll = 2131362154;
  public static final int scrollIndicatorDown = 2131362155;
  public static final int scrollIndicatorUp = 2131362156;
  public static final int scrollProgress = 2131362157;
  public static final int scrollView = 2131362158;
  public static final int scrollable = 2131362159;
  public static final int search_badge = 2131362160;
  public static final int search_bar = 2131362161;
  public static final int search_button = 2131362162;
  public static final int search_close_btn = 2131362163;
  public static final int search_edit_frame = 2131362164;
  public static final int search_go_btn = 2131362165;
  public static final int search_mag_icon = 2131362166;
  public static final int search_plate = 2131362167;
  public static final int search_src_text = 2131362168;
  public static final int search_voice_btn = 2131362169;
  public static final int select_dialog_listview = 2131362170;
  public static final int selected = 2131362171;
  public static final int shadow = 2131362172;
  public static final int shortcut = 2131362173;
  public static final int showCustom = 2131362174;
  public static final int showHome = 2131362175;
  public static final int showTitle = 2131362176;
  public static final int sin = 2131362177;
  public static final int sizeX = 2131362178;
  public static final int sizeY = 2131362179;
  public static final int smallLabel = 2131362180;
  public static final int snackbar_action = 2131362181;
  public static final int snackbar_text = 2131362182;
  public static final int snap = 2131362183;
  public static final int snapMargins = 2131362184;
  public static final int spacer = 2131362185;
  public static final int spline = 2131362186;
  public static final int split_action_bar = 2131362187;
  public static final int spread = 2131362188;
  public static final int spread_inside = 2131362189;
  public static final int square = 2131362190;
  public static final int src_atop = 2131362191;
  public static final int src_in = 2131362192;
  public static final int src_over = 2131362193;
  /**
   * srl at 2131362194 is 402 above ALT, so it is the 403rd constant. It follows src_over because
   * 'c' is below 'l' at the third letter.
   */
  public static final int srl = 2131362194;
  public static final int standard = 2131362195;
  public static final int start = 2131362196;
  public static final int startHorizontal = 2131362197;
  public static final int startVertical = 2131362198;
  public static final int state_aspect_ratio = 2131362199;
  public static final int state_rotate = 2131362200;
  public static final int state_scale = 2131362201;
  public static final int status_bar_latest_event_content = 2131362202;
  public static final int stepBar = 2131362203;
  public static final int stop = 2131362204;
  public static final int storyProgress = 2131362205;
  public static final int stretch = 2131362206;
  public static final int submenuarrow = 2131362207;
  public static final int submit_area = 2131362208;
  public static final int superLikeGradient = 2131362209;
  public static final int svSelectorContainer = 2131362210;
  public static final int switchHideProfile = 2131362211;
  public static final int tabMode = 2131362212;
  public static final int tag_transition_group = 2131362213;
  public static final int tag_unhandled_key_event_manager = 2131362214;
  public static final int tag_unhandled_key_listeners = 2131362215;
  /**
   * text, text1, text2 and textSpacerNoButtons run in that order because the digits '1' and '2'
   * sort below capital 'S'.
   */
  public static final int text = 2131362216;
  public static final int text1 = 2131362217;
  public static final int text2 = 2131362218;
  public static final int textSpacerNoButtons = 2131362219;
  public static final int textSpacerNoTitle = 2131362220;
  public static final int textStart = 2131362221;
  public static final int textView = 2131362222;
  /**
   * text_input_password_toggle comes after textView because '_' (95) is above 'V' (86).
   * textinput_counter comes later, after text_view_scale, because lowercase 'i' (105) is above
   * '_'.
   */
  public static final int text_input_password_toggle = 2131362223;
  public static final int text_view_crop = 2131362224;
  public static final int text_view_rotate = 2131362225;
  public static final int text_view_scale = 2131362226;
  public static final int textinput_counter = 2131362227;
  public static final int textinput_error = 2131362228;
  public static final int textinput_helper_text = 2131362229;
  public static final int time = 2131362230;
  public static final int title = 2131362231;
  public static final int titleDividerNoCustom = 2131362232;
  public static final int title_template = 2131362233;
  public static final int toggle = 2131362234;
  public static final int toolbar = 2131362235;
  public static final int toolbar_title = 2131362236;
  public static final int top = 2131362237;
  public static final int topPanel = 2131362238;
  public static final int touch_outside = 2131362239;
  public static final int transitionToEnd = 2131362240;
  public static final int transitionToStart = 2131362241;
  /**
   * transition_current_scene follows transitionToStart because '_' (95) sorts above capital 'T'
   * (84).
   */
  public static final int transition_current_scene = 2131362242;
  public static final int transition_layout_save = 2131362243;
  public static final int transition_position = 2131362244;
  public static final int transition_scene_layoutid_cache = 2131362245;
  public static final int transition_transform = 2131362246;
  public static final int triangle = 2131362247;
  /**
   * The 52 tv names run from tvAbout at 2131362248 to tvWork at 2131362299. 2131362299 minus
   * 2131362248 is 51, and adding one gives 52.
   */
  public static final int tvAbout = 2131362248;
  public static final int tvAboutMeCounter = 2131362249;
  public static final int tvActivateBoost = 2131362250;
  public static final int tvAddCoins = 2131362251;
  public static final int tvAge = 2131362252;
  public static final int tvBadPhotosDescription = 2131362253;
  public static final int tvBirthday = 2131362254;
  public static final int tvBlocked = 2131362255;
  public static final int tvCallState = 2131362256;
  public static final int tvCallType = 2131362257;
  public static final int tvCandyCount = 2131362258;
  public static final int tvCounter1 = 2131362259;
  public static final int tvCounter2 = 2131362260;
  public static final int tvCounter3 = 2131362261;
  public static final int tvCountryCode = 2131362262;
  public static final int tvDescription = 2131362263;
  public static final int tvDialogHeader = 2131362264;
  public static final int tvDialogMessage = 2131362265;
  public static final int tvDialogMissedCallTime = 2131362266;
  public static final int tvDialogName = 2131362267;
  public static final int tvDialogUnreadCounter = 2131362268;
  public static final int tvExpiredMessage = 2131362269;
  public static final int tvExpiredName = 2131362270;
  public static final int tvFlagAndName = 2131362271;
  public static final int tvHeader = 2131362272;
  public static final int tvLanlarel = 2131362273;
  public static final int tvMatch = 2131362274;
  public static final int tvMessage = 2131362275;
  public static final int tvMessageText = 2131362276;
  public static final int tvMessageTime = 2131362277;
  public static final int tvName = 2131362278;
  public static final int tvNameAge = 2131362279;
  public static final int tvNameCounter = 2131362280;
  public static final int tvProblem = 2131362281;
  public static final int tvRecommendationReason = 2131362282;
  public static final int tvSocialProfileCounter = 2131362283;
  public static final int tvSubtitle = 2131362284;
  public static final int tvText = 2131362285;
  public static final int tvTime = 2131362286;
  /**
   * tvTitle is a prefix of tvTitle1 through tvTitle3, so it comes first. All four precede
   * tvToolbarSubtitle because 'i' sorts before 'o'.
   */
  public static final int tvTitle = 2131362287;
  public static final int tvTitle1 = 2131362288;
  public static final int tvTitle2 = 2131362289;
  public static final int tvTitle3 = 2131362290;
  public static final int tvToolbarSubtitle = 2131362291;
  public static final int tvToolbarTitle = 2131362292;
  public static final int tvTos = 2131362293;
  public static final int tvTypeFree = 2131362294;
  public static final int tvTypeText = 2131362295;
  public static final int tvVideo = 2131362296;
  public static final int tvVideoPreview = 2131362297;
  public static final int tvVkProfileDontShow = 2131362298;
  public static final int tvWork = 2131362299;
  /**
   * The three ucrop names take 2131362300 through 2131362302 and directly follow tvWork at
   * 2131362299.
   */
  public static final int ucrop = 2131362300;
  public static final int ucrop_frame = 2131362301;
  public static final int ucrop_photobox = 2131362302;
  public static final int uniform = 2131362303;
  public static final int unlabeled = 2131362304;
  public static final int up = 2131362305;
  public static final int useLogo = 2131362306;
  /**
   * vDivider and vWaves sort ahead of view_offset_helper because their capitals are below the
   * lowercase 'i' of view.
   */
  public static final int vDivider = 2131362307;
  public static final int vWaves = 2131362308;
  public static final int view_offset_helper = 2131362309;
  public static final int view_overlay = 2131362310;
  public static final int visible = 2131362311;
  public static final int webview = 2131362312;
  public static final int wide = 2131362313;
  public static final int withText = 2131362314;
  /**
   * wrap and wrap_content precede wrapper_controls because the underscore (95) sorts before 'p'
   * (112).
   */
  public static final int wrap = 2131362315;
  public static final int wrap_content = 2131362316;
  public static final int wrapper_controls = 2131362317;
  public static final int wrapper_reset_rotate = 2131362318;
  public static final int wrapper_rotate_by_angle = 2131362319;
  /**
   * wrapper_states holds 2131362320, the largest value. The class spans 2131362320 minus
   * 2131361792 plus one, which is 529 values. All of them are positive and below Integer.MAX_VALUE
   * (2147483647), and the difference between any two is at most 528, so it fits in an int.
   */
  public static final int wrapper_states = 2131362320;
}
