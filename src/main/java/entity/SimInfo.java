package entity;

/**
 * A SIM card that OLA has seen, by IMSI, with its approval: 0 asked, 1 rejected, 2 accepted.
 */
public class SimInfo {

    private String imsi;
    /**
     * 0 asked, 1 rejected, 2 accepted. An unset approval is 0, the same as asked.
     */
    private int approved;
    private long insertDate;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public int getApproved() {
        return approved;
    }

    public void setApproved(int approved) {
        this.approved = approved;
    }

    /** The service's name for the approval. */
    public int getApproveStatus() {
        // Both getter pairs read and write this one field.
        return approved;
    }

    public void setApproveStatus(int approved) {
        this.approved = approved;
    }

    public long getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(long insertDate) {
        this.insertDate = insertDate;
    }
}
