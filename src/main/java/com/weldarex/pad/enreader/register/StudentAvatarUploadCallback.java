/*
 * Receives the result of an avatar upload and shows the bitmap in the fragment's head image. It
 * also keeps the upload entity on the fragment, so that submitting the form can copy its image id
 * onto the user.
 */
package com.weldarex.pad.enreader.register;

import android.graphics.Bitmap;

import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;

class StudentAvatarUploadCallback implements
        AvatarUploadHelper.AvatarUploadListener {
    final StudentEditFragment fragment;

    StudentAvatarUploadCallback(final StudentEditFragment _fragment) {
        super();
        this.fragment = _fragment;
    }

    @Override
    public void onAvatarUploaded(Bitmap bitmap, UploadAvatarEntity data) {
        fragment.headImage.setImageBitmap(bitmap);
        fragment.uploadedAvatar = data;
    }
}
