// Stand-in for the satellite menu library's item (com.csj.hsy.satellitemenu.SatelliteMenuItem): an id and its image.
package com.csj.hsy.satellitemenu;

public class SatelliteMenuItem {
	private final int id;
	private final int imgResourceId;

	public SatelliteMenuItem(int id, int imgResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
	}

	public int getId() {
		return id;
	}

	public int getImgResourceId() {
		return imgResourceId;
	}
}
