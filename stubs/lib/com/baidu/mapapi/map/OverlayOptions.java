// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: what is added to a map.
package com.baidu.mapapi.map;

/** A marker or a line to add to the map. */
public abstract class OverlayOptions {
}
