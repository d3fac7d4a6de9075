/*
 * Holds the state of a lock countdown and the milliseconds left, both as ints changed through
 * setters.
 */
package app.lockscreen;

import emergency.EmergencyNumbers;

public class LockCounter {
    
    /**
     * Worked out once, when the class loads, from the minute count that EmergencyNumbers returns;
     * for example, 25 minutes gives 25 * 60 * 1000 = 1500000 ms, computed in int arithmetic.
     */
    public static final int DEFAULT_REMAINED_TIME = EmergencyNumbers.getInstance().getDefaultMinutes() * 60 * 1000;
    
    public int getRemainedTime() {
        return remainedTime;
    }

    public int getState() {
        return state;
    }

    public void setRemainedTime(int remainedTime) {
        this.remainedTime = remainedTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    private int state = 0; // 0=initial 1=countdown in progress 2=completed;
    /**
     * Each new counter starts with the full default time, and state starts at 0.
     */
    private int remainedTime = DEFAULT_REMAINED_TIME;
}
