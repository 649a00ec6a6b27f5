/*
 * Client-side bridge to a bound remote service that manages applets on the UICC and reads card
 * data over logical channels. connectToService binds to the service by explicit class name. Once
 * bound, a listener stub is registered and the returned mRegId goes with every later call. Request
 * methods fill one shared TsmRequest (mReq) and start it, one at a time as tracked by
 * isRequesting. Results and progress come back on binder threads through the stub, which posts
 * them to mHandler so that listeners run on the handler's thread. The card readers open a channel,
 * exchange APDUs, parse the responses into JSONObject results and close the channel in a finally
 * block.
 */
package com.priralio.usimlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.priralio.tsmproxy.ITsmClientService;
import com.priralio.tsmproxy.ITsmClientServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds its own binding and registration; only mSubscriptionId is static and so
 * shared by every instance in the process.
 */
public class TsmClient {
    /**
     * These are the return values of getUICCState; UICC_STATE_CODE_UNUSABLE is also what it
     * returns when the remote call throws.
     */
    public static final int UICC_STATE_CODE_USABLE = 3000;				// UICC 사용가능 상태
    public static final int UICC_STATE_CODE_UNUSABLE = 3001;			// UICC 사용불가능 상태
    public static final int UICC_STATE_CODE_REBOOT = 3002;

    /**
     * These are agent state codes; requestAgentState and requestAgentStateWithUI return
     * STATE_CODE_UNUSABLE when their remote call fails for any reason.
     */
    public static final int STATE_CODE_USABLE = 2000;             // UICC 사용가능 상태
    public static final int STATE_CODE_UNUSABLE = 2001;           // UICC 사용불가능 상태
    public static final int STATE_CODE_WAITING = 2002;            // 대기 상태
    public static final int STATE_CODE_REQUIRE_REBOOT = 2003;
    public static final int STATE_CODE_UNUSABLE_FROM_SERVER = 2004; 	// 서버로부터 접촉 차단/거절을 위한 상태
    public static final int STATE_CODE_SMSGW_SMSC_UNSUPPORTED = 2006; //SMSGW를 통한 중계 시 SMSC가 중계를 지원하지 않음
    public static final int STATE_CODE_USIM_REMOUNT = 2007;		    // USIM 재장착 필요.

    /**
     * setIssueType accepts only these two values. The field starts as ISSUE_TYPE_REAL (0), and
     * only ISSUE_TYPE_TEST makes the request builders send isTest as "Y".
     */
    public static final int ISSUE_TYPE_REAL = 0;
    public static final int ISSUE_TYPE_TEST = 1;

    /**
     * Used to bind the service and to query TelephonyManager for the line number and SIM serial;
     * the package name goes into every request's tsm_agent value.
     */
    Context mContext;
    String mPkgName;

    /**
     * Set in onServiceConnected and cleared on disconnect; the null check at the top of most
     * public methods turns calls made before binding completes into IllegalStateException.
     */
    ITsmClientService mService;
    ServiceConnection mConnection;
    /**
     * Registered with the service on connect; its callbacks arrive on binder threads and only
     * forward data to mHandler.
     */
    ITsmClientServiceListener.Stub mServiceListenerStub;

    /**
     * These credentials are read when a request is built, so a change takes effect from the next
     * request on; a null value ends up as the text "null" inside tsm_agent through string
     * concatenation.
     */
    String mClientId;
    String mAppKey;
    String mUiccIdEncKey;
    String mCommonApiAuthKey;
    /**
     * Sent to the service right after registration and again by setServerType, so a value set
     * before connecting still reaches the service.
     */
    int mServerType;
    /**
     * Forwarded to the service only by setServerAddr while a binding exists.
     */
    String mServerAddr;
    int mIssueType;
    /**
     * Returned by registerClient; every service call passes it so that the service can tell this
     * client's requests and channel apart.
     */
    int mRegId;
    /**
     * Holds the request being built or running; each request method replaces it, the
     * MSG_REQUEST_STOPPED handler reports it with the response, and disconnectFromService clears
     * it.
     */
    TsmRequest mReq;
    /**
     * True from the moment startRequest hands a request to the service until the
     * MSG_REQUEST_STOPPED message is handled; startRequest refuses to start another while it is
     * set.
     */
    boolean isRequesting;

    /**
     * Because this is static, setSubscriptionId on one instance changes the subscription that
     * getCtn uses for all instances; -1 means none was chosen and the default TelephonyManager is
     * used.
     */
    static int mSubscriptionId = -1;

    /**
     * Each listener is optional; the handler checks for null before every call and drops the event
     * when no listener is set.
     */
    AgentStateListener mAgentStateListener;
    TsmClientConnectListener mConnectListener;
    TsmClientRequestListener mRequestListener;
    CommonApiRequestListener mCommonApiListener;

    /**
     * Message codes from the stub to mHandler. Each stub callback posts exactly one of them, and
     * msg.obj carries the payload where there is one: a JSONObject, a TsmResponse, a boxed Integer
     * or a String, depending on the code.
     */
    final static int MSG_SESERVICE_CONNECTED = 1;
    final static int MSG_PROGRESS_UPDATE = 2;
    final static int MSG_REQUEST_STOPPED = 3;

    final static int MSG_AGENT_STATE = 4;
    final static int MSG_ARAM_PROGRESS_UPDATE = 5;

    final static int MSG_COMMON_API_REQUEST_DEVICE_ID = 6;
    final static int MSG_COMMON_API_REQUEST_IMEI = 7;
    final static int MSG_COMMON_API_REQUEST_MEID = 8;
    final static int MSG_COMMON_API_REQUEST_SIM_SERIAL_NUMBER = 9;
    final static int MSG_COMMON_API_REQUEST_SUBSCRIBER_ID = 10;
    final static int MSG_COMMON_API_REQUEST_SERIAL = 11;
    final static int MSG_COMMON_API_REQUEST_ERROR = 12;
    final static int MSG_COMMON_API_REQUEST_ICCID = 13;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * TsmClient. The object must therefore be built on a thread with a Looper, such as the main
     * thread, and all listener callbacks then run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SESERVICE_CONNECTED:
                if (mConnectListener != null) {
                    mConnectListener.onServiceConnected();
                }
                break;

            case MSG_PROGRESS_UPDATE:
                if (mRequestListener != null) {
                    mRequestListener.onProgressChanged((JSONObject) msg.obj);
                }
                break;

            case MSG_REQUEST_STOPPED:
                // Cleared before the listener check, so that a new request can start even when no
                // request listener is set.
                isRequesting = false;
                if (mRequestListener != null) {
                    // mReq is read when the message is delivered, so the listener gets whichever
                    // request object the last request method stored, paired with the service's
                    // response.
                    TsmResponse res = (TsmResponse) msg.obj;
                    TsmUtil.logd("UsimLib", "mReq = " + mReq + ", res = " + res);
                    mRequestListener.onRequestStopped(mReq, res);
                }
                break;

