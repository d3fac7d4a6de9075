/*
 * Mutable description of a scheduled program: its ProgramKind, key, name, label, tag, code, path
 * and url, plus a start and end time. Every field has a setter; kind and tag have no getter in
 * this class.
 */
package app.model3;

public class ScheduledProgram {
    /**
     * Null until setKind runs.
     */
    private ProgramKind kind;
    private String key;
    /**
     * Both times stay 0 until set, and nothing here requires startTime to come before endTime.
     */
    private long startTime;
    private long endTime;
    private String tag;
    private String path;
    private String name;
    private String label;
    private String code;
    private String url;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setKind(ProgramKind kind) {
        this.kind = kind;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
