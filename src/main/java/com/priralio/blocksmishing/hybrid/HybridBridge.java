/*
 * Exposes methods that JavaScript in a WebView calls, and turns each call into an activity launch,
 * a SharedPreferences write or a Message posted to the handler passed to the constructor. Messages
 * use the what codes 3048, 3049, 3050, 3051, 3053, 3057 and 5006. Most of them carry a
 * "callbackfunc" bundle entry naming the script function the handler should call back.
 * JavascriptInterface methods run on a WebView background thread, so UI work goes through the
 * handler, whose thread processes it. callAddNumPage saves its callback both in a field and in
 * preferences, and goToUrl later sends it as a 3049 message.
 */
package com.priralio.blocksmishing.hybrid;

import static com.priralio.blocksmishing.util.FlkLogger.logTrace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.priralio.blocksmishing.ui.GuideActivity;
import com.priralio.blocksmishing.ui.AddressBookUpdateActivity;
import com.priralio.blocksmishing.ui.SmishingNotiConfigActivity;
import com.priralio.blocksmishing.ui.ConfigActivity;
import com.priralio.blocksmishing.ui.oem.MessageListActivity;
import com.priralio.blocksmishing.ui.oem.BlockCallLogActivity;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.PreferenceUtil;

/**
 * - WebView브릿지쪽 처리
 */
public class HybridBridge {
	
	/**
	 * Used to start screens, including those opened for a result, which come back to this
	 * activity's onActivityResult.
	 */
	private Activity activity;
	private Handler handler;
	/**
	 * Application context, used for every preference read and write.
	 */
	private Context context;
	/**
	 * Written by callAddNumPage and read by goToUrl; goToUrl refills it from preferences when it
	 * is null or empty.
	 */
	private String callbackFunc;
	
	/**
	 * - 생성자
	 */
	public HybridBridge(Activity activity, Handler handler) {
		logTrace("CALL");
		this.activity = activity;
		context = activity.getApplicationContext();
		this.handler = handler;
	}
	
	/**
	 * - 토스트팝업 
	 */
	@JavascriptInterface
	public void callToastPopup(String msg, String callbackFunc) {
		logTrace("msg =>"+msg+", callbackFunc =>"+callbackFunc);
		// Code 3051 asks the handler to show msg as a toast and then call callbackFunc.
		Message message = handler.obtainMessage();
		message.what = 3051;
		Bundle mBundle = new Bundle();
		mBundle.putString("callbackfunc", callbackFunc);
		mBundle.putString("toast_msg", msg);
		message.setData(mBundle); 
		handler.sendMessage(message);
	}
	
