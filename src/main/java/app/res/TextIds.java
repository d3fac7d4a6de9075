/*
 * Holds string resource ids for messages and labels: 102 literal ints fixed by their initializers,
 * and 56 named ints that the static block copies from R.string when the class first initializes.
 * Each named field carries exactly the name of its R.string entry, so a string can be found here
 * by its resource name. All fields are mutable public static ints; a caller that assigns one
 * changes what every later reader gets.
 */
package app.res;

public abstract class TextIds {
    /**
     * The literal ids are listed in ascending order of value, which makes a duplicate or a gap
     * easy to spot when editing.
     */
    public static int res7f110024 = 2131820580;
    public static int res7f110025 = 2131820581;
    public static int res7f11002a = 2131820586;
    public static int res7f110030 = 2131820592;
    public static int res7f110032 = 2131820594;
    public static int res7f110033 = 2131820595;
    public static int res7f110034 = 2131820596;
    public static int res7f110036 = 2131820598;
    public static int res7f110194 = 2131820948;
    public static int res7f110195 = 2131820949;
    public static int res7f110196 = 2131820950;
    public static int res7f110197 = 2131820951;
    public static int res7f110198 = 2131820952;
    public static int res7f110199 = 2131820953;
    public static int res7f1101af = 2131820975;
    public static int res7f1101b4 = 2131820980;
    public static int res7f1101b8 = 2131820984;
    public static int res7f1101ba = 2131820986;
    public static int res7f1101bb = 2131820987;
    public static int res7f1101fd = 2131821053;
    public static int res7f110233 = 2131821107;
    public static int res7f110236 = 2131821110;
    public static int res7f11026f = 2131821167;
    public static int res7f110270 = 2131821168;
    public static int res7f110295 = 2131821205;
    public static int res7f110299 = 2131821209;
    public static int res7f11029e = 2131821214;
    public static int res7f11029f = 2131821215;
    public static int res7f1102a5 = 2131821221;
    public static int res7f1102a7 = 2131821223;
    public static int res7f1102e4 = 2131821284;
    public static int res7f1102e7 = 2131821287;
    public static int res7f110324 = 2131821348;
    public static int res7f110325 = 2131821349;
    public static int res7f1103b0 = 2131821488;
    public static int res7f1103cc = 2131821516;
    public static int res7f1103cd = 2131821517;
    public static int res7f1103ce = 2131821518;
    public static int res7f1103cf = 2131821519;
    public static int res7f1103d2 = 2131821522;
    public static int res7f1103d3 = 2131821523;
    public static int res7f1103e3 = 2131821539;
    public static int res7f1103e6 = 2131821542;
    public static int res7f1103eb = 2131821547;
    public static int res7f1103ec = 2131821548;
    public static int res7f1103f2 = 2131821554;
    public static int res7f1103f3 = 2131821555;
    public static int res7f110404 = 2131821572;
    public static int res7f110406 = 2131821574;
    public static int res7f11040b = 2131821579;
    public static int res7f110410 = 2131821584;
    public static int res7f110413 = 2131821587;
    public static int res7f110414 = 2131821588;
    public static int res7f110415 = 2131821589;
    public static int res7f110416 = 2131821590;
    public static int res7f110417 = 2131821591;
    public static int res7f11041b = 2131821595;
    public static int res7f110426 = 2131821606;
    public static int res7f110428 = 2131821608;
    public static int res7f110429 = 2131821609;
    public static int res7f110432 = 2131821618;
    public static int res7f110433 = 2131821619;
    public static int res7f110436 = 2131821622;
    public static int res7f110438 = 2131821624;
    public static int res7f110439 = 2131821625;
    public static int res7f11043a = 2131821626;
    public static int res7f11043c = 2131821628;
    public static int res7f110440 = 2131821632;
    public static int res7f110443 = 2131821635;
    public static int res7f110447 = 2131821639;
    public static int res7f110448 = 2131821640;
    public static int res7f11044a = 2131821642;
    public static int res7f11044b = 2131821643;
    public static int res7f11044c = 2131821644;
    public static int res7f11044f = 2131821647;
    public static int res7f110450 = 2131821648;
    public static int res7f110451 = 2131821649;
    public static int res7f110452 = 2131821650;
    public static int res7f110453 = 2131821651;
    public static int res7f110454 = 2131821652;
    public static int res7f110457 = 2131821655;
    public static int res7f110458 = 2131821656;
    public static int res7f11045c = 2131821660;
    public static int res7f110467 = 2131821671;
    public static int res7f110469 = 2131821673;
    public static int res7f11046a = 2131821674;
    public static int res7f11046b = 2131821675;
    public static int res7f11046d = 2131821677;
    public static int res7f11046e = 2131821678;
    public static int res7f110470 = 2131821680;
    public static int res7f110471 = 2131821681;
    public static int res7f110473 = 2131821683;
    public static int res7f110490 = 2131821712;
    public static int res7f110491 = 2131821713;
    public static int res7f110492 = 2131821714;
    public static int res7f110494 = 2131821716;
    public static int res7f110495 = 2131821717;
    public static int res7f110496 = 2131821718;
    public static int res7f110497 = 2131821719;
    public static int res7f110498 = 2131821720;
    public static int res7f110499 = 2131821721;
    public static int res7f1104b1 = 2131821745;