                case MSG_AGENT_STATE:
                    if (mAgentStateListener != null) {
                    	// The stub boxed the int state into an Integer so that it can travel in
                    	// msg.obj; it is unboxed here before it reaches the listener.
                    	int state = ((Integer)msg.obj).intValue();
                        mAgentStateListener.onRequestState(state);
                    }
                    break;

                // Progress during agent state checks goes to the state listener rather than the
                // request listener; the JSONObject has the keys progress and msg.
                case MSG_ARAM_PROGRESS_UPDATE:
                    if (mAgentStateListener != null) {
                        mAgentStateListener.onProgressChanged((JSONObject) msg.obj);
                    }
                    break;

                // Each common API case below delivers the String that the service returned for the
                // matching requestX call; failures of those calls arrive through
                // MSG_COMMON_API_REQUEST_ERROR instead.
                case MSG_COMMON_API_REQUEST_DEVICE_ID:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestDeviceId((String) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_IMEI:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestImei((String) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_MEID:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestMeid((String) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_SIM_SERIAL_NUMBER:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestSimSerialNumber((String) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_SUBSCRIBER_ID:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestSubscriberId((String) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_SERIAL:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestSerial((String) msg.obj);
                    }
                }
                break;

                // The JSONObject holds errorCode, errorMsg and reqType exactly as the service
                // passed them to the stub's onError.
                case MSG_COMMON_API_REQUEST_ERROR:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onError((JSONObject) msg.obj);
                    }
                }
                break;

                case MSG_COMMON_API_REQUEST_ICCID:
                {
                    if (mCommonApiListener != null) {
                        mCommonApiListener.onRequestIccId((String) msg.obj);
                    }
                }
                break;

                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Only sets up the listener stub and the ServiceConnection; nothing is bound until
     * connectToService is called.
     */
    public TsmClient(Context context) {
        mContext = context;
        mPkgName = context.getPackageName();
        TsmUtil.logd("UsimLib", "pkgName: " + mPkgName);

        // Every callback only repackages its arguments and posts a message, which keeps listener
        // code off the binder threads.
        mServiceListenerStub = new ITsmClientServiceListener.Stub() {
            @Override
            public void onSEServiceConnected() throws RemoteException {
                // The connect listener learns of the connection only through this callback from
                // the service, not directly from ServiceConnection.onServiceConnected below.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SESERVICE_CONNECTED));
            }

            @Override
            public void onProgressChanged(String progress, String message) throws RemoteException {
                // progress and message are wrapped in one JSONObject under the keys progress and
                // msg, the same shape that onAgentStateProgressChanged builds.
                TsmUtil.logd("UsimLib", "onProgressChanged");
                try {
                    JSONObject json = new JSONObject();
                    json.put("progress", progress);
                    json.put("msg", message);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_PROGRESS_UPDATE, json));
                } catch (JSONException e) {
                    // If building the JSON fails, the update is only logged and no message is
                    // posted.
                    TsmUtil.loge("UsimLib", "onProgressChanged, e: " + e.getMessage(), e);
                }
            }

            @Override
            public void onRequestStopped(TsmResponse res) {
                // The TsmResponse is passed on as is; isRequesting is cleared when the handler
                // processes this message.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST_STOPPED, res));
            }

            @Override
            public void onRequestState(int state) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_AGENT_STATE, Integer.valueOf(state)));
            }

            @Override
            public void onAgentStateProgressChanged(String progress, String message) throws RemoteException {
                // Builds the same JSON shape as onProgressChanged, but posts it as
                // MSG_ARAM_PROGRESS_UPDATE, so it goes to the agent state listener.
                try {
                    JSONObject json = new JSONObject();
                    json.put("progress", progress);
                    json.put("msg", message);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_ARAM_PROGRESS_UPDATE, json));
                } catch (Exception e) {
                    TsmUtil.loge("UsimLib", "onAgentStateProgressChanged, e: " + e.getMessage(), e);
                }
            }

            @Override
            public void onRequestDeviceId(String deviceId) throws RemoteException {
                // Each identifier callback from here on forwards one String result under its own
                // message code.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_DEVICE_ID, deviceId));
            }

            @Override
            public void onRequestImei(String imei) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_IMEI, imei));
            }

            @Override
            public void onRequestMeid(String meid) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_MEID, meid));
            }

            @Override
            public void onRequestSimSerialNumber(String simSerialNumber) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_SIM_SERIAL_NUMBER, simSerialNumber));
            }

            @Override
            public void onRequestSubscriberId(String subscriberId) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_SUBSCRIBER_ID, subscriberId));
            }

            @Override
            public void onRequestSerial(String serial) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_SERIAL, serial));
            }

            @Override
            public void onError(String errorCode, String errorMsg, String reqType) throws RemoteException {
                // The object is created outside the try, so even if a put fails, the partly filled
                // JSONObject is still posted to the listener.
                JSONObject json = new JSONObject();
                try {
                    json.put("errorCode", errorCode);
                    json.put("errorMsg", errorMsg);
                    json.put("reqType", reqType);
                } catch (Exception e) {
                    TsmUtil.loge("UsimLib", "onError, e: " + e.getMessage(), e);
                }

                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_ERROR, json));
            }

            @Override
            public void onRequestIccId(String iccId) throws RemoteException {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_COMMON_API_REQUEST_ICCID, iccId));
            }
        };

        // Android calls these methods on the main thread when the binding is established or lost.
        mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Turns the raw binder into the AIDL proxy; from here on the null checks in the
                // public methods pass.
                mService = ITsmClientService.Stub.asInterface(service);
                try {
                    // Registering the stub returns the id that all later calls must pass. The
                    // stored server type is pushed right after, so a setServerType call made
                    // before binding still takes effect.
                    mRegId = mService.registerClient(mServiceListenerStub);
                    mService.setServerType(mRegId, mServerType);

                    TsmUtil.logd("UsimLib", "mRegId: " + mRegId);
                } catch (RemoteException e) {
                    TsmUtil.loge("UsumLib", "TsmClient, onServiceConnected", e);
                }
                TsmUtil.logd("UsimLib", "service onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Called when the service process goes away. Clearing mService makes the checked
                // methods throw IllegalStateException until a new binding completes; mRegId keeps
                // its old value.
                mService = null;
                TsmUtil.logd("UsimLib", "service onServiceDisconnected");
            }
        };
    }

    /**
     * The value is always stored. It reaches the service now if bound, otherwise at the next
     * onServiceConnected; remote failures are logged, not thrown.
     */
    public void setServerType(int serverType) {
        mServerType = serverType;
        if (mService != null) {
            try {
                mService.setServerType(mRegId, serverType);
            } catch (RemoteException e) {
                TsmUtil.loge("UsumLib", "TsmClient, setServerType", e);
            }
        }
    }

    /**
     * Stores the address and forwards it only if currently bound; onServiceConnected sends the
     * server type but not the address.
     */
    public void setServerAddr(String serverAddr) {
        mServerAddr = serverAddr;
        if (mService != null) {
            try {
                mService.setServerAddr(mRegId, serverAddr);
            } catch (RemoteException e) {
                TsmUtil.loge("UsumLib", "TsmClient, setServerAddr", e);
            }
        }
    }

    /**
     * The client id and app key are only stored and are read by the request builders at request
     * time; for example, clientId "C1", package "a.b" and appKey "K" give tsm_agent
     * "PHONE;C1;a.b;K".
     */
    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    /**
     * Other values are ignored silently and the previous type stays, so setIssueType(5) on a new
     * client leaves ISSUE_TYPE_REAL in place.
     */
    public void setIssueType(int issueType) {
        if (issueType == ISSUE_TYPE_REAL || issueType == ISSUE_TYPE_TEST) {
            mIssueType = issueType;
        }
    }

    /**
     * Set this before connectToService, because a failed bind calls onServiceConnectFail on it
     * directly.
     */
    public void setConnectListener(TsmClientConnectListener listener) {
        mConnectListener = listener;
    }

    public void setRequestListener(TsmClientRequestListener listener) {
        mRequestListener = listener;
    }

    /**
     * The state listener receives agent state codes and agent progress, separately from the
     * request listener.
     */
    public void setStateListener(AgentStateListener listener) {
        mAgentStateListener = listener;
    }

    /**
     * The key is copied as uiccid_key into every request the builders create.
     */
    public void setUiccIdEncKey(String key)

    {
        mUiccIdEncKey = key;

    }


    /**
     * Binds with an explicit component and action. A true result only means the bind was accepted;
     * the proxy arrives later in onServiceConnected, so wait for the connect listener before
     * issuing requests.
     */
    public void connectToService() {
        Intent i = new Intent();
        i.setClassName("com.priralio.tsmproxy", "com.priralio.tsmproxy.TsmClientService");
        i.setAction("com.priralio.tsmproxy.ITsmClientService");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        if (mContext.bindService(i, mConnection, Context.BIND_AUTO_CREATE)) {
            TsmUtil.logd("UsimLib", "bindService successful");
        } else {
            TsmUtil.logd("UsimLib", "bindService fail");
            mConnectListener.onServiceConnectFail();
        }
    }

    /**
     * Does nothing when mService is null, which includes the case after onServiceDisconnected, so
     * unbindService is then not called. Unregistering and unbinding are tried separately, so a
     * failed unregister still leads to an unbind.
     */
    public void disconnectFromService() {
        if (mService == null) {

            return;
        }
        try {
            TsmUtil.loge("UsumLib", "TsmClient, unregsiterClient: " + mRegId);
            mService.unregisterClient(mRegId);
        } catch (RemoteException e) {
            TsmUtil.loge("UsumLib", "TsmClient, disconnectFromService unregisterClient", e);

        }
        try {
            mContext.unbindService(mConnection);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, disconnectFromService unbindService", e);
        }
        mReq = null;
        mService = null;
    }

    /**
     * Single entry point for the asynchronous request methods. The busy check throws a
     * RuntimeException, which the applet request methods let reach their caller, while the open
     * API and wallet methods catch it as Exception and only log it.
     */
    private void startRequest(TsmRequest req) {
        if (isRequesting) {
            throw new RuntimeException("A Task did not stopped, call stopRequest() first.");
        }
        try {

            // The flag is raised before the remote call, and only the MSG_REQUEST_STOPPED handler
            // lowers it again.
            isRequesting = true;
            mService.startRequest(mRegId, req);
        } catch (RemoteException e) {
            TsmUtil.loge("UsimLib", "TsmClient, startRequest", e);

        }
    }

    /**
     * Asks the service to stop the current request; isRequesting stays set until the service
     * answers with onRequestStopped. Does nothing when not bound.
     */
    public void stopRequest() {
        if (mService == null) {
            return;
        }
        try {
            mService.stopRequest(mRegId);
        } catch (RemoteException e) {
            TsmUtil.loge("UsumLib", "TsmClient, stopRequest", e);
        }
    }

    /**
     * Writes the fields shared by the applet management requests into mReq, which the caller must
     * have just created. uiccid comes from getUiccId and is therefore empty on Android 10 and
     * later; aid is left out when null.
     */
    void setRequestInfo(String aid) throws JSONException {
        mReq.put("tsm_agent", "PHONE;" + mClientId + ";" + mPkgName + ";" + mAppKey);
        mReq.put("package_name", mPkgName);
        mReq.put("app_key", mAppKey);
        mReq.put("uiccid", getUiccId(mContext));
        mReq.put("uiccid_key", mUiccIdEncKey);
        if (aid != null) {
            mReq.put("aid", aid);
        }
        // isTest is "Y" only for ISSUE_TYPE_TEST; any other stored value gives "N".
        if (mIssueType == ISSUE_TYPE_TEST) {
            mReq.put("isTest", "Y");
        } else {
            mReq.put("isTest", "N");
        }
    }

    /**
     * The applet management requests all follow one pattern: require a binding, replace mReq with
     * a new named TsmRequest, add the shared fields, set applet_run_type and start. A
     * JSONException while building is only logged and nothing is sent; the result arrives through
     * the request listener.
     */
    public void requestIssueApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("issueApplet");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "INSTALL");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestInstallApplet", e);
        }
    }

    public void requestDeleteApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("deleteApplet");
        try {

            setRequestInfo(aid);
            mReq.put("applet_run_type", "DELETE");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestDeleteApplet", e);
        }
    }

    public void requestLockApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("lockApplet");
        try {

            setRequestInfo(aid);
            mReq.put("applet_run_type", "LOCK");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestLockApplet", e);
        }
    }

    public void requestUnlockApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("unlockApplet");
        try {

            setRequestInfo(aid);
            mReq.put("applet_run_type", "UNLOCK");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestUnlockApplet", e);
        }
    }

    public void requestEnableApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("enableApplet");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "ENABLE");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestEnableApplet", e);
        }
    }

    public void requestBlockApplet(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("blockApplet");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "BLOCKING");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestBlockApplet", e);
        }
    }

    /**
     * Built like the plain applet requests, plus applet_ver carrying the caller's version string;
     * the two main card setters below do the same.
     */
    public void requestSetPPSE(String aid, String appletVer) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("setPpse");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "SETPPSE");
            mReq.put("applet_ver", appletVer);
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestSetPPSE", e);
        }
    }

    public void requestSetCreditMainCard(String aid, String appletVer) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("setCreditMaincard");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "SETCREDITMAINCARD");
            mReq.put("applet_ver", appletVer);
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestSetCreditMainCard", e);
        }
    }

    public void requestSetTransportMainCard(String aid, String appletVer) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("setTransportMaincard");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "SETTRANSMAINCARD");
            mReq.put("applet_ver", appletVer);
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestSetTransportMainCard", e);
        }
    }

    /**
     * The caller's JSONObject becomes the value of ota_body, nested inside the request.
     */
    public void requestSetConfigDF(String aid, JSONObject externOta) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("setConfigDf");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "SETCONFIGDF");
            mReq.put("ota_body", externOta);
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestSetConfigDF", e);
        }
    }

    /**
     * Uses applet_run_type LOCKTRANS; otherwise the same as requestLockApplet.
     */
    public void requestLockTransportCard(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("lockTransportCard");
        try {
            setRequestInfo(aid);
            mReq.put("applet_run_type", "LOCKTRANS");
            startRequest(mReq);
        } catch (JSONException e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestLockTransportCard", e);
        }
    }

    /**
     * A lighter header for the open API requests: tsm_agent, uiccid_key and isTest only, with no
     * package_name, app_key, uiccid or aid, so each caller adds the fields it needs.
     */
    void setOpenApiInfo() throws Exception {
        mReq.put("tsm_agent", "PHONE;" + mClientId + ";" + mPkgName + ";" + mAppKey);
        mReq.put("uiccid_key", mUiccIdEncKey);
        if (mIssueType == ISSUE_TYPE_TEST) {
            mReq.put("isTest", "Y");
        } else {
            mReq.put("isTest", "N");
        }
    }

    /**
     * Sends one identifier. When both are non-empty, the early return is silent and no listener
     * callback follows.
     */
    public void requestIsMnoUser(String birthGender, String ci) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        // only one of birthGender and ci may be given
        if ((birthGender != null && !birthGender.isEmpty())
                && (ci != null && !ci.isEmpty())) {

            return;
        }
        mReq = new TsmRequest("isMnoUser");
        try {
            setOpenApiInfo();
            // ctn is null when the phone reports no line number.
            mReq.put("ctn", getCtn(mContext));
            // The choice depends only on null: a non-null birthGender is sent even if it is empty,
            // and ci is sent only when birthGender is null.
            if (birthGender != null) {
                mReq.put("birth_gender", birthGender);
            } else {
                mReq.put("ci", ci);
            }
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindIsMnoUser", e);
        }
    }

    /**
     * requestUiccId and requestUsimInfo send only the header and the line number from getCtn.
     */
    public void requestUiccId() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("uiccId");
        try {
            setOpenApiInfo();
            mReq.put("ctn", getCtn(mContext));
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindUiccId", e);
        }
    }

    public void requestUsimInfo() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("usimInfo");
        try {
            setOpenApiInfo();
            mReq.put("ctn", getCtn(mContext));
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindUsimInfo", e);
        }
    }

    /**
     * Sends the aid without uiccid, unlike requestAppletVersion and requestAppletStatus, which add
     * it.
     */
    public void requestAppletInfo(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("appletInfo");
        try {
            setOpenApiInfo();
            mReq.put("aid", aid);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindAppletInfo", e);
        }
    }

    public void requestAppletVersion(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("appletVersion");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("aid", aid);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindAppletVersion", e);
        }
    }

    /**
     * The issued list is keyed only by uiccid, which getUiccId returns empty from Android 10 on.
     */
    public void requestIssuedList() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("issuedList");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestListApplets", e);
        }
    }

    public void requestAppletStatus(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("appletStatus");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("aid", aid);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestFindAppletStatus", e);
        }
    }

    /**
     * The list requests key on uiccid plus the caller's filter values, which are put into the
     * request unchanged.
     */
    public void requestCreditCardList(String partnerCode) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("creditCardList");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("partner_code", partnerCode);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestListCreditCards", e);
        }
    }

    public void requestTransportCardList(String transType, String partnerCode) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("transportCardList");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("trans_type", transType);
            mReq.put("partner_code", partnerCode);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestListTransportCards", e);
        }
    }

    public void requestRegisterPerso(String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("registerPerso");
        try {
            setOpenApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("aid", aid);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestRegisterPerso", e);
        }
    }

    /**
     * Wallet requests carry only tsm_agent and uiccid_key. The test flag is not taken from
     * mIssueType; it is passed per call, as test_yn in requestWalletServiceList.
     */
    void setWalletApiInfo() throws Exception {
        mReq.put("tsm_agent", "PHONE;" + mClientId + ";" + mPkgName + ";" + mAppKey);
        mReq.put("uiccid_key", mUiccIdEncKey);
    }

    public void requestWalletServiceList(String partnerCode, String serviceType, String serviceState, boolean isTest) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("serviceList");
        try {
            setWalletApiInfo();
            mReq.put("uiccid", getUiccId(mContext));
            mReq.put("partner_code", partnerCode);
            mReq.put("service_type", serviceType);
            mReq.put("svc_status", serviceState);
            // Uses the isTest argument, independent of setIssueType.
            mReq.put("test_yn", isTest ? "Y" : "N");
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestWalletServiceList", e);
        }
    }

    /**
     * Needs no uiccid; only the partner code goes with the header.
     */
    public void requestWalletSpInfo(String partnerCode) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("spInfomation");
        try {
            setWalletApiInfo();
            mReq.put("partner_code", partnerCode);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestWalletSpInfo", e);
        }
    }

    public void requestWalletBanner(String partnerCode, String serviceType) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("banner");
        try {
            setWalletApiInfo();
            mReq.put("partner_code", partnerCode);
            mReq.put("service_type", serviceType);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestWalletBanner", e);
        }
    }

    /**
     * Here the aid goes under service_aid rather than aid, and imageType goes under image_size.
     */
    public void requestWalletServiceImage(String partnerCode, String aid, String imageType) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("serviceImage");
        try {
            setWalletApiInfo();
            mReq.put("partner_code", partnerCode);
            mReq.put("service_aid", aid);
            mReq.put("image_size", imageType);

            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestWalletServiceImage", e);
        }
    }

    public void requestWalletServiceAppInstallInfo(String partnerCode, String aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mReq = new TsmRequest("serviceAppInstallInfo");
        try {
            setWalletApiInfo();
            mReq.put("partner_code", partnerCode);
            mReq.put("service_aid", aid);
            startRequest(mReq);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, requestWalletServiceAppInstallInfo", e);
        }
    }

    /**
     * Synchronous, unlike the request methods: the service returns a UICC state code for this
     * client and line number directly. Any exception, remote or local, yields
     * UICC_STATE_CODE_UNUSABLE.
     */
    public int getUICCState() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        try {
            return mService.getUICCStateByClient(mRegId, getCtn(mContext));
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, getUICCState", e);
        }
        return UICC_STATE_CODE_UNUSABLE;
    }

    /**
     * The channel methods are synchronous pass-throughs. No channel handle is returned, so the
     * later getSelectResponse, transmitApdu and closeChannel calls name only mRegId.
     */
    public boolean openChannel(byte[] aid) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        // p2 defaults to 0 for the byte-array and hex-string forms.
        return openChannel(aid, 0);
    }

    /**
     * The hex string is converted with TsmUtil.hexToBytes before the channel is opened.
     */
    public boolean openChannel(String aid) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        return openChannel(TsmUtil.hexToBytes(aid));
    }

    public boolean openChannel(byte[] aid, int p2) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }


        return mService.openChannel(mRegId, aid, p2);
    }

    /**
     * Returns the response to the SELECT made while opening; the card readers below check its last
     * two bytes for 90 00.
     */
    public byte[] getSelectResponse() throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        return mService.getSelectResponse(mRegId);
    }

    /**
     * Sends one command APDU and returns the raw response with its status bytes; exceptions
     * propagate to the caller.
     */
    public byte[] transmitApdu(byte[] cmd) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        return mService.transmitApdu(mRegId, cmd);
    }

    public byte[] transmitApdu(String cmd) throws Exception {
        return transmitApdu(TsmUtil.hexToBytes(cmd));
    }

    public void closeChannel() throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        mService.closeChannel(mRegId);
    }


    /**
     * Works like openChannel but returns the service's TsmResponse instead of a boolean.
     */
    public TsmResponse openChannelWithError(byte[] aid) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        return openChannelWithError(aid, 0);
    }

    public TsmResponse openChannelWithError(String aid) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }
        return openChannelWithError(TsmUtil.hexToBytes(aid));
    }

    public TsmResponse openChannelWithError(byte[] aid, int p2) throws Exception {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }


        return mService.openChannelWithError(mRegId, aid, p2);
    }

    /**
     * Returns the line number in domestic form, or null when the phone reports none or an empty
     * string.
     */
    protected static String getCtn(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (mSubscriptionId != -1) {
                telMgr = telMgr.createForSubscriptionId(mSubscriptionId);
            }
        }
        String ctn = telMgr.getLine1Number();

        if (ctn == null) {
            return null;
        }
        if (ctn.equals("")) {
            return null;
        }

        // The pattern is not anchored, so the first "+82" found anywhere becomes "0"; for example,
        // "+821012345678" turns into "01012345678".
        ctn = ctn.replaceFirst("\\+82", "0");

        // A number that starts with 1, such as "1012345678", gets a leading 0 and becomes
        // "01012345678".
        if (ctn.startsWith("1")) {
            ctn = "0" + ctn;
        }
        return ctn;
    }

    /**
     * Below Q, the SIM serial number gets a trailing 'F' unless it already ends in 'F' or 'f'. For
     * example, "8982001234" becomes "8982001234F". From Q on, or when there is no serial number,
     * the initial empty value is returned.
     */
    static String getUiccId(Context context) {
        String uiccId = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { //A10
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            uiccId = telMgr.getSimSerialNumber();
            if (uiccId == null) {
                return "";
            }
            if (uiccId.endsWith("F") || uiccId.endsWith("f")) {
                return uiccId;
            }
            uiccId += "F";
        }

        return uiccId;
    }

    /**
     * There is no binding check: when mService is null, the NullPointerException is caught like
     * any other failure and the method returns STATE_CODE_UNUSABLE (2001).
     */
    public int requestAgentState() {
        try {
            return mService.requestAgentState(mRegId, getCtn(mContext));
        } catch (Exception e) {
            TsmUtil.loge("UsimLib", "requestAgentState, error: " + e.getMessage(), e);
        }
        return STATE_CODE_UNUSABLE;
    }


    /**
     * Same contract as requestAgentState, but calls requestAgentStateWithUI on the service.
     */
    public int requestAgentStateWithUI() {
        try {
            return mService.requestAgentStateWithUI(mRegId,getCtn(mContext));
    }catch (Exception e) {
        TsmUtil.loge("UsimLib", "requestAgentStateWithUI, error: " + e.getMessage(), e);
        }
        return STATE_CODE_UNUSABLE;
    }

    /**
     * Writes the two result keys that the card readers return. A null message becomes the text
     * "null", so errorMsg is always a string, as in the NONE results below.
     */
    void setJsonResult(JSONObject ret, String errorCode, String errorMsg) throws JSONException {
        ret.put("errorCode", errorCode);
        ret.put("errorMsg", (errorMsg == null ? "null" : errorMsg));
    }

    /**
     * Selected by getCreditCards and getMainCard; its byte at index 3 is passed as p2 when the
     * channel is opened.
     */
    static final byte[] AID_CREDITCARD = {0x32,0x50,0x41,0x59,0x2E,0x53,0x59,0x53,0x2E,0x44,0x44,0x46,0x30,0x31};
    /**
     * The first byte expected in each per-card GET DATA response; responses that start otherwise
     * are skipped.
     */
    static final byte BYTE_TAG_FCI_TEMPLATE = (byte) 0xA5;
    /**
     * getCreditCards reads this many two-byte entries, which is the first 20 bytes of the GET DATA
     * response.
     */
    static final int MAX_CARD_COUNT = 10;
    static final byte BYTE_PAYMENT_SYS_MASTER = (byte) 0xFF;
    static final byte BYTE_PAYMENT_SYS_EXIST = 0x0F;
    static final byte BYTE_PAYMENT_SYS_NOEXIST = 0x00;

    /**
     * Returns errorCode 0000 with an aids array, possibly empty, or errorCode EXCP with a hex
     * status word or an exception message.
     */
    public JSONObject getCreditCards() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            // A false open result is reported as channel opening failed, and the finally block
            // still calls closeChannel.
            if (mService.openChannel(mRegId, AID_CREDITCARD, AID_CREDITCARD[3])) {

                //get data apdu
                byte[] select = {0x00, (byte)0xCA, 0x01, 0x00,0x00};
                // Command 00 CA 01 00 with Le 00, which leaves the length open; the body is then
                // read as MAX_CARD_COUNT entries, each a P2 byte followed by a presence byte.
                byte[] r = mService.transmitApdu(mRegId, select);
                TsmUtil.logi("Payment", "getCreditCards, getData res:" + TsmUtil.bytesToHex(r));

                // The response must end in the status word 90 00; otherwise its last two bytes go
                // into errorMsg as hex, such as "6A82".
                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }
                // Entry i is bytes 2i and 2i+1. For example, a body starting 02 0F 03 00 gives
                // entry 0 with P2 02, which is read, and entry 1 with P2 03, which is skipped
                // because its second byte is 00.
                byte[][] cardExist = new byte[MAX_CARD_COUNT][2];
                for (int i = 0; i < cardExist.length; i ++) {
                    cardExist[i][0] = r[i*2];
                    cardExist[i][1] = r[i*2+1];
                }

                //ret AID
                JSONArray aids = new JSONArray();
                for (int i = 0; i < cardExist.length; i ++) {
                    // Only BYTE_PAYMENT_SYS_NOEXIST means absent; any other second byte leads to a
                    // read.
                    if (BYTE_PAYMENT_SYS_NOEXIST == cardExist[i][1]) {
                        continue;
                    }
                    // c is the same array as select, not a copy, so each pass rewrites P2 and Le
                    // in place, and Le is reset to 00 for the next entry.
                    byte[] c = select;
                    c[3] = cardExist[i][0];
                    c[4] = 0x00;
                    r = mService.transmitApdu(mRegId, c);
                    if (r == null) {
                        continue;
                    }
                    // 6C means the card wants a different Le, which it gives in the second byte;
                    // the command is resent once with that length.
                    if (r[0] == 0x6C) {
                        c[4] = r[1];
                        r = mService.transmitApdu(mRegId, c);
                        if (r == null) {
                            continue;
                        }
                    }
                    // A response counts only if it starts with BYTE_TAG_FCI_TEMPLATE and ends in
                    // 90 00; any other response drops that entry without failing the whole call.
                    if (BYTE_TAG_FCI_TEMPLATE != r[0] ||
                            ((byte) 0x90 != r[r.length-2]) || (0x00 != r[r.length-1])) {
                        continue;
                    }
                    // The AID is read from index 9, with the byte at index 8 as its length; for
                    // r[8] = 7, the hex of bytes 9 through 15 is added.
                    aids.put(TsmUtil.bytesToHex(r, 9, r[8]));
                    TsmUtil.logi("Payment", "getCreditCards, mCardAids[" + i+"] SUCCESS!!");
                }
                // Success is set even when no entry yielded an AID, so an empty aids array is a
                // normal result.
                setJsonResult(ret, "0000", "Success");
                ret.put("aids", aids);
            } else {
                TsmUtil.loge("Payment", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            // Any exception, including remote errors and index errors, becomes EXCP with the
            // exception message.
            TsmUtil.loge("Payment",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                // Runs on every path, including the early return above and a failed open;
                // closeChannel errors are only logged and never replace the result.
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Reads the AID straight out of the SELECT response; no further APDU is sent.
     */
    public JSONObject getMainCard() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
            try {
                if (mService.openChannel(mRegId, AID_CREDITCARD, AID_CREDITCARD[3])) {
                    byte[] r = mService.getSelectResponse(mRegId);
                    TsmUtil.logi("Payment", "getMainCard, res:" + TsmUtil.bytesToHex(r));

                    setJsonResult(ret, "0000", "Success");
                    // A response of 27 bytes or fewer gives Success without an aid key; a longer
                    // one takes the length from index 26 and the AID from index 27.
                    if (r.length > 27) {
                        ret.put("aid", TsmUtil.bytesToHex(r, 27, r[26]));
                    }
                } else {
                    TsmUtil.loge("Payment", "channel opening failed");
                    setJsonResult(ret, "EXCP", "channel opening failed");
                }
            } catch (Exception e) {
                TsmUtil.loge("Payment",e.getMessage());
                try {
                    setJsonResult(ret, "EXCP",e.getMessage());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            } finally {
                try {
                    mService.closeChannel(mRegId);
                } catch (Exception e) {
                    TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
                }
            }

        return ret;
    }

    /**
     * Transit applets read through getBalance; index 3 of each is used as p2 when opening.
     */
    static final byte[] AID_TCASH = {(byte)0xD4,0x10,0x00,0x00,0x03,0x00,0x01};
    static final byte[] AID_CASHBEE = {(byte)0xD4,0x10,0x00,0x00,0x14,0x00,0x01};


    /**
     * Selects the given applet, sends the balance command, and on success returns the result keys
     * plus a numeric balance key.
     */
    JSONObject getBalance(byte[] aid) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            if (mService.openChannel(mRegId, aid, aid[3])) {
                byte[] r = mService.getSelectResponse(mRegId);

                // The SELECT response itself must end in 90 00 before the balance command is sent.
                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }
                TsmUtil.logd("Payment","r: " + TsmUtil.bytesToHex(r) );
                TsmUtil.logd("Payment","r: " + r.length );

                // Command 90 4C 00 00 with Le 04, asking for four bytes.
                byte[] balanceCommand = {(byte)0x90,0x4C,0x00,0x00,0x04};
                r = mService.transmitApdu(mRegId, balanceCommand);
                TsmUtil.logd("Payment","r: " + TsmUtil.bytesToHex(r) );
                TsmUtil.logd("Payment","r: " + r.length );
                long b = 0;
                // big-endian 4-byte balance
                for (int i = 0; i < 4; i ++) {
                    // Masking with 0xFF keeps a byte such as 0x80 at 128 instead of -128. The
                    // bytes 00 00 27 10, shifted by 24, 16, 8 and 0, give 0x2710 = 10000.
                    b |= ((long) (r[i] & 0xFF)) << (4 - i - 1) * 8;
                }
                setJsonResult(ret, "0000", "Success");
                ret.put("balance", b);
            } else {
                TsmUtil.loge("Payment", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            TsmUtil.loge("Payment",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Thin wrappers that choose the applet for getBalance.
     */
    public JSONObject getTmoneyBalance() {
        return getBalance(AID_TCASH);
    }

    public JSONObject getCashbeeBalance() {
        return getBalance(AID_CASHBEE);
    }

    /**
     * Applet selected by the two post-pay readers, with index 3 again used as p2.
     * READ_MEMBERSHIP_SFI and READ_COUPON_SFI go into P2 of the READ RECORD commands below.
     */
    static final byte[] AID_CONFIGDF = {(byte)0xA0,0x00,0x00,0x04, 0x52,0x00,0x01};
    static final byte READ_MEMBERSHIP_SFI = 0x0C;
    static final byte SEARCH_COUPON_SFI = 0x02;
    static final byte READ_COUPON_SFI = 0x14;
    /**
     * Scans the SELECT response for the first AID tag and returns it as aid.
     */
    public JSONObject getMainPostPayTrans() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            if (mService.openChannel(mRegId, AID_CONFIGDF, AID_CONFIGDF[3])) {
                byte[] r = mService.getSelectResponse(mRegId);
                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }
                // Preset so that a response without a 4F tag returns EXCP with the message NONE
                // rather than Success.
                setJsonResult(ret, "EXCP", "NONE");
                // walk the select response TLVs until the AID tag (4F)
                for (int i = 0; i < r.length; ) {
                    // 6F and A5 are constructed templates: skipping only their tag and length byte
                    // steps into their contents, so nested tags are scanned as well.
                    if (r[i] == (byte) 0x6F || r[i] == (byte) 0xA5) {
                        i += 2;
                    } else if (r[i] == (byte) 0x4F) {
                        setJsonResult(ret, "0000", "Success");
                        int aidLengthIndex = i + 1;
                        // For example, 4F 07 followed by seven bytes gives aid as the hex of those
                        // seven bytes.
                        ret.put("aid", TsmUtil.bytesToHex(r, aidLengthIndex + 1, r[aidLengthIndex]));
                        break;
                    } else {
                        int len;
                        // Five low bits all set marks a two-byte tag such as 9F 65, so i moves
                        // past both tag bytes to the length byte.
                        if ((r[i] & 0x1F) == 0x1F) {
                            i += 2;
                            len = r[i] + 1;
                        } else {
                            i++;
                            len = r[i] + 1;
                        }
                        // len counts the length byte plus the value. For 84 07 and seven value
                        // bytes, i moves 8 places from the length byte to the next tag; lengths
                        // are read as one signed byte.
                        i += len;
                    }
                }
            } else {
                TsmUtil.loge("Payment", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            TsmUtil.loge("Payment",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * After the SELECT of AID_CONFIGDF succeeds, lists the AIDs the card returns for command 80 42
     * 00 01.
     */
    public JSONObject getPostPayTransList() {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            if (mService.openChannel(mRegId, AID_CONFIGDF, AID_CONFIGDF[3])) {
                byte[] r = mService.getSelectResponse(mRegId);

                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }

                // Le starts at 00; the 6C branch below patches index 4 of this array with the
                // length the card asks for.
                byte[] select =  {(byte)0x80,0x42,0,1 ,0x00};
                r = mService.transmitApdu(mRegId, select);
                if (r == null) {
                    setJsonResult(ret, "EXCP", "response APDU nothing.");
                    return ret;
                }
                TsmUtil.logd("Payment","getPostPayTransList, res:" + TsmUtil.bytesToHex(r));

                // wrong length: resend with the length given by the card
                if (r[0] == 0x6C) {
                    select[4] = r[1];
                    r = mService.transmitApdu(mRegId, select);
                    if (r == null) {
                        setJsonResult(ret, "EXCP", "response APDU nothing.");
                        return ret;
                    }
                    TsmUtil.logd("Payment","getPostPayTransList, res:" + TsmUtil.bytesToHex(r));
                }

                JSONArray aids = new JSONArray();
                // Parses consecutive 4F entries before the two status bytes and stops at the first
                // byte that is not 4F; 4F 02 AA BB 4F 01 CC 90 00 gives ["AABB", "CC"].
                for (int i = 0; i < (r.length-2); ) {
                    if ( r[i] == 0x4F) {
                        aids.put(TsmUtil.bytesToHex(r, i+2, r[i+1]));
                        i += 2 + r[i+1];
                    } else {
                        break;
                    }
                }
                setJsonResult(ret, "0000", "Success");
                ret.put("aids", aids);
            } else {
                TsmUtil.loge("Payment", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            TsmUtil.loge("Payment",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * Applet holding the membership and coupon records; index 3 is used as p2 when opening.
     */
    static final byte[] AID_MOBILETOUCH_SMARTPAY = { (byte) 0xD4, (byte) 0x10, 00, 00, 0x11, 0x4B, 0x54, 0x10, 00, 01, 01, 00, 01 };
    /**
     * Reads the membership record whose number is the partner byte and splits its 44 bytes into
     * named hex fields.
     */
    public JSONObject getMembershipByPartner(byte partner) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            if (mService.openChannel(mRegId, AID_MOBILETOUCH_SMARTPAY, AID_MOBILETOUCH_SMARTPAY[3])) {
                byte[] r = mService.getSelectResponse(mRegId);

                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }
                // READ RECORD with P1 = partner, P2 = READ_MEMBERSHIP_SFI and Le 0x2C, which is 44
                // bytes: 1+1+20+1+20+1 for the fields parsed below.
                byte[] select =  {(byte)0x00, (byte)0xB2,partner, READ_MEMBERSHIP_SFI, 0x2C};
                r = mService.transmitApdu(mRegId, select);
                if (  (r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }
                // A first byte of FF marks an empty record, and the result is errorCode NONE with
                // errorMsg "null".
                if (r[0] == (byte)0xFF) {
                    setJsonResult(ret, "NONE", null);
                    return ret;
                }
                // A fresh object replaces ret, so from here on it holds only the parsed fields
                // plus the result keys.
                ret = new JSONObject();
                ret.put("partnerId", TsmUtil.bytesToHex(r, 0, 1));
                ret.put("affiliateID", TsmUtil.bytesToHex(r, 1, 1));
                String track = TsmUtil.bytesToHex(r, 2, 20);
                ret.put("track", track);
                ret.put("status", TsmUtil.bytesToHex(r, 22, 1));
                ret.put("name", TsmUtil.bytesToHex(r, 23, 20));
                ret.put("extend", TsmUtil.bytesToHex(r, 43, 1));

                // track is split on "D". Exactly two parts give memNumber, then expire as the
                // first four characters of the rest and cvc as the next three; "123456D2512345"
                // gives "123456", "2512" and "345".
                String track2[] = track.split("D");
                if (track2.length == 2) {
                    ret.put("memNumber", track2[0]);
                    // A second part shorter than seven characters throws here, and the catch below
                    // then writes EXCP into the new ret next to the fields already set.
                    ret.put("expire", track2[1].substring(0, 4));
                    ret.put("cvc", track2[1].substring(4, 7));

                }
                setJsonResult(ret, "0000", "Success");
            } else {
                TsmUtil.loge("MobileTouch", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            TsmUtil.loge("MobileTouch",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * Selects the applet and sends the caller's search command; each data byte of the response is
     * a coupon record number, which is then read and decoded.
     */
    JSONObject getCoupons(byte[] select) {
        if (mService == null) {
            throw new IllegalStateException("service not connected");
        }

        JSONObject ret = new JSONObject();
        try {
            if (mService.openChannel(mRegId, AID_MOBILETOUCH_SMARTPAY, AID_MOBILETOUCH_SMARTPAY[3])) {
                byte[] r = mService.getSelectResponse(mRegId);

                if ((r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }

                r = mService.transmitApdu(mRegId, select);
                if (  (r == null) || (r[r.length-2] != (byte) 0x90) || (r[r.length-1] != 0x00)) {
                    String hex = String.format("%02X%02X", r[r.length -2], r[r.length-1]);
                    setJsonResult(ret, "EXCP", hex);
                    return ret;
                }

                // A first byte of FF means no coupons and gives errorCode NONE.
                if (r[0] == (byte)0xFF) {
                    setJsonResult(ret, "NONE", null);
                    return ret;
                }

                JSONArray coupons = new JSONArray();

                // Every byte before the status word is treated as a record number, so a body of 01
                // 03 90 00 reads records 1 and 3.
                for (int i =0; i < (r.length - 2); i ++) {
                    //coupon info by index[i]
                    byte[] couponselect =  {(byte)0x00, (byte)0xB2,r[i], READ_COUPON_SFI, 0x45};
                    // READ RECORD with P1 = that number, P2 = READ_COUPON_SFI and Le 0x45, which
                    // is 69 bytes, matching offsets 0 through 68 parsed below.
                    byte[] c = mService.transmitApdu(mRegId, couponselect);

                    // One failed read ends the call with EXCP and the hex status word; coupons
                    // read so far are not returned.
                    if (  (c == null) || (c[c.length-2] != (byte) 0x90) || (c[c.length-1] != 0x00)) {
                        String hex = String.format("%02X%02X", c[c.length -2], c[c.length-1]);
                        setJsonResult(ret, "EXCP", hex);
                        return ret;
                    }
                    JSONObject coupon = new JSONObject();
                    coupon.put("partnerId", TsmUtil.bytesToHex(c, 0, 1));
                    coupon.put("affiliateID", TsmUtil.bytesToHex(c, 1, 1));
                    coupon.put("franchiseID", TsmUtil.bytesToHex(c, 2, 10));
                    coupon.put("id", TsmUtil.bytesToHex(c, 12, 10));
                    // Bytes 22 and 23 form an attribute bitmap, kept as hex and also decoded into
                    // the flags below.
                    final byte[] r22r23 = { c[22], c[23] };
                    coupon.put("attribute", TsmUtil.bytesToHex(r22r23 ));
                    String validityDate = TsmUtil.bytesToHex(c, 24, 8);
                    coupon.put("validityDate", validityDate);
                    coupon.put("name", TsmUtil.bytesToHex(c, 32, 20));
                    coupon.put("discount", TsmUtil.bytesToHex(c, 52, 3));
                    coupon.put("adjustmentId", TsmUtil.bytesToHex(c, 55, 3));
                    // Bytes 58 to 61 are parsed as one hex number, so 00 00 27 10 becomes 10000.
                    coupon.put("basePayment", Long.parseLong(TsmUtil.bytesToHex(c, 58, 4), 16));
                    coupon.put("status", TsmUtil.bytesToHex(c, 62, 1));
                    coupon.put("count", TsmUtil.bytesToHex(c, 63, 1));
                    coupon.put("authCode", TsmUtil.bytesToHex(c, 64, 3));
                    coupon.put("extendLocation", TsmUtil.bytesToHex(c, 67, 1));
                    coupon.put("extendNo", TsmUtil.bytesToHex(c, 68, 1));

                    // The 8 date bytes give 16 hex characters; the first 8 are the start of
                    // validity and the last 8 the end.
                    coupon.put("startValidityDate", validityDate.substring(0,8));
                    coupon.put("endValidityDate", validityDate.substring(8,16));
                    // Byte 22 holds useCondition (0-7) in bits 7-5, discountType in bit 4, and the
                    // point, mileage, membership and duplicate-use flags in bits 3-0. For 0xA9,
                    // useCondition is 5, discountType is 0, and isUsePoint and isDupUse are true.
                    coupon.put("useCondition", (r22r23[0] & 0xE0) >> 5);
                    coupon.put("discountType", (r22r23[0] &(byte)0x10) >> 4);
                    coupon.put("isUsePoint", ((r22r23[0] &(byte)0x08) != (byte)0x00));
                    coupon.put("isUseMileage", ((r22r23[0] &(byte)0x04) != (byte)0x00));
                    coupon.put("isUseMembership", ((r22r23[0] &(byte)0x02) != (byte)0x00));
                    coupon.put("isDupUse", ((r22r23[0] &(byte)0x01) != (byte)0x00));

                    // Byte 23 holds isSelected in bit 7, useType (0-3) in bits 6-5, useLimit (0-7)
                    // in bits 4-2 and isEvent in bit 1. Sign extension of the byte operands does
                    // not change these masked results.
                    coupon.put("isSelected",((r22r23[1] &(byte)0x80) != (byte)0x00));
                    coupon.put("useType", (r22r23[1] & (byte)0x60) >> 5);
                    coupon.put("useLimit", (r22r23[1] & (byte)0x1C) >> 2);
                    coupon.put("isEvent", ((r22r23[1] & (byte)0x02) >> 1) != (byte) 0);
                    // isIssue is inverted: it is true when bit 0 is clear.
                    coupon.put("isIssue", ((r22r23[1] & (byte)0x01)) == (byte) 0);

                    coupons.put(coupon);
                }
                setJsonResult(ret, "0000", "Success");
                ret.put("coupons", coupons);
            } else {
                TsmUtil.loge("MobileTouch", "channel opening failed");
                setJsonResult(ret, "EXCP", "channel opening failed");
            }
        } catch (Exception e) {
            TsmUtil.loge("MobileTouch",e.getMessage());
            try {
                setJsonResult(ret, "EXCP",e.getMessage());
            } catch (JSONException je) {
                je.printStackTrace();
            }
        } finally {
            try {
                mService.closeChannel(mRegId);
            } catch (Exception e) {
                TsmUtil.loge("Payment", "closeChannel: " + e.getMessage());
            }
        }
        return ret;
    }
    /**
     * Builds A0 A2 02 03 with Lc 02, carrying the partner byte and a zero byte, then reads the
     * coupons it lists.
     */
    public JSONObject getCouponsInfoByPartner(byte partner) {
        byte[] select = {(byte)0xA0, (byte)0xA2,0x02, 0x03, 0x02, partner, 0x00};
        return getCoupons(select);
    }

    /**
     * Same as above with P2 05 and Lc 03, carrying the partner, the affiliate and a zero byte.
     */
    public JSONObject getCouponsInfoByPartnerAffiliate(byte partner, byte affiliate) {
        byte[] select = {(byte)0xA0, (byte)0xA2,0x02, 0x05, 0x03, partner, affiliate, 0x00};
        return getCoupons(select);
    }

    /**
     * Receives, through mHandler, the results of the identifier requests below.
     */
    public void setCommonApiListener(CommonApiRequestListener listener) {
        mCommonApiListener = listener;
    }

    /**
     * Sent with every identifier request below; it is only stored here.
     */
    public void setCommonApiAuthKey(String key) {
        mCommonApiAuthKey = key;
    }

    /**
     * The identifier requests have no binding check, so calling them while unbound throws
     * NullPointerException to the caller. Results arrive asynchronously through
     * CommonApiRequestListener.
     */
    public void requestDeviceId() throws Exception {
        mService.requestDeviceId(mRegId, mCommonApiAuthKey);
    }

    public void requestImei() throws Exception {
        mService.requestImei(mRegId, mCommonApiAuthKey);
    }

    /**
     * The slot and subscription variants pass their index to the service unchanged.
     */
    public void requestImeiBySimSlotIndex(int simSlotIndex) throws Exception {
        mService.requestImeiBySimSlotIndex(mRegId, mCommonApiAuthKey, simSlotIndex);
    }

    public void requestMeid() throws Exception {
        mService.requestMeid(mRegId, mCommonApiAuthKey);
    }

    public void requestMeidBySimSlotIndex(int simSlotIndex) throws Exception {
        mService.requestMeidBySimSlotIndex(mRegId, mCommonApiAuthKey, simSlotIndex);
    }

    public void requestSimSerialNumber() throws Exception {
        mService.requestSimSerialNumber(mRegId, mCommonApiAuthKey);
    }

    public void requestIccIdBySubscriptionId(int subscriptionId) throws Exception {
        mService.requestIccIdBySubscriptionId(mRegId, mCommonApiAuthKey, subscriptionId);
    }

    public void requestSubscriberId() throws Exception {
        mService.requestSubscriberId(mRegId, mCommonApiAuthKey);
    }

    public void requestSubscriberIdBySubscriptionId(int subscriptionId) throws Exception {
        mService.requestSubscriberIdBySubscriptionId(mRegId, mCommonApiAuthKey, subscriptionId);
    }

    public void requestSerial() throws Exception {
        mService.requestSerial(mRegId, mCommonApiAuthKey);
    }

    /**
     * Because mSubscriptionId is static, this also changes which line getCtn reads for every other
     * TsmClient instance.
     */
    public void setSubscriptionId(int subscriptionId) {
        mSubscriptionId = subscriptionId;

        try {
            // Forwarded after the local update. When unbound, or when the remote call fails, the
            // exception is only logged and the local value still stands.
            mService.setSubscriptionId(mRegId, subscriptionId);
        } catch (Exception e) {
            TsmUtil.loge("UsumLib", "TsmClient, setSubscriptionId", e);
        }
    }
}
