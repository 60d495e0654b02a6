/*
 * Serializable user profile holding identity, contact, region, school, grade, class, title,
 * experience and gold fields, filled from JSON through Gson. It also carries temporary values for
 * a password change, a phone verification code and a request type. copyUser produces a separate
 * instance carrying the same values.
 */
package com.weldarex.pad.enreader.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public long user_id;

	public String user_name;

	/*
	 * sex:0:男，1：女 / type:类型 /birthday 生日
	 */

	public long avatar;

	public String avatar_url;

	public String nick_name;

	public String real_name;

	public String qq;

	public int type;

	public int sex;

	public int birthday;

	public String phone;

	public String province_code;

	public String province_name;

	public String city_code;

	public String city_name;

	public String area_code;

	public String area_name;

	public int school_id;

	public String school_name;

	public int grade_id;

	public String grade_name;

	public int class_id;

	public String class_name;
	
	/**
	 * Gson reads the JSON keys title and title_name into post and post_name, so the Java names
	 * differ from the wire names.
	 */
	@SerializedName("title")
	public int post;
	
	@SerializedName("title_name")
	public String post_name;

	public String other_class;

	public int seniority;
	
	public int exp; // 经验值,
	
	public int gold; // 金币	

	public List<GradeClassInfoEn> class_list;	
	
	/**入职时间，YYYYMMDD格式*/
	public String birthday_str;
	/**临时变量*/
	public String password;//修改密码使用
	
	public String code;//修改手机号码，验证码
	
	public int requestType;//请求类型
	
	/**
	 * Copies every declared field into a new instance, but class_list is copied by reference, so
	 * both objects share one list and changing its contents through either one shows in the other.
	 * Strings need no deeper copy because they are immutable.
	 */
	public UserEntity copyUser()
	{
		UserEntity en = new UserEntity();
		en.user_id = this.user_id;
		en.user_name = this.user_name;
		en.avatar = this.avatar;
		en.avatar_url = this.avatar_url;
		en.nick_name = this.nick_name;
		en.real_name = this.real_name;
		en.qq = this.qq;
		en.sex = this.sex;
		en.birthday = this.birthday;
		en.birthday_str = this.birthday_str;
		en.phone = this.phone;
		en.province_code = this.province_code;
		en.province_name = this.province_name;
		en.city_code = this.city_code;
		en.city_name = this.city_name;
		en.area_code = this.area_code;
		en.area_name = this.area_name;
		en.school_id = this.school_id;
		en.school_name = this.school_name;
		en.grade_id = this.grade_id;
		en.grade_name = this.grade_name;
		en.class_id = this.class_id;
		en.class_name = this.class_name;		
		en.other_class = this.other_class;		
		en.exp = this.exp;		
		en.gold = this.gold;	
		
		en.password = this.password;
		en.code = this.code;
		en.requestType = this.requestType;		
		
		en.type = this.type;
		en.seniority = this.seniority;
		en.post = this.post;
		en.post_name = this.post_name;	
		en.class_list = this.class_list;
		return en;
	}
}
