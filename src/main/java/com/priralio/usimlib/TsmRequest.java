/*
 * Builds request messages held as a JSON object whose reqType field names the operation; the T_
 * constants list the accepted names. Four static predicates sort an operation name into proxy,
 * open, wallet and embedded sets by exact string match. Parceling comes from TsmMsg, which carries
 * only the JSON text.
 */
package com.priralio.usimlib;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;

/**
 * TSM Agent를 통해 TSM 자원사용(서비스)을 위한 요청 클래스
 */
public class TsmRequest extends TsmMsg {

	final public static String T_issueApplet = "issueApplet";
	final public static String T_deleteApplet = "deleteApplet";
	final public static String T_lockApplet = "lockApplet";
	final public static String T_unlockApplet = "unlockApplet";
	final public static String T_enableApplet = "enableApplet";
	final public static String T_blockApplet = "blockApplet";
	final public static String T_setPpse = "setPpse";
	final public static String T_setConfigDf = "setConfigDf";
	final public static String T_setCreditMaincard = "setCreditMaincard";
	final public static String T_setTransportMaincard = "setTransportMaincard";
	final public static String T_lockTransportCard = "lockTransportCard";

	final public static String T_appletVersion = "appletVersion";
	final public static String T_appletInfo = "appletInfo";
	final public static String T_issuedList = "issuedList";	
	final public static String T_appletStatus = "appletStatus";
	final public static String T_creditCardList = "creditCardList";
	final public static String T_transportCardList = "transportCardList";
	final public static String T_registerPerso = "registerPerso";
	/**
	 * The value is the text spInfomation, not the constant's name, and callers must send it
	 * exactly.
	 */
	final public static String T_spInfo = "spInfomation";
	final public static String T_uiccId = "uiccId";
	final public static String T_usimInfo = "usimInfo";
	final public static String T_isMnoUser = "isMnoUser";

	final public static String T_serviceList = "serviceList";
	final public static String T_banner = "banner";
	final public static String T_image = "serviceImage";
	final public static String T_appInstallInfo = "serviceAppInstallInfo";


	/**
	 * This is a plain field outside the JSON body, so writeToParcel does not carry it and a copy
	 * rebuilt from a parcel starts false.
	 */
	public boolean isInnerRequest;

	public static final Parcelable.Creator<TsmRequest> CREATOR = new Parcelable.Creator<TsmRequest>() {
		@Override
		public TsmRequest createFromParcel(Parcel in) {
			try {
				return new TsmRequest(in);
			} catch (JSONException e) {
				e.printStackTrace();
		    	return null;
			}
		}
		@Override
		public TsmRequest[] newArray(int size) {
			return new TsmRequest[size];
		}
	};

	TsmRequest(Parcel in) throws JSONException {
		super(in);
	}

	/**
	 * reqType is the only key set here; callers add other keys with the inherited put methods. A
	 * JSONException is only logged and leaves reqType absent.
	 */
	public TsmRequest(String reqType) {
		try {
			put("reqType", reqType);
		} catch (JSONException e) {
			TsmUtil.loge("TsmRequest", "TsmRequest", e);
		}
	}

	/**
	 * When reqType is absent getString throws, the exception is logged, and null is returned.
	 */
	public String getType() {
		try {
			return getString("reqType");
		} catch (JSONException e) {
			TsmUtil.loge("TsmRequest", "getType", e);
			return null;
		}
	}

	/**
	 * Eleven names; every name in isEmbeddedApi is also here, while blockApplet, setPpse and
	 * setCreditMaincard appear only here. apiName must be non-null.
	 */
	public static boolean isProxyApi(String apiName) {
		return apiName.equals(T_issueApplet) ||
				apiName.equals(T_deleteApplet) ||
				apiName.equals(T_lockApplet) ||
				apiName.equals(T_unlockApplet) ||
				apiName.equals(T_enableApplet) ||
				apiName.equals(T_blockApplet) ||
				apiName.equals(T_setPpse) ||
				apiName.equals(T_setCreditMaincard) ||
				apiName.equals(T_setTransportMaincard) ||
				apiName.equals(T_setConfigDf) ||
				apiName.equals(T_lockTransportCard);
	}

	/**
	 * Ten names, none of them in the proxy set; T_spInfo belongs to the wallet set, not this one.
	 */
	public static boolean isOpenApi(String apiName) {
		return  apiName.equals(T_isMnoUser) ||
				apiName.equals(T_uiccId) ||
				apiName.equals(T_usimInfo) ||
				apiName.equals(T_appletInfo) ||
				apiName.equals(T_appletVersion) ||
				apiName.equals(T_issuedList) ||
				apiName.equals(T_appletStatus) ||
				apiName.equals(T_creditCardList) ||
				apiName.equals(T_transportCardList) ||
				apiName.equals(T_registerPerso);
	}

	/**
	 * Five names, none shared with the proxy or open sets, so a name matches at most one of
	 * isProxyApi, isOpenApi and isWalletApi.
	 */
	public static boolean isWalletApi(String apiName) {
		return  apiName.equals(T_serviceList) ||
				apiName.equals(T_spInfo) ||
				apiName.equals(T_banner) ||
				apiName.equals(T_image) ||
				apiName.equals(T_appInstallInfo);
	}

	/**
	 * Eight names, all also in isProxyApi, so a true result here implies isProxyApi is true.
	 */
	public static boolean isEmbeddedApi(String apiName) {
		return apiName.equals(T_issueApplet) ||
				apiName.equals(T_deleteApplet) ||
				apiName.equals(T_lockApplet) ||
				apiName.equals(T_unlockApplet) ||
				apiName.equals(T_enableApplet) ||
				apiName.equals(T_setTransportMaincard) ||
				apiName.equals(T_setConfigDf) ||
				apiName.equals(T_lockTransportCard);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
