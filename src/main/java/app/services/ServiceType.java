/*
 * Enumerates the service kinds, each carrying a human-readable label returned by getDescription.
 */
package app.services;

public enum ServiceType {

    appStore ("Application Management"),
    contentStore ("Content Management"),
    syncShare ("Sync & Share"),
    ola("OLAServices"),
    location("LocationServices"),
    backup("Backup Service"),
    empoweredService ("Empowered Device Services"),
    seamlessRegistration ("Seamless Registration"),
    deviceInformationService ("Device Information Service"),
    customerSupportService ("Customer Support Service"),
    fotaManagement ("FOTA Management"),
    remoteDebuggingAndMonitoring ("Device Remote Debugging & Monitoring"),
    inputListenerService ("Device Input Listener Service"),
    remoteControlService ("Remote Control Service"),
    manualSettingsService ("Manual Settings Service");



    /**
     * Set once by the constructor from the label given in each constant's declaration.
     */
    private String description;
    /**
     * Enum constructors are implicitly private and run once per constant when the enum is loaded.
     */
    private ServiceType (String d){
        description = d;
    }

    public String getDescription() {
        return description;
    }
}
