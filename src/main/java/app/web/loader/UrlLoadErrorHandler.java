/*
 * Connects a network error listener to a load callback, keeping the URL and callback fixed at
 * construction.
 */
package app.web.loader;

import app.common.Logger;
import app.net.ErrorListener;
import app.net.LoadError;

/**
 * Logs a failed URL load and reports a null result to the callback.
 */
public final class UrlLoadErrorHandler implements ErrorListener {
    public final String url;
    public final LoadCallback callback;

    @Override public final void onLoadError(LoadError loadError) {
        String error = loadError.toString();
        // Capacity 21 is the 20-character prefix plus the newline; String.valueOf counts a null
        // url as "null", which matches what append writes.
        Logger.logError(new StringBuilder(21 + String.valueOf(url).length() + error.length())
                .append("Failed to load URL: ")
                .append(url)
                .append("\n")
                .append(error)
                .toString());
        // Runs after logging, so the log entry exists even if the callback throws.
        callback.onResult(null);
    }

    public UrlLoadErrorHandler(String theUrl, LoadCallback loadCallback) {
        url = theUrl;
        callback = loadCallback;
    }
}
