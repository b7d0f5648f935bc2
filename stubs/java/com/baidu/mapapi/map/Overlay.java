// Stand-in for the Baidu map SDK: something added to the map (a marker).
package com.baidu.mapapi.map;

public class Overlay {
}
