package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import zhl.common.utils.DeviceIdentifier;
import com.weldarex.pad.enreader.entity.SendUploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.network.ApiRequest;

import java.util.HashMap;

public class UserApi {
	/**
	 * Two calls run in order. Device verification always goes first, and user info is requested
	 * only after it succeeds with result 1.
	 */
	public static ApiRequest<UserEntity> loginByDevice(Context context)
			throws HttpException {
		HashMap<String, Object> verifyParams = new HashMap<String, Object>();
		verifyParams.put("device_id", new DeviceIdentifier(context).getDeviceId());
		verifyParams.put("op", "user.loginverify");
		//设备校验
		ApiRequest<VerificationEntity> verifyRequest = new ApiRequest<VerificationEntity>(
				VerificationEntity.class);
		verifyRequest.requestByServer(context, verifyParams);

		HashMap<String, Object> userInfoParams = new HashMap<String, Object>();
		userInfoParams.put("op", "User.GetUserInfo");
		//用户信息
		ApiRequest<UserEntity> userInfoRequest = new ApiRequest<UserEntity>(
				UserEntity.class);
		// On either failure the user-info request is never sent. The caller gets it back marked
		// unsuccessful, with a message set.
		if (verifyRequest.isSuccess()) {
			// Any result other than 1 is reported as too many login devices.
			if ((verifyRequest.getData()).result != 1) {
				userInfoRequest.setSuccess(false);
				userInfoRequest.setMessage("登录设备超过上限！");
			} else {
				userInfoRequest.requestByServer(context,
						userInfoParams);
			}
		} else {
			userInfoRequest.setSuccess(false);
			userInfoRequest.setMessage("设备校验失败!");
		}
		return userInfoRequest;
	}

	/**
	 * The image travels as a base64 string among the parameters. user_id comes from the entity,
	 * not from the session.
	 */
	public static ApiRequest<UploadAvatarEntity> uploadAvatar(Context paramContext, SendUploadAvatarEntity entity) throws HttpException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("module_name", "Avatar");
		params.put("suffix_name", entity.suffix_name);
		params.put("base64_str", entity.base64_str);
		params.put("user_id", entity.user_id);
		params.put("op", "user.uploadavatar");
		ApiRequest<UploadAvatarEntity> request = new ApiRequest<UploadAvatarEntity>(
				UploadAvatarEntity.class);
		request.requestByServer(paramContext, params);
			return request;
	}
}
