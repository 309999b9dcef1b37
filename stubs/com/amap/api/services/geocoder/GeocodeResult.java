// Stand-in for AMap's search SDK (not AMap's code): forward geocoding, which the app never asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
