package app.model2;

/**
 * A row of the content store's drawer: its type ("title", "sub_title" or "category") picks which
 * text the row shows.
 */
public class CategoryItem {

    private String type;
    private String title;
    private String subTitle;
    private String category;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
