package logging;

/**
 * Kind of an error handed to the loggers; AppLogSink and LogBuffer store it as its name.
 */
public enum LogLevel {
    /**
     * Stored by name, so renaming a constant changes what is stored for it.
     */
    ADS,
    SDK,
    CRASH,
    ERROR,
    WARNING,
    CONFIGURATION
}
