package app.command;

/**
 * Commands that the management server pushes to the device, and the device's own requests. The
 * command name is the text that travels in "command_name" and in a message's "type".
 */
public enum PushCommand {
    /**
     * The spelling and case of each constant are the exact text sent and matched, so renaming one
     * changes what travels.
     */
    ContainerInfo,
    DeviceConfigInventory,
    DeviceEvent,
    DeviceFlowAction,
    DeviceFlowInventory,
    DeviceNodeInventory,
    DeviceNodePresence,
    LicenseInfo,
    MasterContainerInfo,
    ProfileInfo,
    SensorData,
    adminLockDevice,
    adminUnlockDevice,
    cameraBlockCommand,
    cameraUnblockCommand,
    changePinCode,
    changeServiceDomain,
    createSession,
    deleteSession,
    getCurrentStatus,
    lockDevice,
    logOff,
    markFixed,
    networkCommand,
    networkInfoCommand,
    removeNodeSensor,
    resetPinCode,
    sendAd,
    sendMessage,
    sendProduct,
    sendSensorAgent,
    setUserCredentials,
    switchPolicyProfile,
    unLockDevice,
    updateOS,
    uploadLog,
    velvaVex;

    public String getCommandName() {
        return name();
    }
}
