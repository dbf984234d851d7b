/*
 * Pairs a loader URI with an availability flag for one grid cell.
 */
package com.pritatra.makercollageben.stickers;

public class HsItem {
	public String  path;
	public boolean isAvailable;

	public HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
