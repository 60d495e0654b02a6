package com.weldarex.pad.enreader.ui.photoview;

/**
 * Zoom control of a zoomable image.
 */
public interface PhotoZoomController {

	/**
	 * Animates the image back to its fitted scale, keeping the focal point (view pixels) in place
	 * as far as the bounds allow, and then ends the gesture.
	 */
	void animateZoom(float focalX, float focalY);
}
