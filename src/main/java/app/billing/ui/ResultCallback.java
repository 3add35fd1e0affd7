package app.billing.ui;

public interface ResultCallback {
    /**
     * Reports a message.
     * @param title the title of the message.
     * @param message the message text.
     * @param level the message level.
     */
    void onResult(String title, String message, MessageLevel level);

    /**
     * The message severity level.
     */
    enum MessageLevel {
        /**
         * The levels are declared in order ERROR, WARNING, SUCCESS, which fixes their ordinals.
         */
        ERROR,
        WARNING,
        SUCCESS
    }
}
