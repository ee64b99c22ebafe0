/*
 * Callback for named events, with an optional parameter payload.
 */
package events;

import params.EventParams;

public interface EventListener
{
	void onEvent(String eventName);

	void onEventWithData(String eventName, EventParams event);
}
