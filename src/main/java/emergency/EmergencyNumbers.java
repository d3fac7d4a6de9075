package emergency;

/**
 * Settings of the SIM lock (OLA): the operators (MCC and MNC lists) whose SIM cards are allowed,
 * the numbers that stay callable while locked, the countdowns before the lock (in minutes) and the
 * timings of the checks (in milliseconds). OLAService loads them from its preferences and saves
 * them back; reset returns every value to its default.
 */
public class EmergencyNumbers {

    /**
     * One per process. getInstance creates it holding the defaults.
     */
    private static EmergencyNumbers instance;

    private boolean olaEnabled;
    private String appKey;
    private String[] mccList;
    private String[] mncList;
    private String[] emergencyCallList;
    private int lockDuration;
    private int showLockInterval;
    /** Countdown for a SIM that the server has not approved. */
    private int contractDuration;
    /** Countdown while no SIM is inserted. */
    private int waitDuration;

    private EmergencyNumbers() {
        // Running reset here means a fresh instance holds the defaults.
        reset();
    }

    public static synchronized EmergencyNumbers getInstance() {
        if (instance == null) {
            instance = new EmergencyNumbers();
        }
        return instance;
    }

    /** The defaults, which are also OLAService's defaults when its preferences are empty. */
    public synchronized void reset() {
        olaEnabled = false;
        appKey = null;
        mccList = new String[] {"286"};
        mncList = new String[] {"01", "02", "03"};
        emergencyCallList = new String[] {"112", "121"};
        lockDuration = 10;
        showLockInterval = 1;
        // Both countdowns copy lockDuration at reset time, 10 minutes. A later setLockDuration
        // does not change them.
        contractDuration = lockDuration;
        waitDuration = lockDuration;
    }

    public boolean isOlaEnabled() {
        return olaEnabled;
    }

    public void setOlaEnabled(boolean olaEnabled) {
        this.olaEnabled = olaEnabled;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * The arrays themselves are returned, so a caller's changes show here.
     */
    public String[] getMccList() {
        return mccList;
    }

    public void setMccList(String[] mccList) {
        this.mccList = mccList;
    }

    public String[] getMncList() {
        return mncList;
    }

    public void setMncList(String[] mncList) {
        this.mncList = mncList;
    }

    public String[] getEmergencyCallList() {
        return emergencyCallList;
    }

    public void setEmergencyCallList(String[] emergencyCallList) {
        this.emergencyCallList = emergencyCallList;
    }

    /** Minutes before a SIM of another operator locks the device. */
    public int getLockDuration() {
        return lockDuration;
    }

    public void setLockDuration(int lockDuration) {
        this.lockDuration = lockDuration;
    }

    /** Minutes between showings of the lock warning during a countdown. */
    public int getShowLockInterval() {
        return showLockInterval;
    }

    public void setShowLockInterval(int showLockInterval) {
        this.showLockInterval = showLockInterval;
    }

    /**
     * Sets the value that getUnapprovedDuration returns.
     */
    public void setContractDuration(int contractDuration) {
        this.contractDuration = contractDuration;
    }

    public int getUnapprovedDuration() {
        return contractDuration;
    }

    /**
     * Sets the value that getNoSimDuration returns.
     */
    public void setWaitDuration(int waitDuration) {
        this.waitDuration = waitDuration;
    }

    public int getNoSimDuration() {
        return waitDuration;
    }

    /** Minutes on a new lock counter. */
    public int getDefaultMinutes() {
        // Always equals getLockDuration.
        return lockDuration;
    }

    /** Milliseconds between countdown ticks. */
    public int getTickInterval() {
        // With the defaults, a 10-minute countdown is 600 ticks of 1000 ms.
        return 1000;
    }

    /** Milliseconds between the service's restart broadcasts. */
    public long getRestartInterval() {
        // 60 000 ms, one minute.
        return 60 * 1000L;
    }

    /** Milliseconds before the first periodic SIM and app key check. */
    public long getCheckDelay() {
        return 10 * 1000L;
    }

    /** Milliseconds between periodic SIM and app key checks. */
    public long getCheckPeriod() {
        // With a 10 s delay, checks run at 10 s, 70 s, 130 s and so on.
        return 60 * 1000L;
    }

    /** ADB stays allowed whatever the lock asks for. */
    public boolean isAdbAlwaysAllowed() {
        // Always false here.
        return false;
    }
}
