/*
 * Stand-in for the oral-evaluation SDK (com.altemex.edu.oraleval.sdk.sep15): why a session
 * ended without a score.
 */
package com.altemex.edu.oraleval.sdk.sep15;

public class SDKError {

    public enum Category {
        /** The microphone could not be used, it gave no audio, or the audio could not be stored. */
        Device,
        /** No network connection. */
        Network,
        /** The evaluation service failed. */
        Server,
        /** The reference text has nothing that can be evaluated. */
        Unknown_word
    }

    public final Category category;
    private final String message;
    private final Throwable cause;

    public SDKError(Category category, String message, Throwable cause) {
        this.category = category;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "SDKError{" + category + ": " + message + (cause != null ? " (" + cause + ")" : "") + "}";
    }
}
