/*
 * Shared string keys for stored app settings and member data.
 */
package com.minotec.client3g.util;

/**
 * PUSHINFO_ENABLE is read by PushServiceTool as an int preference; a missing entry counts as
 * enabled. The member keys name account, password, registration time, mobile and note entries.
 */
public class AppConstants {

	/**
	 * 是否安装了该应用
	 */
	public final static String IS_INSTALL = "is_install";	
	
	/**
	 * 是否开启 接收推送功能
	 */
	public final static String PUSHINFO_ENABLE =  "minotec_receivepush_enable";
	
	/**
	 * 其它设置相关
	 */
	public final static String SETTINGS =  "minotec_settings";
	
	/**
	 * 是否是注册用户
	 */
	public final static String HAS_MEMBER =  "has_member";
	
	/**
	 * 注册用户相关信息
	 * 账号
	 */
	public final static String MEMBER_ACCOUNT = "member_account";
	
	/**
	 * 密码
	 */
	public final static String MEMBER_PASSWORD = "member_password";
	
	/**
	 * 注册时间
	 */
	public final static String MEMBER_REGTIME = "member_regtime";
	
	/**
	 * 手机号码
	 */
	public final static String MEMBER_MOBILE = "member_mobile";
	
	/**
	 * 备注
	 */
	public final static String MEMBER_NOTE = "member_note";
	
	/**
	 * 记住密码的账号
	 */
	public final static String MEMBERLOGIN_REMEMBER_ACCOUNT = "memberlogin_remember_account";
	

}
