package receivers;

/**
 * A broadcast receiver a screen declares through ActivityThemed.getBroadcastReceivers; the base
 * screen registers none of them.
 */
public class ReceiverEntry {
}
