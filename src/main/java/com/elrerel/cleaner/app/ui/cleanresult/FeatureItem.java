/*
 * Holds the data for one row of the feature list: the title, text, icon resource and action code
 * that FeatureGuideAdapter reads, and the view type that picks an ad row or a feature row. Only
 * the constructors set these values.
 */
package com.elrerel.cleaner.app.ui.cleanresult;

public class FeatureItem {
    private int iconRes;
    private String title;
    private String content;
    private int actionCode;
    private int viewType;

    /**
     * The arguments come in the order title, view type, icon, content, action code, so viewType
     * and iconRes are two adjacent ints.
     */
    public FeatureItem(String title, int viewType, int iconRes, String content, int actionCode) {
        this.iconRes = iconRes;
        this.title = title;
        this.content = content;
        this.actionCode = actionCode;
        this.viewType = viewType;
    }

    /**
     * Every field keeps its default, so for example new FeatureItem() has view type 0, which the
     * adapter treats as DATA_AD.
     */
    public FeatureItem() {
    }

    public FeatureItem(int viewType) {
        this.viewType = viewType;
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getContent() {
        return content;
    }

    public int getViewType() {
        return viewType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }
}
