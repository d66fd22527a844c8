package app.log;

/**
 * The end a logger writes to; LoggerFactory.LOGGER is both.
 */
public interface LogSink extends Logger {
}
