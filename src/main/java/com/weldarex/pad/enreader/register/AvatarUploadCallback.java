/*
 * Receives the result of an avatar upload and hands it to the owning teacher edit fragment: the
 * bitmap goes into its head image view and the upload entity into its uploadAvatar field.
 */
package com.weldarex.pad.enreader.register;

import android.graphics.Bitmap;

import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;

class AvatarUploadCallback implements AvatarUploadHelper.AvatarUploadListener
{
  final TeacherInfoEditFragment owner;

  AvatarUploadCallback(TeacherInfoEditFragment fragment)
  {
    this.owner = fragment;
  }

  @Override
  public void onAvatarUploaded(Bitmap bitmap, UploadAvatarEntity avatar)
  {
    this.owner.headImage.setImageBitmap(bitmap);
    this.owner.uploadAvatar = avatar;
  }
}