	/**
	 * - 번호 추가 화면으로 이동
	 */
	@JavascriptInterface
	public void callAddNumPage(String ctn, String flag, String type, String addCnt, String callbackFunc) {
		logTrace("ctn =>"+ctn+", flag =>"+flag+", type =>"+type+", addCnt =>"+addCnt+", callbackFunc =>"+callbackFunc);
		this.callbackFunc = callbackFunc;
		PreferenceUtil.putSharedPreference(context, "CALLBACKFUNC", callbackFunc);
		// Integer.valueOf throws NumberFormatException when addCnt is null or not a number; by
		// then the callback has already been saved.
		PreferenceUtil.putSharedPreferenceInt(context, "ADDCOUNT", Integer.valueOf(addCnt));
		
		String MODEL = Build.MODEL;
		// The "msg" type opens the message list, and any other type, including null, opens the
		// call log; unsupported models get a 3051 toast instead of a screen.
		if("msg".equals(type)) {
			boolean result = false;
			if(MODEL.startsWith("CA")) result = true;
	
			if(!result) {
				if(null != flag && "allow".equals(flag)) {
					startMessageListAllowed();
				} else {
					startMessageListDenied();
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 3051;
				Bundle mBundle = new Bundle();
				mBundle.putString("callbackfunc", callbackFunc);
				mBundle.putString("toast_msg", "미지원 단말입니다.");
				message.setData(mBundle); 
				handler.sendMessage(message);
			}
		} else {
			boolean result = false;
			// SHV and SM models are rejected only for SHV-E230L and SHV-E270L, so for example
			// SM-G900 opens the call log; other models are rejected when they start with "CA".
			if(MODEL.startsWith("SHV") || MODEL.startsWith("SM")) {
				if(MODEL.equals("SHV-E230L") || MODEL.equals("SHV-E270L")) result = true;
			} else {
				if(MODEL.startsWith("CA")) result = true;
			}
			
			if(!result) {
				// A null flag, or any value other than "allow", opens the denied variant of the
				// list.
				if(null != flag && "allow".equals(flag)) {
					startCallLogAllowed();
				} else {
					startCallLogDenied();
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 3051;
				Bundle mBundle = new Bundle();
				mBundle.putString("callbackfunc", callbackFunc);
				mBundle.putString("toast_msg", "미지원 단말입니다.");
				message.setData(mBundle); 
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * All four launchers use request code 5005; only the target class and the boolean "type" extra
	 * differ between them.
	 */
	private void startMessageListAllowed() {
		logTrace("CALL");
		Intent intent	= new Intent(activity, MessageListActivity.class);
		intent.putExtra("type", true);
		activity.startActivityForResult(intent, 5005);
	}
	
	private void startCallLogAllowed() {
		logTrace("CALL");
		Intent intent	= new Intent(activity, BlockCallLogActivity.class);
		intent.putExtra("type", true);
		activity.startActivityForResult(intent, 5005);
	}
	
	private void startMessageListDenied() {
		logTrace("CALL");
		Intent intent	= new Intent(activity, MessageListActivity.class);
		intent.putExtra("type", false);
		activity.startActivityForResult(intent, 5005);
	}
	
	private void startCallLogDenied() {
		logTrace("CALL");
		Intent intent	= new Intent(activity, BlockCallLogActivity.class);
		intent.putExtra("type", false);
		activity.startActivityForResult(intent, 5005);
	}
	
	/**
	 * - 스미싱 알림 설정 화면으로 이동
	 */
	@JavascriptInterface
	public void callSmishingNotiConfPage() {
		logTrace("CALL");
		Intent intent = new Intent(activity, SmishingNotiConfigActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * - 백신 알림 설정 화면으로 이동
	 */
	@JavascriptInterface
	public void callVaccineNotiConfPage() {
		logTrace("CALL");
		Intent intent = new Intent(activity, ConfigActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * - 백신 다운로드 화면으로 이동
	 */
	@JavascriptInterface
	public void callVaccineAppDownPage() {
		logTrace("CALL");
		Intent intent = new Intent(activity, GuideActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * - 주소록 등록 화면으로 이동
	 */
	@JavascriptInterface
	public void callAddressRegPage(String ctn) {
		logTrace("CALL");
		// The number is passed through preferences under "CTN", not as an intent extra.
		PreferenceUtil.putSharedPreference(context, "CTN", ctn);
		Intent intent = new Intent(activity, AddressBookUpdateActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * - 클라이언트쪽 토큰 및 autologin 값 세팅
	 */
	@JavascriptInterface
	public void setLoginInfo(String ssokey, String autologin, String callbackFunc) {
		logTrace("autologin =>"+autologin+", callbackFunc =>"+callbackFunc);
		PreferenceUtil.putSharedPreference(context, "SSOKEY", ssokey);
		PreferenceUtil.putSharedPreference(context, "AUTOLOGIN", autologin);
		
		Message message = handler.obtainMessage();
		// Code 3049 passes only the callback name, after the login values are saved.
		message.what = 3049;
		Bundle mBundle = new Bundle();
		mBundle.putString("callbackfunc", callbackFunc);
		message.setData(mBundle); 
		handler.sendMessage(message);
	}
	
	/**
	 * - 기록 초기화
	 */
	@JavascriptInterface
	public void callHistoryClear(String callbackFunc) {
		logTrace("CALL");
		Message message = handler.obtainMessage();
		message.what = 3048;
		Bundle mBundle = new Bundle();
		mBundle.putString("callbackfunc", callbackFunc);
		message.setData(mBundle); 
		handler.sendMessage(message);
	}
	
	/**
	 * - 서버 공지 팝업 처리
	 */
	@JavascriptInterface
	public void getServerPopupStatus(String status) {
		// A non-numeric status throws NumberFormatException; only 0 posts 3050 (with no bundle),
		// and any other value does nothing.
		int popupstatus = Integer.valueOf(status);
		logTrace("status =>"+popupstatus);
		if(0 == popupstatus) {
			Message message = handler.obtainMessage();
			message.what = 3050;
			handler.sendMessage(message);
		}
	}
	
	@JavascriptInterface
	public void callCloseNotice(String callbackFunc) {
		logTrace("callbackFunc =>"+callbackFunc);
		Message message = handler.obtainMessage();
		message.what = 3053;
		Bundle mBundle = new Bundle();
		mBundle.putString("callbackfunc", callbackFunc);
		message.setData(mBundle); 
		handler.sendMessage(message);
	}
	
	/**
	 * - 네트워크 상태 체크
	 */
	@JavascriptInterface
	public void checkNetworkStatus(String callbackFunc) {
		logTrace("callbackFunc =>"+callbackFunc);
		Message message = handler.obtainMessage();
		// Code 5006 hands the network check to the handler, which calls callbackFunc with the
		// result.
		message.what = 5006;
		Bundle mBundle = new Bundle();
		mBundle.putString("callbackfunc", callbackFunc);
		message.setData(mBundle); 
		handler.sendMessage(message);
	}
	
	/**
	 * - OTP CODE 저장
	 */
	@JavascriptInterface
	public void setOTPCode(String otpcode) {
		// Only saved; no message is sent and there is no callback.
		PreferenceUtil.putSharedPreference(context, "OTP_CODE", otpcode);
	}
	
	/**
	 * - 저장된 콜백 함수를 핸들러로 전달
	 */
	public void goToUrl() {
		// When the field is empty, for example after a new bridge instance is created, the
		// callback saved by callAddNumPage is read from preferences; if that is also empty,
		// nothing is sent.
		if(null==callbackFunc || callbackFunc.length()<=0) {
			logTrace("CALL#############");
			callbackFunc = PreferenceUtil.getSharedPreference(context, "CALLBACKFUNC");
			if(null!=callbackFunc && callbackFunc.length()>0) {
				Message message = handler.obtainMessage();
				message.what = 3049;
				Bundle mBundle = new Bundle();
				mBundle.putString("callbackfunc", callbackFunc);
				message.setData(mBundle); 
				handler.sendMessage(message);
			} 
		} else {
			logTrace("CALL");
			Message message = handler.obtainMessage();
			message.what = 3049;
			Bundle mBundle = new Bundle();
			mBundle.putString("callbackfunc", callbackFunc);
			message.setData(mBundle); 
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Java => UUID 호출
	 */
	@JavascriptInterface
	public void getUUID(String callbackfunc) {
		logTrace("CALL byPassUUidURL");
		
		PreferenceUtil.getSPString(activity, "OTP", "");
		
		// AppUtils.getOrCreateUuid supplies the identifier that is sent back to the script.
		String Udid = AppUtils.getOrCreateUuid(activity);
		
		if(null!=callbackfunc && callbackfunc.length()>0){
			Message message = handler.obtainMessage();
			message.what = 3057;
			Bundle mBundle = new Bundle();

			// Unlike the other messages, the bundle holds a full call expression: callback
			// "onUuid" and UUID "abc" give "onUuid('abc')"; a null or empty callback sends
			// nothing.
			mBundle.putString("callbackfunc", callbackfunc+"('"+Udid+"')");
			message.setData(mBundle); 
			handler.sendMessage(message);
		}
	}
	
	private String buildLoginUrl(String strUrl, String serviceCd, String usimKey,
								String ctn, String returnUrl){
		Uri.Builder builder;


		logTrace("callbackFunc =>" + "url=" + strUrl + " cd=" + serviceCd +
				" icc=" + usimKey + " ctn=" +ctn+ " rt=" +returnUrl);

		// Keeps any query already in strUrl and appends five parameters in this order, with
		// serviceLoginType fixed at "1000"; Uri.Builder percent-encodes each value.
		builder = Uri.parse(strUrl).buildUpon()
				.appendQueryParameter("serviceCd", serviceCd)
				.appendQueryParameter("usimKey", usimKey)
				.appendQueryParameter("ctn", ctn)
				.appendQueryParameter("serviceLoginType", "1000")
				.appendQueryParameter("returnUrl",  returnUrl);



		return builder.build().toString();
	}

	/**
	 * OneId 로그인 URL 생성
	 */
	private String buildOneIdUrl(String strUrl, String serviceCd, String oneidMbrNo,
									   String oneidEmailAddr, String returnUrl){
		Uri.Builder builder;

		logTrace("callbackFunc =>" + "url=" + strUrl + " cd=" + serviceCd +
				" mno=" + oneidMbrNo + " addr=" +oneidEmailAddr+ " rt=" +returnUrl);

		// Same construction as buildLoginUrl, but it sends OneId member number and email address
		// in place of usimKey and ctn.
		builder = Uri.parse(strUrl).buildUpon()
				.appendQueryParameter("serviceCd", serviceCd)
				.appendQueryParameter("oneidMbrNo", oneidMbrNo)
				.appendQueryParameter("oneidEmailAddr", oneidEmailAddr)
				.appendQueryParameter("serviceLoginType", "1000")
				.appendQueryParameter("returnUrl",  returnUrl);



		return builder.build().toString();
	}
}
