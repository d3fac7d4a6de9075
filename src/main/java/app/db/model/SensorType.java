/*
 * Describes a sensor type: a numeric id, a type name, a vendor, a data type string and a custom
 * marker kept as an int. It has plain accessors and a toString that prints all five fields.
 */
package app.db.model;

public class SensorType {

    private int id;
    private String type;
    private String vendor;
    /**
     * Kept as an int rather than a boolean, and toString prints the raw number.
     */
    private int custom;
    private String dataType;

    public int getCustom() {
        return custom;
    }

    public String getDataType() {
        return dataType;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getVendor() {
        return vendor;
    }

    public void setCustom(int custom) {
        this.custom = custom;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        // Prints custom last, after dataType, although it is declared before it.
        builder.append("SensorType [id=").append(id).append(", type=").append(type)
                .append(", vendor=").append(vendor).append(", dataType=")
                .append(dataType).append(", custom=").append(custom).append("]");

        return builder.toString();
    }
}
