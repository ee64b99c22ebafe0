/*
 * Abstract subclass of ActivityNormal that adds nothing and inherits its notification helpers
 * unchanged.
 */
package color.dev.com.whatsremoved.themed;

public abstract class WRActivityNotificationListener extends ActivityNormal {


}
