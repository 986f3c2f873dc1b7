// Stand-in for the ad SDK's ad network entry: which network app and placement an adapter serves.
package com.norratra.ad.core.model;

public class AdNetworkEntry {
    private final String appId;
    private final String placementId;

    public AdNetworkEntry(String appId, String placementId) {
        this.appId = appId == null ? "" : appId;
        this.placementId = placementId == null ? "" : placementId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
