/*
 * Concrete subclass of NotificationListenerStatic that declares no members, so all behaviour comes
 * from the parent.
 */
package color.dev.com.whatsremoved;

import color.dev.com.notificationlistener.service.estatico.NotificationListenerStatic;

public class NotificationListenerWhite extends NotificationListenerStatic {

	
}
