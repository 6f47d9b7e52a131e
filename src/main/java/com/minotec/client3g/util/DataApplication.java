/*
 * Process-wide state, reached by casting getApplicationContext(). It holds the push system code,
 * the server domain and language id used by DataTool, the ServiceManager, the SharedPreferences,
 * the list of received push ids, version details and a session id. The fields are public, have
 * plain getters and setters and no synchronization. prefs, serviceManager and receivePushinfoList
 * start null and must be set before PushServiceTool or NotificationReceiver use them.
 */
package com.minotec.client3g.util;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minotec.client3g.notification.ServiceManager;

import java.util.List;

public class DataApplication extends Application{

    /**
     * NotificationReceiver accepts a broadcast only when its systemCode extra equals this value.
     */
    public String pushInfoSystemCode="";//消息体中的标识
    /**
     * 服务器域名
     */
    public String domain = "";
    
    /**
     * 默认语种ID
     */
    public String langid="";
    

    /**
     * 消息推送服务实例
     */
    public ServiceManager serviceManager=null;
    
    /**
     * 首选项实例
     */
    public SharedPreferences prefs=null;
    
    /**
     * Service意图
     */
    public Intent serviceIntent=null;
    
    /**
     * 保存已经接收过的消息的id，防止接收重复的消息
     */
    public List<String> receivePushinfoList = null;
    
    /**
     * 接收消息体中具标识的值
     */
    public String pushInfoSymbol="";
    
    /**
     * 本应用的版本号，为整型
     */
    public int version3gCode = 0;
    
    /**
     * 版本名称
     */
    public String version3gName = "未知";
    
    /**
     * 此版本的下载地址
     */
    public String version3gUrl="";
    
    /**
     * 此版本升级的时间
     */
    public String version3gDate="";

    /**
     * Kept with the other version3g fields and returned unchanged by its getter.
     */
    public String version3gNote ="";
    
    /**
     * Stored and returned as given; nothing in this class sets it.
     */
    public String jsessionid="";
    

	
	public String getPushInfoSystemCode() {
		return pushInfoSystemCode;
	}

	public void setPushInfoSystemCode(String pushInfoSystemCode) {
		this.pushInfoSystemCode = pushInfoSystemCode;
	}

	/**
	 * Appended without encoding to every DataTool request URL as the domain parameter.
	 */
	public String getDomain() {
		return domain;
	}


	public void setDomain(String domain) {
		this.domain = domain;
	}
	

	/**
	 * Appended without encoding to every DataTool request URL as the langid parameter.
	 */
	public String getLangid() {
		return langid;
	}


	public void setLangid(String langid) {
		this.langid = langid;
	}


	/**
	 * Returns null until setServiceManager is called; PushServiceTool calls startService and
	 * stopService on the result.
	 */
	public ServiceManager getServiceManager() {
		return serviceManager;
	}


	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}


	/**
	 * Returns null until setPrefs is called; PushServiceTool reads PUSHINFO_ENABLE from it.
	 */
	public SharedPreferences getPrefs() {
		return prefs;
	}


	public void setPrefs(SharedPreferences prefs) {
		this.prefs = prefs;
	}


	public Intent getServiceIntent() {
		return serviceIntent;
	}


	public void setServiceIntent(Intent serviceIntent) {
		this.serviceIntent = serviceIntent;
	}


	/**
	 * Returns the stored list itself, and NotificationReceiver adds ids to it directly, so the
	 * list given to the setter must be mutable.
	 */
	public List<String> getReceivePushinfoList() {
		return receivePushinfoList;
	}


	public void setReceivePushinfoList(List<String> receivePushinfoList) {
		this.receivePushinfoList = receivePushinfoList;
	}


	public String getPushInfoSymbol() {
		return pushInfoSymbol;
	}


	public void setPushInfoSymbol(String pushInfoSymbol) {
		this.pushInfoSymbol = pushInfoSymbol;
	}


	public int getVersion3gCode() {
		return version3gCode;
	}


	public void setVersion3gCode(int version3gCode) {
		this.version3gCode = version3gCode;
	}


	public String getVersion3gName() {
		return version3gName;
	}


	public void setVersion3gName(String version3gName) {
		this.version3gName = version3gName;
	}


	public String getVersion3gUrl() {
		return version3gUrl;
	}


	public void setVersion3gUrl(String version3gUrl) {
		this.version3gUrl = version3gUrl;
	}


	public String getVersion3gDate() {
		return version3gDate;
	}


	public void setVersion3gDate(String version3gDate) {
		this.version3gDate = version3gDate;
	}


	public String getVersion3gNote() {
		return version3gNote;
	}


	public void setVersion3gNote(String version3gNote) {
		this.version3gNote = version3gNote;
	}


	public String getJsessionid() {
		return jsessionid;
	}


	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	
}
