/*
 * Serializable holder of an image id and its URL string.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class UploadAvatarEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public long image_id;
	public String image_url;
}
