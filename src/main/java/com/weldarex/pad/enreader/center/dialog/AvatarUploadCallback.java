/*
 * Receives the result of an avatar upload for PersonCenterFragment. It shows the new bitmap in the
 * host's avatar view, copies the returned image id and URL into the current user, and then passes
 * that updated user to LoginHelper.loginUser.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.graphics.Bitmap;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.LoginHelper;

class AvatarUploadCallback implements AvatarUploadHelper.AvatarUploadListener {
	final PersonCenterFragment host;
	
	AvatarUploadCallback(PersonCenterFragment host) {
		this.host = host;
	}
	
	@Override
	public void onAvatarUploaded(Bitmap bm, UploadAvatarEntity entity) {
		host.avatarImage.setImageBitmap(bm);
		
		UserEntity user = OwnApplication.getCurrentUser();
		user.avatar = entity.image_id;
		user.avatar_url = entity.image_url;
		
		LoginHelper.loginUser(host.getActivity(), user);
	}
}
