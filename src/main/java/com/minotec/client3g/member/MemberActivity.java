/*
 * Base for member screens that holds at most one progress dialog; it is indeterminate and cannot
 * be cancelled, and subclasses open and close it around slow work.
 */
package com.minotec.client3g.member;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 会员界面的基类，提供等待提示框
 */
public class MemberActivity extends Activity {

	private ProgressDialog progressDialog = null;

	public void showProgressDialog(String message) {
		progressDialog = ProgressDialog.show(this, null, message, true, false);
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
