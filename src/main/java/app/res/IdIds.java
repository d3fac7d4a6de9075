/*
 * Holds view id constants used to find widgets: 135 fixed literal ints, and 55 named ints that the
 * static block copies from R.id when the class is first initialized. The static block never
 * touches the literal values, so the two sets do not depend on each other. Every field is a
 * mutable public static int, so a caller that assigns one changes it for all readers.
 */
package app.res;

public abstract class IdIds {
    /**
     * The literal ids are not listed in order of value; for example, the value of res7f090010
     * further down is smaller than this one. Look an id up by its name, not by its position.
     */
    public static int res7f0900b1 = 2131296433;
    public static int res7f0900b2 = 2131296434;
    public static int res7f0900b3 = 2131296435;
    public static int res7f0900b5 = 2131296437;
    public static int res7f0900b6 = 2131296438;
    public static int res7f0900b7 = 2131296439;
    public static int res7f0900b8 = 2131296440;
    public static int res7f0900be = 2131296446;
    public static int res7f0900d7 = 2131296471;
    public static int res7f0900d8 = 2131296472;
    public static int res7f0900e4 = 2131296484;
    public static int res7f0900e5 = 2131296485;
    public static int res7f0900e6 = 2131296486;
    public static int res7f0900f6 = 2131296502;
    public static int res7f0900fb = 2131296507;
    public static int res7f0900fc = 2131296508;
    public static int res7f0900ff = 2131296511;
    public static int res7f090100 = 2131296512;
    public static int res7f090101 = 2131296513;
    public static int res7f090102 = 2131296514;
    public static int res7f090103 = 2131296515;
    public static int res7f090106 = 2131296518;
    public static int res7f09010e = 2131296526;
    public static int res7f090112 = 2131296530;
    public static int res7f090120 = 2131296544;
    public static int res7f090127 = 2131296551;
    public static int res7f090010 = 2131296272;
    public static int res7f090011 = 2131296273;
    public static int res7f090012 = 2131296274;
    public static int res7f090048 = 2131296328;
    public static int res7f090049 = 2131296329;
    public static int res7f090052 = 2131296338;
    public static int res7f090063 = 2131296355;
    public static int res7f090066 = 2131296358;
    public static int res7f090083 = 2131296387;
    public static int res7f090084 = 2131296388;
    public static int res7f090085 = 2131296389;
    public static int res7f090092 = 2131296402;
    public static int res7f090094 = 2131296404;
    public static int res7f090098 = 2131296408;
    public static int res7f090099 = 2131296409;
    public static int res7f09009b = 2131296411;
    public static int res7f0900a4 = 2131296420;
    public static int res7f0900a6 = 2131296422;
    public static int res7f0900a7 = 2131296423;
    public static int res7f0900a8 = 2131296424;
    public static int res7f0900a9 = 2131296425;
    public static int res7f0900aa = 2131296426;
    public static int res7f0900ab = 2131296427;
    public static int res7f0900ac = 2131296428;
    public static int res7f0900ae = 2131296430;
    public static int res7f0900af = 2131296431;
    public static int res7f0901b4 = 2131296692;
    public static int res7f0901ba = 2131296698;
    public static int res7f0901bf = 2131296703;
    public static int res7f0901c8 = 2131296712;
    public static int res7f0901c9 = 2131296713;
    public static int res7f0901d7 = 2131296727;
    public static int res7f0901ec = 2131296748;
    public static int res7f090222 = 2131296802;
    public static int res7f090223 = 2131296803;
    public static int res7f090226 = 2131296806;
    public static int res7f090228 = 2131296808;
    public static int res7f090229 = 2131296809;
    public static int res7f09022a = 2131296810;
    public static int res7f09022e = 2131296814;
    public static int res7f090237 = 2131296823;
    public static int res7f090243 = 2131296835;
    public static int res7f090255 = 2131296853;
    public static int res7f090257 = 2131296855;
    public static int res7f09025f = 2131296863;
    public static int res7f090260 = 2131296864;
    public static int res7f090261 = 2131296865;
    public static int res7f09026b = 2131296875;
    public static int res7f09026f = 2131296879;
    public static int res7f090273 = 2131296883;
    public static int res7f09027f = 2131296895;
    public static int res7f090280 = 2131296896;
    public static int res7f09012d = 2131296557;
    public static int res7f09012e = 2131296558;
    public static int res7f090136 = 2131296566;
    public static int res7f090137 = 2131296567;
    public static int res7f090146 = 2131296582;
    public static int res7f09014e = 2131296590;
    public static int res7f090154 = 2131296596;
    public static int res7f090156 = 2131296598;
    public static int res7f090166 = 2131296614;
    public static int res7f09016b = 2131296619;
    public static int res7f09016f = 2131296623;
    public static int res7f090179 = 2131296633;
    public static int res7f09017a = 2131296634;
    public static int res7f090187 = 2131296647;
    public static int res7f090188 = 2131296648;
    public static int res7f09018b = 2131296651;
    public static int res7f09019b = 2131296667;
    public static int res7f09019c = 2131296668;
    public static int res7f0901a0 = 2131296672;
    public static int res7f0901a1 = 2131296673;
    public static int res7f0901a2 = 2131296674;
    public static int res7f0901a3 = 2131296675;
    public static int res7f0901a4 = 2131296676;
    public static int res7f0901a5 = 2131296677;
    public static int res7f0901a6 = 2131296678;
    public static int res7f0901a7 = 2131296679;
    public static int res7f090350 = 2131297104;
    public static int res7f090351 = 2131297105;
    public static int res7f090352 = 2131297106;
    public static int res7f090353 = 2131297107;
    public static int res7f090355 = 2131297109;
    public static int res7f090281 = 2131296897;
    public static int res7f090282 = 2131296898;
    public static int res7f090283 = 2131296899;
    public static int res7f09028a = 2131296906;
    public static int res7f09028b = 2131296907;
    public static int res7f090292 = 2131296914;
    public static int res7f090293 = 2131296915;
    public static int res7f0902a7 = 2131296935;
    public static int res7f0902a8 = 2131296936;
    public static int res7f0902a9 = 2131296937;
    public static int res7f0902ad = 2131296941;
    public static int res7f0902c3 = 2131296963;
    public static int res7f0902cc = 2131296972;
    public static int res7f0902d1 = 2131296977;
    public static int res7f0902dc = 2131296988;
    public static int res7f0902e3 = 2131296995;
    public static int res7f0902e4 = 2131296996;
    public static int res7f0902e5 = 2131296997;
    public static int res7f0902e6 = 2131296998;
    public static int res7f0902e7 = 2131296999;
    public static int res7f0902e8 = 2131297000;
    public static int res7f0902fb = 2131297019;
    public static int res7f090321 = 2131297057;
    public static int res7f090322 = 2131297058;
    public static int res7f090324 = 2131297060;
    public static int res7f09034f = 2131297103;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int accessCodeInput;
    /**
     * Each named field stays 0 until the static block assigns it. Code that runs during class
     * initialization before that point sees 0; callers see the R.id value once initialization has
     * finished.
     */
    public static int accessCodeLayout;
    public static int androidVersionView;
    public static int appIcon;
    public static int appLabel;
    /**
     * bluetoothOption, nfcOption, qrOption and wifiOption read four separate R.id entries; none of
     * them aliases another.
     */
    public static int bluetoothOption;
    public static int brightnessAutoSwitch;
    public static int brightnessSeekBar;
    /**
     * cancelButton, confirmButton and okButton are three distinct ids, so a view declared under
     * one of them is not found by findViewById with another.
     */
    public static int cancelButton;
    public static int checkUpdateButton;
    /**
     * Each named field carries exactly the name of its R.id entry, whether it is written in
     * snake_case or camelCase; no field renames its id.
     */
    public static int cloud_user_layout;
    public static int cloud_user_list;
    public static int confirmButton;
    /**
     * connectedLayout and disconnectedLayout are separate ids, as are the two message fields
     * further down.
     */
    public static int connectedLayout;
    public static int create_user_button;
    public static int debugButton;
    public static int deviceNameView;
    public static int disconnectedLayout;
    public static int empty_view;
    public static int enterpriseSettingsButton;
    public static int fingerprintView;
    public static int fragment_container;
    public static int gridView;
    public static int messageLogsButton;
    public static int messageText;
    public static int messageView;
    public static int mobileDataLayout;
    public static int mobileDataSwitch;
    public static int nfcOption;
    public static int okButton;
    public static int otaButton;
    /**
     * package_label_text, package_name_text and package_version_text read three different R.id
     * entries.
     */
    public static int package_label_text;
    public static int package_name_text;
    public static int package_version_text;
    /**
     * password_edit, remember_password_check and show_password_check each point at their own view
     * id.
     */
    public static int password_edit;
    public static int qrOption;
    public static int qr_image;
    public static int registerButton;
    public static int remember_password_check;
    public static int result_list;
    public static int scanButton;
    public static int scan_qr_button;
    public static int search_button;
    public static int serialNumberView;
    public static int show_password_check;
    public static int signal_icon;
    public static int ssid_label;
    public static int statusImage;
    /**
     * statusText and status_text are different ids, R.id.statusText and R.id.status_text; using
     * the wrong one finds the wrong view or none.
     */
    public static int statusText;
    public static int status_text;
    public static int stopButton;
    public static int user_search_edit_text;
    public static int versionView;
    public static int wallpaperView;
    public static int wifiOption;

