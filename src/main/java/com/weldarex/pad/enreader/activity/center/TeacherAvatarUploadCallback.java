/*
 * After an avatar upload, shows the new bitmap in the teacher info screen, copies the returned
 * image id and URL onto the current user, and hands that user to LoginHelper.loginUser along with
 * the activity.
 */
package com.weldarex.pad.enreader.activity.center;

import android.graphics.Bitmap;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.LoginHelper;

class TeacherAvatarUploadCallback implements AvatarUploadHelper.AvatarUploadListener {
	
	final PersonTeaInfoActivity activity;

	TeacherAvatarUploadCallback(PersonTeaInfoActivity personInfoActivity) {
		this.activity = personInfoActivity;
	}

	@Override
	public void onAvatarUploaded(Bitmap photo, UploadAvatarEntity uploadAvatarEntity) {
		activity.avatarView.setImageBitmap(photo);
		UserEntity user = OwnApplication.getCurrentUser();
		user.avatar = uploadAvatarEntity.image_id;
		user.avatar_url = uploadAvatarEntity.image_url;
		LoginHelper.loginUser(activity, user);
	}
	

}
