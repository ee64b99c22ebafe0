package adapi;

import java.util.List;

/**
 * The remote ads configuration: its providers, never null.
 */
public interface IConfigurableAds {

    /**
     * Callers may loop without a null check; an empty list means no providers.
     */
    List<IAdProvider> getProviders();

}
