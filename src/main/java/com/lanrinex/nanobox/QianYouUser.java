/*
 * Exposes the QianYouSDK singleton through NaNoUserAdapter. Building an instance starts the
 * channel SDK with NaNoSDK's parameters, and each supported call forwards to QianYouSDK with the
 * Activity given to the constructor.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class QianYouUser extends NaNoUserAdapter {
	private Activity mActivity;
	
	public QianYouUser(Activity context) {
		mActivity = context;
		QianYouSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
	}
	
	
	/**
	 * isSupportMethod matches these names exactly and case-sensitively; any other name gives
	 * false.
	 */
	private String[] supportMethodStrings ={"login","logout","exit","submitExtraData"};
	
	@Override
	public boolean isSupportMethod(String methodName) {
		for(String method: supportMethodStrings){
			if(method.equals(methodName)){
				return true;
			}
		}
		return false;
	}
	@Override
	public void login() {
		QianYouSDK.getInstance().login(mActivity);
	}

	@Override
	public void logout() {
		QianYouSDK.getInstance().logout(mActivity);
	}

	@Override
	public void exit() {
		QianYouSDK.getInstance().exitSDK(mActivity);
	}
	
	@Override
	public void submitExtraData(UserExtraData extraData) {
		QianYouSDK.getInstance().submitExtraData(mActivity, extraData);
	}
}
