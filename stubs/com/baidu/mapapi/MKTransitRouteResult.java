// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: only what the app calls.
package com.baidu.mapapi;

/** A route or search result; the app never asks for one. */
public class MKTransitRouteResult {
}
