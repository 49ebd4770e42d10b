package ad.sdk.core;

import app.ads.core.AdStats;

/**
 * The views a native ad is bound to: either a layout with the ids of its parts, or a template
 * style of the ad layer's own layouts, plus layouts chosen per ad network.
 */
public class AdLayout {
    private final AdStats stats;
    private final int ratingId;

    private AdLayout(AdStats stats, int ratingId) {
        this.stats = stats;
        this.ratingId = ratingId;
    }

    /** The ids in the form the adapters read them. */
    public AdStats getStats() {
        return stats;
    }

    /** No adapter binds a rating view; kept with the layout it belongs to. */
    public int getRatingId() {
        return ratingId;
    }

    public static class AdLayoutBuilder {
        private final AdStats stats = new AdStats();
        private int ratingId;

        public AdLayoutBuilder setLayoutId(int layoutId) {
            stats.setLoadCount(layoutId);
            return this;
        }

        /** Style of the built-in templates (1 small .. 5 tiny), used when no layout is set. */
        public AdLayoutBuilder setTemplate(int template) {
            stats.setShowCount(template);
            return this;
        }

        public AdLayoutBuilder setTitleId(int id) {
            stats.setErrorCount(id);
            return this;
        }

        public AdLayoutBuilder setDescriptionId(int id) {
            stats.setCloseCount(id);
            return this;
        }

        public AdLayoutBuilder setIconId(int id) {
            stats.setTimeoutCount(id);
            return this;
        }

        public AdLayoutBuilder setMediaId(int id) {
            stats.setFillCount(id);
            return this;
        }

        public AdLayoutBuilder setCallToActionId(int id) {
            stats.setPriority(id);
            return this;
        }

        public AdLayoutBuilder setAdChoicesId(int id) {
            stats.setRetryCount(id);
            return this;
        }

        public AdLayoutBuilder setRatingId(int id) {
            ratingId = id;
            return this;
        }

        /** Layout used when the ad comes from the named network (lower-case network name). */
        public AdLayoutBuilder putLayout(String network, int layoutId) {
            stats.putCounter(network, layoutId);
            return this;
        }

        public AdLayout build() {
            return new AdLayout(stats, ratingId);
        }
    }
}