    static {
        // There is one independent assignment per field, so their order here carries no meaning.
        // Adding a view id needs both a field above and a line here, and removing the id from the
        // resources breaks compilation of this block.
        accessCodeInput = R.id.accessCodeInput;
        accessCodeLayout = R.id.accessCodeLayout;
        androidVersionView = R.id.androidVersionView;
        appIcon = R.id.appIcon;
        appLabel = R.id.appLabel;
        bluetoothOption = R.id.bluetoothOption;
        brightnessAutoSwitch = R.id.brightnessAutoSwitch;
        brightnessSeekBar = R.id.brightnessSeekBar;
        cancelButton = R.id.cancelButton;
        checkUpdateButton = R.id.checkUpdateButton;
        cloud_user_layout = R.id.cloud_user_layout;
        cloud_user_list = R.id.cloud_user_list;
        confirmButton = R.id.confirmButton;
        connectedLayout = R.id.connectedLayout;
        create_user_button = R.id.create_user_button;
        debugButton = R.id.debugButton;
        deviceNameView = R.id.deviceNameView;
        disconnectedLayout = R.id.disconnectedLayout;
        empty_view = R.id.empty_view;
        enterpriseSettingsButton = R.id.enterpriseSettingsButton;
        fingerprintView = R.id.fingerprintView;
        fragment_container = R.id.fragment_container;
        gridView = R.id.gridView;
        messageLogsButton = R.id.messageLogsButton;
        messageText = R.id.messageText;
        messageView = R.id.messageView;
        mobileDataLayout = R.id.mobileDataLayout;
        mobileDataSwitch = R.id.mobileDataSwitch;
        nfcOption = R.id.nfcOption;
        okButton = R.id.okButton;
        otaButton = R.id.otaButton;
        package_label_text = R.id.package_label_text;
        package_name_text = R.id.package_name_text;
        package_version_text = R.id.package_version_text;
        password_edit = R.id.password_edit;
        qrOption = R.id.qrOption;
        qr_image = R.id.qr_image;
        registerButton = R.id.registerButton;
        remember_password_check = R.id.remember_password_check;
        result_list = R.id.result_list;
        scanButton = R.id.scanButton;
        scan_qr_button = R.id.scan_qr_button;
        search_button = R.id.search_button;
        serialNumberView = R.id.serialNumberView;
        show_password_check = R.id.show_password_check;
        signal_icon = R.id.signal_icon;
        ssid_label = R.id.ssid_label;
        statusImage = R.id.statusImage;
        statusText = R.id.statusText;
        status_text = R.id.status_text;
        stopButton = R.id.stopButton;
        user_search_edit_text = R.id.user_search_edit_text;
        versionView = R.id.versionView;
        wallpaperView = R.id.wallpaperView;
        // The block has exactly one line for each of the 55 named fields; a field added above
        // without a line here would read 0.
        wifiOption = R.id.wifiOption;
    }
}
