package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One app of the store's catalogue as the store answers it, with its install state on this device.
 * The screens know some fields under more than one name: the name is also the title and the
 * display name, the id the app id, the url the download url, the icon bytes the icon, and the
 * status ("not_installed", "installed", "update", "no_update", "downloading") the state and the
 * install status.
 */
public class AppItem implements Serializable {

    /**
     * A fixed serialVersionUID: adding or removing fields keeps stored items readable, with new
     * fields at their defaults, but changing a field's type breaks them.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String packageName;
    private String version;
    private String installedVersion;
    private String rating;
    private String ratingCount;
    private String downloadCount;
    private String createDate;
    private String description;
    private String extraInformation;
    private String url;
    private String token;
    private String iconUrl;
    private byte[] icon;
    /**
     * These lists start empty, so screens can iterate them without a null check. attachments has
     * no setter and stays null.
     */
    private ArrayList<String> screenshots = new ArrayList<String>();
    private ArrayList<String> videos = new ArrayList<String>();
    private ArrayList<String> comments = new ArrayList<String>();
    private ArrayList<String> attachments;
    private String hidden;
    private String source;
    /**
     * A new item counts as not installed until its install state is set.
     */
    private String status = "not_installed";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(String installedVersion) {
        this.installedVersion = installedVersion;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /** The rating as a number for sorting; 0 when the store sent none. */
    public float getScore() {
        try {
            // parseFloat throws on null or non-numeric text, and both give 0. For example, "4.5"
            // gives 4.5 and "" gives 0.
            return Float.parseFloat(rating);
        } catch (Exception e) {
            return 0f;
        }
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    /** The download count as a number for sorting; 0 when the store sent none. */
    public int getCount() {
        try {
            // For example, "1200" gives 1200, while null, "1,200" or a value above
            // Integer.MAX_VALUE gives 0.
            return Integer.parseInt(downloadCount);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /** The creation date for sorting; an empty text when the store sent none. */
    public String getDate() {
        // Returns empty text instead of null, so comparing two dates never meets a null.
        return createDate != null ? createDate : "";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtraInformation() {
        return extraInformation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    /**
     * The same field as getIcon; the array is shared, not copied.
     */
    public byte[] getIconBytes() {
        return icon;
    }

    public void setIconBytes(byte[] icon) {
        this.icon = icon;
    }

    public ArrayList<String> getScreenshots() {
        return screenshots;
    }

    public void setScreenshots(List<String> screenshots) {
        // The list is copied, so later changes to the caller's list are not seen. A null list
        // throws NullPointerException.
        this.screenshots = new ArrayList<String>(screenshots);
    }

    public ArrayList<String> getVideos() {
        return videos;
    }

    public void setVideos(List<String> videos) {
        this.videos = new ArrayList<String>(videos);
    }

    public ArrayList<String> getComments() {
        return comments;
    }

    public void setComments(List<String> comments) {
        this.comments = new ArrayList<String>(comments);
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return status;
    }

    public void setState(String state) {
        this.status = state;
    }

    /**
     * setStatus, setState and this setter share one field, so the last call wins.
     */
    public void setInstallStatus(String installStatus) {
        this.status = installStatus;
    }

    /** The same app of the catalogue: the lists that the store merges skip an app they hold. */
    @Override
    public boolean equals(Object other) {
        // Only id counts: items with the same id but different versions or states are equal, and
        // two items with null ids are equal too.
        return other instanceof AppItem && Objects.equals(id, ((AppItem) other).id);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals; a null id hashes to 0.
        return Objects.hashCode(id);
    }
}
