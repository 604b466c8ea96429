/*
 * Adapts the QYManager channel SDK to NaNoSDK. initSDK starts QYManager with a listener that turns
 * its init, login, logout and exit callbacks into NaNoSDK calls, and registers an
 * ActivityCallbackAdapter that forwards lifecycle events to QYManager. A single instance tracks
 * progress in an SDKState, which login and pay check through isInited before calling QYManager.
 * pay and submitExtraData copy NaNo parameter objects into QYManager entity types. login, pay,
 * submitExtraData and exitSDK log exceptions instead of throwing them.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;
import com.pgame.sdkall.QYManager;
import com.pgame.sdkall.entity.CallbackInfo;
import com.pgame.sdkall.entity.QYPayInfo;
import com.pgame.sdkall.entity.RoleInfos;
import com.pgame.sdkall.entity.SdkInitInfo;
import com.pgame.sdkall.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class QianYouSDK {

	/**
	 * Declaration order matters: isInited compares ordinals, so every state from StateInited on
	 * counts as initialized.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	private static QianYouSDK instance;
	/**
	 * Starts at StateDefault and is moved forward by the init and login callbacks and by login();
	 * the methods shown never move it back.
	 */
	private SDKState state;
	
	private QianYouSDK(){
		state = SDKState.StateDefault;
	}

	/**
	 * Created lazily on first call and kept for the process.
	 */
	public static QianYouSDK getInstance() {
		if (instance == null)
			instance = new QianYouSDK();
		return instance;
	}

	private void parseSDKParams(SDKParams params) {
	}
	
	/**
	 * QYManager is started first with NaNoSDK's current activity, then the lifecycle adapter is
	 * registered; every forwarded event again passes NaNoSDK's activity at the time of the call.
	 */
	public void initSDK(SDKParams params){
		parseSDKParams(params);
		initSDK(NaNoSDK.getInstance().getActivity());
		NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent intent) {
				super.onActivityResult(requestCode, resultCode, intent);
				QYManager.getInstace().onActivityResult(NaNoSDK.getInstance().getActivity(),requestCode,resultCode,intent);
			}
			@Override
			public void onCreate(Bundle bundle) {
			}
			@Override
			public void onStart() {
				super.onStart();
				QYManager.getInstace().onStart(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onPause() {
				super.onPause();
				QYManager.getInstace().onPause(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onResume() {
				super.onResume();
				QYManager.getInstace().onResume(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				QYManager.getInstace().onNewIntent(NaNoSDK.getInstance().getActivity(),intent);
			}
			@Override
			public void onStop() {
				super.onStop();
				QYManager.getInstace().onStop(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onDestroy() {
				super.onDestroy();
				// Destroy is the one forwarded event that passes no activity to QYManager.
				QYManager.getInstace().sdkDestroy();
			}
			@Override
			public void onRestart() {
				super.onRestart();
				QYManager.getInstace().onReStart(NaNoSDK.getInstance().getActivity());
			}
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
			}
			@Override
			public void onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
			}
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);
			}
			@Override
			public void onRequestPermissionResult(int requestCode,
					String[] permissions, int[] grantResults) {
				super.onRequestPermissionResult(requestCode, permissions, grantResults);
			}
		});
	}
	
	/**
	 * 初始化
	 * **/
	private void initSDK(Activity mActivity) {
		
		NaNoLog.d("NaNoSDK", "执行了初始化");
		SdkInitInfo sdkinf = new SdkInitInfo();
		sdkinf.setmCtx(mActivity);
		
		// The listener keeps this singleton's state in step with QYManager: init success moves it
		// to StateInited, and login success to StateLogined.
		QYManager.getInstace().init(sdkinf, new SDKListener() {
					
					@Override
					public void onPay(int statusCode) {
					
					}

					@Override
					public void onLogout(int statusCode) {
						// Only status 0 is passed on; any other logout status is dropped.
						if(statusCode == 0)
							NaNoSDK.getInstance().onLogout();
					}

					@Override
					public void onLogin(Object data, int statusCode) {
						if (statusCode == 0) {
							// On success the data object is cast to CallbackInfo, and its userId
							// and sign become the token's user id and access token.
							CallbackInfo callbackInfo=(CallbackInfo)data;
							String openid = callbackInfo.userId;
							String platformid = callbackInfo.platformId;
							String time = callbackInfo.timestamp;
							String token = callbackInfo.sign;
														
							state = SDKState.StateLogined;
							VerifyToken accessToken = new VerifyToken();
							accessToken.setUserId(String.valueOf(openid));// 设置用户标识
							accessToken.setAccessToken(token);// 用户的验证标识
							// 拓展数据：时间戳和平台标识
							JSONObject ext = new JSONObject();
							try {
								ext.put("timestamp", time);
								ext.put("platfromId", platformid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							accessToken.setExtraData(ext + "");
							
							NaNoSDK.getInstance().onLoginResult(accessToken);
						} else {
							// Any non-zero login status is reported to NaNoSDK with the message
							// below, and the state stays at StateLogin.
							NaNoSDK.getInstance().onResult(5, " sdk login fail");
						}
					}

					@Override
					public void onInit(int statusCode) {
						// A failed init leaves the state unchanged, so later login and pay calls
						// are refused by isInited.
						if (statusCode == 0) {
							state = SDKState.StateInited;
							NaNoSDK.getInstance().onResult(1, " sdk init success");
						} else {
							NaNoSDK.getInstance().onResult(2, " sdk init fail");
						}
					}

					@Override
					public void onExit(int statusCode) {
						if(statusCode == 0){
							// A confirmed exit finishes NaNoSDK's activity and then ends the whole
							// process with System.exit.
							NaNoSDK.getInstance().getActivity().finish();
							System.exit(0);
						}
					}
				});
	}

	/**
	 * 检查是否已初始化及网络是否可用，然后进行登录
	 * **/
	public void login(Activity mActivity) {
		// Login is refused until init has succeeded, then refused while the network is down; both
		// cases report to NaNoSDK and leave the state unchanged.
		if (!isInited()) {
			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}
		if (!SDKTools.isNetworkAvaiable(mActivity)) {
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		// Set before the QYManager call, so the state is StateLogin even if that call throws.
		state = SDKState.StateLogin;
		// 登录
		try {
			QYManager.getInstace().login();
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * 登出账号
	 * **/
	public void logout(Activity mActivity) {
		QYManager.getInstace().logout();
	}
	
	/**
	 * 启动支付
	 * **/
	public void pay(Activity mActivity, PayParams payParams) {
		// A null payParams returns quietly, before the init and network checks can report
		// anything.
		if (payParams == null)
			return;

		if (!isInited()) {
			NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}
		if (!SDKTools.isNetworkAvaiable(mActivity)) {
			NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
		try {
			// The channel parameters must be a JSON string; if they are not, the exception is
			// logged below and no payment starts.
			JSONObject channelParams = new JSONObject(payParams.getChannelPayParams());
			NaNoLog.i("回调地址："+channelParams.optString("NaNo_NOTIFY_URL"));
			final QYPayInfo payInfo = new QYPayInfo();
			payInfo.setCpOrderId(payParams.getOrderNo());// 游戏订单号
			payInfo.setRoleId(payParams.getRoleId());//游戏角色ID
			payInfo.setRoleName(payParams.getRoleName());//游戏角色名
			// The game order number fills the order id, the callback string and the extra string.
			payInfo.setCallBackStr(payParams.getOrderNo());//自定义参数
			payInfo.setProductId(payParams.getProductId());//商品id
			// Integer division drops any remainder: a price of 650 sends 6, and 99 sends 0.
			payInfo.setMoney(payParams.getPrice()/100);//金额
			// optString gives "" when the key is absent, so the payment is still sent with an
			// empty notice URL.
			payInfo.setNoticeUrl(channelParams.optString("NaNo_NOTIFY_URL"));//回调地址
			payInfo.setPayType(1);//支付类型
			payInfo.setMoreCharge(0);//是否多档计费
			payInfo.setProductName(payParams.getProductName());//商品名
			payInfo.setRate(10);//兑换比例
			payInfo.setGameGold(payParams.getProductName());//货币名称
			payInfo.setExStr(payParams.getOrderNo());
			QYManager.getInstace().pay(payInfo);
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * 上传游戏角色信息（创建角色、等级提升、登录游戏）
	 * **/
	public void submitExtraData(Activity mActivity, UserExtraData extraData) {

		try {
			RoleInfos mRoleInfos = new RoleInfos();
			mRoleInfos.setRoleId(extraData.getRoleID());
			mRoleInfos.setRoleLevel(extraData.getRoleLevel());
			mRoleInfos.setServerId(extraData.getServerID()+"");
			mRoleInfos.setRoleName(extraData.getRoleName());
			mRoleInfos.setServerName(extraData.getServerName());
			mRoleInfos.setCreateRoleTime(extraData.getRoleCreateTime() + "");// 角色创建时间
			mRoleInfos.setBalance(extraData.getMoneyNum() + "");// 玩家金额
			mRoleInfos.setPartyName("无帮派");// 工会，帮派
			mRoleInfos.setRoleUpLevelTime(extraData.getRoleLevelUpTime() + "");// 用户升级时间
			// dataType 3 sends infoType 1, 2 sends 0 and 4 sends 2; any other dataType builds the
			// RoleInfos and sends nothing.
			if (extraData.getDataType() == 3) {
				// 上传创建角色
				mRoleInfos.setInfoType(1);
				QYManager.getInstace().sdkRoleInfo(mRoleInfos);
			} else if (extraData.getDataType() == 2) {
				// 上传升级角色
				mRoleInfos.setInfoType(0);
				QYManager.getInstace().sdkRoleInfo(mRoleInfos);
			} else if (extraData.getDataType() == 4) {
				// 登录游戏的时候上传角色信息
				mRoleInfos.setInfoType(2);
				QYManager.getInstace().sdkRoleInfo(mRoleInfos);
			}
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}
	
	/**
	 * 退出
	 * **/
	public void exitSDK(Activity mActivity) {
		try {
			QYManager.getInstace().sdkExit();
		} catch (Exception e) {
			NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
		}
	}

	
	/**
	 * 检查是否初始化
	 * **/
	private boolean isInited() {
		// True for StateInited, StateLogin and StateLogined.
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
}
