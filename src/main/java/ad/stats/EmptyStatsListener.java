/*
 * Abstract StatsListener base whose show, skip, complete and cancel hooks do nothing, leaving
 * request, response, progress, load and error to subclasses.
 */
package ad.stats;

public abstract class EmptyStatsListener implements StatsListener {
    @Override
    public void onShow(String type, String name, String query) {}

    @Override
    public void onSkip(String type, String name) {}

    @Override
    public void onComplete(String type, String name) {}

    @Override
    public void onCancel(String type, String name) {}

}
