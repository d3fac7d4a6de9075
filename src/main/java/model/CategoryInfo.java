package model;

/**
 * One row of the store's drawer: a "title", a "sub_title" (a fixed section) or a server
 * "category", whose id is also read as its code and its category.
 */
public class CategoryInfo {

    /**
     * One of "title", "sub_title" or "category"; the value is not checked here.
     */
    private String type;
    private String title;
    private String subTitle;
    private String name;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Pairs with getSubTitle; both use the subTitle field.
     */
    public void setSubtitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getCode and getCategory both return id; there is no separate field behind either.
     */
    public String getCode() {
        return id;
    }

    public String getCategory() {
        return id;
    }
}
