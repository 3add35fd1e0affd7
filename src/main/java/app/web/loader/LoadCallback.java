package app.web.loader;

/**
 * Gets the loaded result, or null when the load failed.
 */
public interface LoadCallback {
    void onResult(Object result);
}
