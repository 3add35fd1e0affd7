package app.net;

/**
 * A failed load; its text is what gets logged.
 */
public class LoadError extends Exception {
}
