/*
 * Sends requests to a fixed service host and returns the parsed JSON replies. login, register,
 * version and config each build a URL from a base path plus the key and the application's domain
 * and langid. Each POSTs the URL with its own DefaultHttpClient, reads the body as UTF-8 and
 * parses it as one JSON object. Any failure is printed and an empty JSONObject is returned. The
 * calls block on the network. sendMemberAccount passes an account name into every open
 * MainActivity's web view.
 */
package com.minotec.client3g.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.minotec.client3g.wwwkerongcom.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 *  连接服务器获得数据
 */
public class DataTool {
	
	private final String LICENSEKEY = "YOUR_LICENSE_KEY";
	
	private final String serviceDomain = "https://service.example";
	
	
	/**
	 * 登录url
	 */
	private final String loginUrl = serviceDomain+"/front/app/appMemberAction.do?action=login";
	
	/**
	 * 注册url
	 */
	private final String registerUrl = serviceDomain+"/front/app/appMemberAction.do?action=register";
	
	
	/**
	 * 版本信息
	 */
	private final String versionUrl  = serviceDomain+"/front/app/appVersionAction.do?";
	
	/**
	 * 网站的机本信息
	 */
	private final String configUrl  = serviceDomain+"/front/app/appDataAction.do?";
	
	
	/**
	 * Set once in the constructor; domain and langid are read from it on every request, so later
	 * changes to them apply to the next call.
	 */
	private DataApplication dataApplication = null;
	
	
	public DataTool(Context context){
		dataApplication = (DataApplication)context.getApplicationContext();
	}
	
	
	/**
	 * The URL carries key, domain and langid, while account and password travel in the
	 * form-encoded body built by credentialsEntity.
	 */
	public JSONObject login(String account,String password){
		StringBuffer buf = new StringBuffer();
		buf.append(loginUrl)
		   .append("&key=").append(LICENSEKEY)
		   .append("&domain=").append(dataApplication.getDomain())
		   .append("&langid=").append(dataApplication.getLangid());
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(buf.toString());
		HttpResponse response = null;
        //获得HttpContext
        HttpContext localContext = new BasicHttpContext();
        
        // This empty object is what callers get when the request, the read or the parse fails.
        JSONObject json = new JSONObject();
	    try {
	    	// login passes null for mobile, so its body holds only account and password.
	    	httpPost.setEntity(credentialsEntity(account, password, null));
	    	//取得HttpResponse
			response = httpClient.execute(httpPost,localContext);
			// The body is decoded as UTF-8 whatever charset the response declares.
			String resultStr = EntityUtils.toString(response.getEntity(),"utf-8");
			JSONTokener jsonParser = new JSONTokener(resultStr);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			json = (JSONObject) jsonParser.nextValue();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether the call succeeded or threw, releasing this call's connections; no
			// client is reused between calls.
			httpClient.getConnectionManager().shutdown();
		}
		
		return json;
	}
	
	
	/**
	 * Same flow as login, but mobile is added to the body and note to the URL.
	 */
	public JSONObject register(String account,String password,String mobile,String note){
		StringBuffer buf = new StringBuffer();
		// Only note is encoded with Uri.encode, so a note of "a b" is sent as "a%20b".
		buf.append(registerUrl)
		   .append("&key=").append(LICENSEKEY)
		   .append("&domain=").append(dataApplication.getDomain())
		   .append("&langid=").append(dataApplication.getLangid())
		   .append("&note=").append(Uri.encode(note));
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(buf.toString());
		HttpResponse response = null;
        //获得HttpContext
        HttpContext localContext = new BasicHttpContext();
        
        JSONObject json = new JSONObject();
	    try {
	    	httpPost.setEntity(credentialsEntity(account, password, mobile));
	    	//取得HttpResponse
			response = httpClient.execute(httpPost,localContext);
			String resultStr = EntityUtils.toString(response.getEntity(),"utf-8");
			JSONTokener jsonParser = new JSONTokener(resultStr);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			json = (JSONObject) jsonParser.nextValue();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return json;
	}
	
	
	/**
	 * Sends no body; every parameter is in the URL.
	 */
	public JSONObject version(){
		StringBuffer buf = new StringBuffer();
		// versionUrl already ends in "?", so the first parameter starts without "&"; type=0 is
		// always sent.
		buf.append(versionUrl)
		   .append("key=").append(LICENSEKEY)
		   .append("&domain=").append(dataApplication.getDomain())
		   .append("&langid=").append(dataApplication.getLangid())
		   .append("&type=0");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(buf.toString());
		HttpResponse response = null;
        //获得HttpContext
        HttpContext localContext = new BasicHttpContext();
        
        JSONObject json = new JSONObject();
	    try {
	    	//取得HttpResponse
			response = httpClient.execute(httpPost,localContext);
			String resultStr = EntityUtils.toString(response.getEntity(),"utf-8");
			JSONTokener jsonParser = new JSONTokener(resultStr);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			json = (JSONObject) jsonParser.nextValue();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return json;
	}
	
	
	/**
	 * Same flow as version, asking with system=basic.
	 */
	public JSONObject config(){
		StringBuffer buf = new StringBuffer();
		buf.append(configUrl)
		   .append("key=").append(LICENSEKEY)
		   .append("&domain=").append(dataApplication.getDomain())
		   .append("&langid=").append(dataApplication.getLangid())
		   .append("&system=basic");
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(buf.toString());
		HttpResponse response = null;
        //获得HttpContext
        HttpContext localContext = new BasicHttpContext();
        
        JSONObject json = new JSONObject();
	    try {
	    	//取得HttpResponse
			response = httpClient.execute(httpPost,localContext);
			String resultStr = EntityUtils.toString(response.getEntity(),"utf-8");
			JSONTokener jsonParser = new JSONTokener(resultStr);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			json = (JSONObject) jsonParser.nextValue();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return json;
	}
	
	
	/**
	 * Builds a UTF-8 form body of account and password, adding mobile only when it is not null.
	 */
	private UrlEncodedFormEntity credentialsEntity(String account, String password, String mobile) throws java.io.UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("password", password));
		if (mobile != null) {
			params.add(new BasicNameValuePair("mobile", mobile));
		}
		return new UrlEncodedFormEntity(params, "utf-8");
	}
	
	
	/**
	 * 将登陆账号返回到登陆界面中
	 */
	public void sendMemberAccount(String account){
		// Every listed activity is checked, so each open MainActivity receives the account.
		for(Activity activity : Activities.getInstance().getActivities()){
			String fullClassName = activity.getComponentName().getClassName();
			// Compares the simple class name only; "com.example.MainActivity" reduces to
			// "MainActivity".
			String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			if ("MainActivity".equals(className)) {
				// JSONObject.quote wraps the account in double quotes and escapes quotes,
				// backslashes and control characters, so a"b becomes "a\"b" and cannot end the
				// JavaScript string argument.
				MainActivity main = (MainActivity) activity;
				// 账号作为转义后的JS字符串传入
				main.appView.loadUrl("javascript:saveUsername("+JSONObject.quote(account)+")");
			}
		}
	}
}
