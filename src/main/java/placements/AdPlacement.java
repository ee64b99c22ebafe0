package placements;

import placementhost.PlacementRegistry;

/**
 * An ad slot a screen declares (AppCompatActivity0.getAdPlacements): attached to the screen's
 * registry when the screen is created, detached when it is destroyed.
 */
public interface AdPlacement {

    /**
     * The registry holds its activity weakly, so getActivity can return null.
     */
    void attach(PlacementRegistry registry);

    void detach();

}
