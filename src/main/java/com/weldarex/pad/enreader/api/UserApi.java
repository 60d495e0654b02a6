/*
 * Builds and sends user account requests: device login, avatar upload, registration with SMS
 * check, profile edits, and password and phone changes. Device login and avatar upload go through
 * requestByServer, and every other method uses requestByOAuth. Each method returns the ApiRequest
 * so the caller reads success, message and parsed data from it. Because these result types are not
 * generic, a Class is passed instead of a TypeToken.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import zhl.common.utils.DeviceIdentifier;
import com.weldarex.pad.enreader.entity.MessageValidateEntity;
import com.weldarex.pad.enreader.entity.SendUploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.entity.VerificationEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;

import zhl.common.utils.HashUtil;

/**
 * 公共API
 */
public class UserApi {
	/**
	 * Sends two requests in order: the device check runs first, and user info is fetched only
	 * after that check.
	 */
	public static ApiRequest<UserEntity> loginByDevice(Context context)
			throws HttpException {
		// The device id from DeviceIdentifier for this context is the only input besides the op.
		HashMap<String, Object> verifyParams = new HashMap<String, Object>();
		verifyParams.put("device_id", new DeviceIdentifier(context).getDeviceId());
		verifyParams.put("op", "user.loginverify");
		//设备校验
		ApiRequest<VerificationEntity> verifyRequest = new ApiRequest<VerificationEntity>(
				VerificationEntity.class);
		verifyRequest.requestByServer(context, verifyParams);

		// The user-info request is created before the check's outcome is known, so there is one
		// object to return on every path.
		HashMap<String, Object> userInfoParams = new HashMap<String, Object>();
		userInfoParams.put("op", "User.GetUserInfo");
		//用户信息
		ApiRequest<UserEntity> userInfoRequest = new ApiRequest<UserEntity>(
				UserEntity.class);
		// If the device check fails, the user-info request is marked unsuccessful with the
		// device-check message. If the check succeeds with any result other than 1, for example 0
		// or 2, it is marked unsuccessful with the device-limit message and no second request is
		// made. Only result 1 sends User.GetUserInfo.
		if (verifyRequest.isSuccess()) {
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
	 * Sends the avatar as the entity's base64 string and file suffix, tagged with module_name
	 * Avatar. The user_id comes from the entity, not from the session user.
	 */
	public static ApiRequest<UploadAvatarEntity> uploadAvatar(Context context, SendUploadAvatarEntity entity) throws HttpException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("module_name", "Avatar");
		params.put("suffix_name", entity.suffix_name);
		params.put("base64_str", entity.base64_str);
		params.put("user_id", entity.user_id);
		params.put("op", "user.uploadavatar");
		ApiRequest<UploadAvatarEntity> request = new ApiRequest<UploadAvatarEntity>(
				UploadAvatarEntity.class);
		request.requestByServer(context, params);
			return request;
	}


    /**
     * 提交注册账号
     */
    public static ApiRequest<String> applyRegister(Context context, UserEntity params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("phone", params.phone);// 手机号
        // Uses the same DeviceIdentifier call as loginByDevice.
        query.put("device_id", new DeviceIdentifier(context).getDeviceId());// 设备号
        // The type value comes from params.requestType, not params.type.
        query.put("type", params.requestType);
        query.put("op", "education.applyregist");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 验证收到的短信
     */
    public static ApiRequest<MessageValidateEntity> checkMessageCode(Context context, String phone, String oldPhone, String code, int type)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("phone", phone);// 手机号
        // Both the new phone and the old phone are sent, and type is forwarded unchanged. The
        // reply parses into MessageValidateEntity, which is the type resetPassword reads uid and
        // code from.
        query.put("old_phone", oldPhone);
        query.put("code", code);// 短信验证码
        query.put("type", type);
        query.put("op", "education.checkmsgcode");// 方法名
        // 定义结果类型
        ApiRequest<MessageValidateEntity> request = new ApiRequest<MessageValidateEntity>(
                MessageValidateEntity.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 验证账号是否可用
     */
    public static ApiRequest<VerificationEntity> verifyAccount(Context context, String params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The account string is sent as given, and the reply is parsed into VerificationEntity.
        query.put("account", params);// 要验证的账号
        query.put("op", "education.VerificationAccount");// 方法名
        // 定义结果类型
        ApiRequest<VerificationEntity> request = new ApiRequest<VerificationEntity>(
                VerificationEntity.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 提交学生注册
     */
    public static ApiRequest<String> submitRegister(Context context, UserEntity params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("code", params.code);// 短信验证码
        // The password passes through DialogUtils.encryptPassword. verifyPassword instead sends
        // HashUtil.md5 lower-cased, so changing either transform alone changes what the server
        // compares.
        query.put("password", DialogUtils.encryptPassword(params.password));// 加密后的密码
        query.put("user_id", params.user_id);// 用户编号
        // Only code, password, user_id, nick_name and account are sent, with no location or school
        // fields, unlike submitTeacherRegister.
        query.put("nick_name", params.nick_name);
        query.put("account", "");
        query.put("op", "education.submitregistinfo");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 提交老师注册
     */
    public static ApiRequest<VerificationEntity> submitTeacherRegister(Context context,
            UserEntity params) throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The fields of submitRegister, plus the teacher profile under updateTeacherInfo's keys.
        // The result is parsed into VerificationEntity instead of a String.
        query.put("code", params.code);// 短信验证码
        query.put("password", DialogUtils.encryptPassword(params.password));// 加密后的密码
        query.put("user_id", params.user_id);// 用户编号
        query.put("account", "");
        // The profile fields are added after the credentials. The two sets of keys do not overlap,
        // so the order does not change what is sent.
        putTeacherInfo(query, params);
        query.put("op", "education.submitteacherregistinfo"); // 方法名
        // 定义结果类型
        ApiRequest<VerificationEntity> request = new ApiRequest<VerificationEntity>(
                VerificationEntity.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 修改学生个人信息
     */
    public static ApiRequest<String> updateUserInfo(Context context, UserEntity params) throws
            HttpException, ResponseBean {
        // 检查登录状态
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // Uses the same location and school keys as putTeacherInfo, but the student form sends
        // class_id, grade and other_class where the teacher form sends class_list, seniority and
        // title.
        query.put("name", params.real_name);// 真实姓名
        query.put("nick_name", params.nick_name);// 昵称
        query.put("sex", params.sex);// 性别
        query.put("qq", params.qq);// QQ
        query.put("province_code", params.province_code);// 省份代码
        query.put("province_name", params.province_name);
        query.put("city_code", params.city_code);// 城市代码--
        query.put("city_name", params.city_name);
        query.put("area_code", params.area_code);// 地区代码--
        query.put("area_name", params.area_name);
        query.put("school_id", params.school_id);// 学校编号--
        query.put("school_name", params.school_name);
        query.put("class_id", params.class_id);// 班级
        // The grade key is filled from grade_id.
        query.put("grade", params.grade_id);// 年级id
        query.put("other_class", params.other_class);// 其它班级
        query.put("birthday", params.birthday);// 生日
        query.put("op", "education.updateuserinfo");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 修改教师个人信息
     */
    public static ApiRequest<String> updateTeacherInfo(Context context, UserEntity params) throws
            HttpException, ResponseBean {
        // 检查登陆状态
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // Every profile field comes from putTeacherInfo, so a key change there affects both this
        // update and submitTeacherRegister.
        putTeacherInfo(query, params);
        query.put("op", "education.updateteacherinfo");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 教师个人信息参数, shared by updateTeacherInfo and submitTeacherRegister
     */
    private static void putTeacherInfo(HashMap<String, Object> query, UserEntity params) {
        // Writes into the caller's map, so any existing entry under one of these keys is replaced.
        query.put("name", params.real_name);// 真实姓名
        query.put("nick_name", params.nick_name);// 昵称
        query.put("sex", params.sex);// 性别
        query.put("qq", params.qq);// QQ
        query.put("province_code", params.province_code);// 省份代码
        query.put("province_name", params.province_name);
        query.put("city_code", params.city_code);// 城市代码--
        query.put("city_name", params.city_name);
        query.put("area_code", params.area_code);// 地区代码--
        query.put("area_name", params.area_name);
        query.put("school_id", params.school_id);// 学校编号--
        query.put("school_name", params.school_name);
        query.put("class_list", params.class_list);// 班级
        query.put("birthday", params.birthday);// 生日
        // seniority and post are the two fields OwnApplication.isProfileComplete requires to be
        // non-zero. post is sent under the key title.
        query.put("seniority", params.seniority);// 教龄
        query.put("title", params.post);// 职务
    }

    /**
     * 验证密码是否一致
     */
    public static ApiRequest<VerificationEntity> verifyPassword(Context context, String params)
            throws HttpException, ResponseBean {
        // 检查登录状态
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // If md5 throws, the stack trace is printed and the password key is left out, and the
        // request is still sent without it.
        try {
            // The digest is lower-cased, so the server receives the same text whatever case
            // HashUtil.md5 produces.
            query.put("password", HashUtil.md5(params).toLowerCase());// 原密码--
        } catch (Exception e) {
            e.printStackTrace();
        }
        query.put("op", "education.verificationpassword");// 方法名
        // 定义结果类型
        ApiRequest<VerificationEntity> request = new ApiRequest<VerificationEntity>(
                VerificationEntity.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 修改密码
     */
    public static ApiRequest<String> updatePassword(Context context, String params)
            throws HttpException, ResponseBean {
        // 检查登录状态
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // Only the new password is sent here; verifyPassword is the separate request that carries
        // the old one.
        query.put("new_password", DialogUtils.encryptPassword(params));// 加密后的新密码
        query.put("op", "education.updatepassword");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 修改手机号
     */
    public static ApiRequest<String> updatePhone(Context context, String params)
            throws HttpException, ResponseBean {
        // 检查登录状态
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The new phone number is sent as given, with no format check here.
        query.put("new_phone", params);// 新手机号
        query.put("op", "education.updatephone");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }

    /**
     * 忘记密码
     */
    public static ApiRequest<String> resetPassword(Context context, String param, MessageValidateEntity params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // There is no checkLogin call, unlike updatePassword. The user is identified by the uid
        // and code taken from params, not by the session.
        query.put("new_password", DialogUtils.encryptPassword(param));// 加密后的新密码
        query.put("uid", params.uid);// 用户编号--
        query.put("code", params.code);// 验证码--
        query.put("op", "education.updateforgetpassword");// 方法名
        // 定义结果类型
        ApiRequest<String> request = new ApiRequest<String>(String.class);
        request.requestByOAuth(context, query);
        return request;
    }
}
