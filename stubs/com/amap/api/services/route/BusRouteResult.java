// Stand-in for AMap's search SDK (not AMap's code): a route kind the app never asks for.
package com.amap.api.services.route;

public class BusRouteResult {
}
