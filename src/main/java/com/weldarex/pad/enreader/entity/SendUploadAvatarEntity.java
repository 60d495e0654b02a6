/*
 * Serializable avatar-upload request body holding user id, suffix name, module name and the
 * base64_str text.
 */
package com.weldarex.pad.enreader.entity;

import java.io.Serializable;

public class SendUploadAvatarEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	public long user_id;
	public String suffix_name;
	public String module_name;
	public String base64_str;
}
