// Stand-in for the Baidu Map SDK's Overlay: something a BaiduMap holds and draws (see OverlayOptions).
package com.baidu.mapapi.map;

/**
 * The SDK's Overlay also has remove, setVisible and extra-info methods; none exist here.
 */
public class Overlay {

	final OverlayOptions options;

	Overlay(OverlayOptions options) {
		this.options = options;
	}
}
