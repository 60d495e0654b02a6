/*
 * Receives a finished avatar upload: it shows the bitmap in the activity's headImage and copies
 * the returned image_id and image_url onto the current user as avatar and avatar_url. It then
 * passes that same user object to LoginHelper.loginUser.
 */
package com.weldarex.pad.enreader.activity.center;

import android.graphics.Bitmap;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.LoginHelper;

class AvatarUploadCallback implements AvatarUploadHelper.AvatarUploadListener {
    final PersonStuInfoActivity activity;

    AvatarUploadCallback(PersonStuInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarUploaded(Bitmap bitmap, UploadAvatarEntity entity) {
        activity.headImage.setImageBitmap(bitmap);
        UserEntity user = OwnApplication.getCurrentUser();
        user.avatar = entity.image_id;
        user.avatar_url = entity.image_url;
        LoginHelper.loginUser(activity, user);
    }
}
