/*
 * Mutable record of one ad entry, filled by JsonConfigParser.parseItem and read through getters.
 * It holds text fields, start and end times, enabled and clickable flags and a keyword list.
 * Fields the parser never sees keep Java defaults: null, 0 or false.
 */
package ads.config.model;

import java.util.List;

import com.mp.md.simple.AdStrings;

public class AdItem {
    /**
     * Matched by AdConfig.findEntry with equals, so the match is case-sensitive.
     */
    private String key;
    private String title;
    private String url;
    private String imageUrl;
    private String description;
    /**
     * Read with getLong by the parser; 0 when the source has no such field.
     */
    private long startTime;
    private long endTime;
    /**
     * False when the source omits the flag.
     */
    private boolean enabled;
    private String category;
    /**
     * The parser sets this true only when its integer field equals 1, so 0 or 2 both give false.
     */
    private boolean clickable;
    /**
     * The parser sets this to a digest of the item's normalized JSON, so every fully parsed item
     * carries one.
     */
    private String tag;
    /**
     * The parser drops empty strings. It stays null when the source array is empty or not an
     * array.
     */
    private List<String> keywords;
    /**
     * The parser can set this from two different fields; the later one wins.
     */
    private String label;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTagList(List<String> list) {
        // value is not stored
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNote(String note) {
        // value is not stored
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the stored list itself, so changes by the caller affect this item.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        // value is not stored
    }

    public String getTag() {
        return tag;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(AdStrings.decode(""));
        // Only key, title and url are printed.
        sb.append(key).append("'").append(AdStrings.decode("")).append(title).append("'").append(AdStrings.decode("")).append(url);
        sb.append("'}");
        return sb.toString();
    }
}
