package app.log;

/**
 * The logging that the library parts write through. e takes the throwable to log with the message.
 */
public interface Logger {
    void info(String message);

    void e(String message, Throwable throwable);
}
