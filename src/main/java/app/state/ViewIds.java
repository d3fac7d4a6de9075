package app.state;

public abstract class ViewIds
{
    public static int webView = R.id.webView;
    public static int actionView = R.id.actionView;
    public static int actionLog = R.id.action_log;
    public static int actionConfig = R.id.action_config;
    public static int actionUpdate = R.id.action_update;
    public static int actionHelp = R.id.action_help;
    public static int actionAbout = R.id.action_about;
    public static int actionMqttConfig = R.id.action_mqtt_config;
    public static int actionSlaConfig = R.id.action_sla_config;
    public static int actionDownstream = R.id.action_downstream;
    public static int actionUpstream = R.id.action_upstream;
    public static int actionAddDevice = R.id.action_add_device;
    public static int actionRefreshDevices = R.id.action_refresh_devices;
    public static int actionRefreshProcessList = R.id.action_refresh_process_list;
    public static int actionDalrerelConfigure = R.id.action_dalrerel_configure;
    public static int actionDalrerelConfig = R.id.action_dalrerel_config;
    public static int actionDalrerelRun = R.id.action_dalrerel_run;
    public static int actionRegister = R.id.action_register;
    public static int actionUpdateagent = R.id.action_updateagent;
    public static int actionWifiConfig = R.id.action_wifi_config;
    public static int actionWifiConfigFromFile = R.id.action_wifi_config_from_file;
    public static int actionSaveWifiConfig = R.id.action_save_wifi_config;
    public static int actionWifiEnable = R.id.action_wifi_enable;
    public static int actionWifiDisable = R.id.action_wifi_disable;
    public static int actionWifiStatus = R.id.action_wifi_status;
    public static int configListview = R.id.config_listview;
    public static int aboutText = R.id.aboutText;
    public static int licenseText = R.id.licenseText;
    public static int versionNumber = R.id.versionNumber;
    public static int mainContent = R.id.main_content;
    public static int loadingText = R.id.loadingText;
    public static int loadingSpinner = R.id.loadingSpinner;
    public static int downloadProgress = R.id.downloadProgress;
    public static int dalreRelPanelText = R.id.dalreRelPanelText;
    public static int helpButtonMessage = R.id.helpButtonMessage;
    public static int helpButtonMessage2 = R.id.helpButtonMessage2;
    public static int helpForwardButton = R.id.helpForwardButton;
    public static int helpGoButton = R.id.helpGoButton;
    public static int okText = R.id.okText;
    public static int backButton1 = R.id.backButton1;
    public static int backButton2 = R.id.backButton2;
    public static int dalreRelClaim = R.id.dalreRelClaim;
}
