package adapi;

/**
 * One ad block of a provider in the remote ads configuration (es.renlarel.json.ads).
 */
public interface IAdCode {

    /**
     * The ad unit code of this block, as the configuration gives it.
     */
    String getCode();

    int getPriority();

    String getTag();

    int getTimeAfter();

    int getTimeBefore();

}
