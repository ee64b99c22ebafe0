/*
 * Paywall display options fixed at construction, plus a switch read from the platform settings of
 * a SupportBase.
 */
package app.settings2;

import app.support2.SupportBase;

public class PaywallConfig {

    private final SupportBase config;
    private final boolean autoShow;
    private final boolean blocking;
    private final boolean dismissible;

    public PaywallConfig(SupportBase config) {
        // Defaults: shown automatically, not blocking and not dismissible.
        this(config, true, false, false);
    }

    public boolean isAdblockPaywallEnabled() {
        // Read again on every call, and true when the platform has no value for the key.
        return config.getPlatform().getBoolean("adblock_paywall_activity", true);
    }

    public boolean isBlocking() {
        return blocking;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public PaywallConfig(SupportBase config, boolean autoShow, boolean blocking, boolean dismissible) {
        this.config = config;
        this.autoShow = autoShow;
        this.blocking = blocking;
        this.dismissible = dismissible;
    }
}
