package plugin;

import host.ActivityHost;

/**
 * A piece of behaviour a screen of the es.renlarel beta line carries (AppActivity0.getPlugins):
 * attached to the screen's host when the screen is created, detached when it is destroyed.
 */
public interface Plugin {

    /**
     * Called once when the screen is created, with that screen's host.
     */
    void attach(ActivityHost host);

    void detach();

}
