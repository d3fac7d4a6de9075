/*
 * Generic holder for one configuration item: shared metadata fields plus a payload of type T. Gson
 * fills it by field reflection inside ConfigurationJSONDeserializer, which picks T from the type
 * string, for example Email or Vpn.
 */
package com.torlezo.android.contentagent.configuration;

public class Configuration<T> {

    /**
     * The deserializer matches constant names case-insensitively against the JSON "type" value, so
     * renaming a constant changes which strings are accepted. unknown is the starting value the
     * deserializer uses before it finds a match.
     */
    public enum ConfigurationType {
        unknown,
        bookmark,
        email,
        wifi_ap,
        vpn,
        hotspot,
        shortcut,
        mobile_apn
    }

    private String categoryId;
    private String categoryName;
    private String creator;
    /**
     * Parsed from the JSON "data" object. Its concrete class depends on the matched type.
     */
    private T data;
    private String dataKey;
    private String id;
    private boolean hidden;
    private String productId;
    /**
     * Set by the deserializer after parsing, overwriting any value Gson read for this field.
     */
    private ConfigurationType type;
    private String updateDate;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreator() {
        return creator;
    }

    public T getData() {
        return data;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public ConfigurationType getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(ConfigurationType type) {
        this.type = type;
    }

    /**
     * Setters allow a Configuration to be built in code; nothing checks that type agrees with the
     * class of data.
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