    /**
     * Ids that the callers read by these names, taken from R.
     */
    public static int accessPointNotFound;
    /**
     * activation_code_empty and activation_code_error are separate strings; this class only stores
     * their ids and makes no choice between them.
     */
    public static int activation_code_empty;
    public static int activation_code_error;
    public static int address_not_learned_message;
    public static int alreadyDeveloperText;
    public static int alreadyUpToDate;
    public static int androidVersionLabel;
    /**
     * Several messages come as _prefix and _suffix pairs, and each half has its own R.string id;
     * this class stores the halves side by side and does not join them.
     */
    public static int bluetooth_info_prefix;
    public static int bluetooth_info_suffix;
    public static int cloud_register_failed;
    public static int cloud_register_succeeded;
    public static int configurationFailed;
    public static int configure_ssid_prefix;
    public static int configure_ssid_suffix;
    public static int confirm_cloud_user;
    public static int confirm_device_prefix;
    public static int confirm_device_suffix;
    public static int confirm_title;
    /**
     * connectingPrefix/connectingSuffix and connecting_to_prefix/connecting_to_suffix are two
     * different pairs of strings, not two spellings of one pair.
     */
    public static int connectingPrefix;
    public static int connectingSuffix;
    public static int connecting_to_prefix;
    public static int connecting_to_suffix;
    public static int connectionLost;
    /**
     * defaultProgressMessage and progress_default_message read different R.string entries, and so
     * do progressTitle and progress_title; use the field whose resource holds the intended text.
     */
    public static int defaultProgressMessage;
    public static int developerModeEnabledText;
    public static int errorDialogOk;
    public static int generating_activation_code;
    public static int hotspot_info_prefix;
    public static int hotspot_info_suffix;
    public static int invalidAccessCode;
    public static int learning_address_message;
    public static int logUploadScheduled;
    /**
     * The four network_ fields are four distinct strings, one per R.string entry.
     */
    public static int network_additional_auth_required;
    public static int network_bad_security_type;
    public static int network_connect_error;
    public static int network_not_found;
    /**
     * nfcDisabledMessage and nfc_info are separate strings.
     */
    public static int nfcDisabledMessage;
    public static int nfc_info;
    public static int no_cloud_users;
    public static int no_devices_found;
    public static int operationFailed;
    public static int please_wait;
    public static int progressTitle;
    public static int progress_default_message;
    public static int progress_title;
    public static int qr_info;
    public static int request_timeout;
    public static int retry;
    public static int seamlessSsidConnected;
    public static int searching_users;
    public static int select_device;
    /**
     * textConnected, textDisconnected and textReady share a naming pattern with the status
     * drawables in DrawableIds, but only by name; nothing here ties the two sets together.
     */
    public static int textConnected;
    public static int textDisconnected;
    public static int textReady;
    public static int unknown_error;
    public static int wifiNotConnected;

    static {
        // Each line copies one R.string constant, so deleting or renaming a string resource breaks
        // compilation here. The lines are independent and their order is free, but a field with no
        // line here keeps the value 0.
        accessPointNotFound = R.string.accessPointNotFound;
        activation_code_empty = R.string.activation_code_empty;
        activation_code_error = R.string.activation_code_error;
        address_not_learned_message = R.string.address_not_learned_message;
        alreadyDeveloperText = R.string.alreadyDeveloperText;
        alreadyUpToDate = R.string.alreadyUpToDate;
        androidVersionLabel = R.string.androidVersionLabel;
        bluetooth_info_prefix = R.string.bluetooth_info_prefix;
        bluetooth_info_suffix = R.string.bluetooth_info_suffix;
        cloud_register_failed = R.string.cloud_register_failed;
        cloud_register_succeeded = R.string.cloud_register_succeeded;
        configurationFailed = R.string.configurationFailed;
        configure_ssid_prefix = R.string.configure_ssid_prefix;
        configure_ssid_suffix = R.string.configure_ssid_suffix;
        confirm_cloud_user = R.string.confirm_cloud_user;
        confirm_device_prefix = R.string.confirm_device_prefix;
        confirm_device_suffix = R.string.confirm_device_suffix;
        confirm_title = R.string.confirm_title;
        connectingPrefix = R.string.connectingPrefix;
        connectingSuffix = R.string.connectingSuffix;
        connecting_to_prefix = R.string.connecting_to_prefix;
        connecting_to_suffix = R.string.connecting_to_suffix;
        connectionLost = R.string.connectionLost;
        defaultProgressMessage = R.string.defaultProgressMessage;
        developerModeEnabledText = R.string.developerModeEnabledText;
        errorDialogOk = R.string.errorDialogOk;
        generating_activation_code = R.string.generating_activation_code;
        hotspot_info_prefix = R.string.hotspot_info_prefix;
        hotspot_info_suffix = R.string.hotspot_info_suffix;
        invalidAccessCode = R.string.invalidAccessCode;
        learning_address_message = R.string.learning_address_message;
        logUploadScheduled = R.string.logUploadScheduled;
        network_additional_auth_required = R.string.network_additional_auth_required;
        network_bad_security_type = R.string.network_bad_security_type;
        network_connect_error = R.string.network_connect_error;
        network_not_found = R.string.network_not_found;
        nfcDisabledMessage = R.string.nfcDisabledMessage;
        nfc_info = R.string.nfc_info;
        no_cloud_users = R.string.no_cloud_users;
        no_devices_found = R.string.no_devices_found;
        operationFailed = R.string.operationFailed;
        please_wait = R.string.please_wait;
        progressTitle = R.string.progressTitle;
        progress_default_message = R.string.progress_default_message;
        progress_title = R.string.progress_title;
        qr_info = R.string.qr_info;
        request_timeout = R.string.request_timeout;
        retry = R.string.retry;
        seamlessSsidConnected = R.string.seamlessSsidConnected;
        searching_users = R.string.searching_users;
        select_device = R.string.select_device;
        textConnected = R.string.textConnected;
        textDisconnected = R.string.textDisconnected;
        textReady = R.string.textReady;
        unknown_error = R.string.unknown_error;
        // This is the last assignment; the block has exactly one line for each of the 56 named
        // fields.
        wifiNotConnected = R.string.wifiNotConnected;
    }
}
