// Stand-in for play-services-places' GeoDataApi (not served by any reachable registry): only the
// type of an unused field (AutoCompleteAdapter.geoDataApi), so it has no members.
package com.google.android.gms.location.places;

public interface GeoDataApi {
}
