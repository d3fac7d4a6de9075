/*
 * Mutable holder for one sensor reading: the integer id of the sensor it belongs to, the value as
 * a string, an accuracy figure and two long timestamps, one for creation and one for sending.
 */
package app.db.model;

public class SensorData {

    private int id;
    /**
     * Typed int, unlike the String sensorId in Sensor2, so the two need converting before they can
     * be compared.
     */
    private int sensorId;
    private long createDate;
    private long sentDate;
    private String data;

    public int getAccuracy() {
        return accuracy;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getSensorId() {
        return sensorId;
    }

    public long getSentDate() {
        return sentDate;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSensorId(int sensorId) {
        this.sensorId = sensorId;
    }

    public void setSentDate(long sentDate) {
        this.sentDate = sentDate;
    }

    /**
     * An ordinary instance field despite its place after the methods; it stays 0 until setAccuracy
     * is called.
     */
    private int accuracy;

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        // Prints all six fields in a fixed order, with data printed as null when it was never set.
        builder.append("SensorData [id=").append(id).append(", sensorId=").append(sensorId)
                .append(", data=").append(data).append(", accuracy=").append(accuracy)
                .append(", createDate=").append(createDate).append(", sentDate=").append(sentDate)
                .append("]");

        return builder.toString();
       
    }
   
}
