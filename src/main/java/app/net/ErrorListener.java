package app.net;

/**
 * Told when a load fails.
 */
public interface ErrorListener {
    void onLoadError(LoadError loadError);
}
