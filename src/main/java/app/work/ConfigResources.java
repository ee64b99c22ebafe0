/*
 * Holds integer resource ids as constants; workmanager_test_configuration is set in a static
 * initializer, so unlike the others it is not inlined into callers at compile time.
 */
package app.work;

/**
 * Resource ids used by the default WorkManager configuration.
 */
public final class ConfigResources {
    public static final int workmanager_test_configuration;
    public static final int enable_system_alarm_service_default = 2131034115;
    public static final int enable_system_foreground_service_default = 2131034116;
    public static final int enable_system_job_service_default = 2131034117;

    static {
        workmanager_test_configuration = 2131034119;
    }
}
