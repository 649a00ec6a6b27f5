package com.priralio.tsmproxy;

import com.priralio.usimlib.TsmResponse;

/**
 * Callbacks from the USIM agent to a registered com.priralio.usimlib.TsmClient.
 */
interface ITsmClientServiceListener {
    void onSEServiceConnected();
    void onProgressChanged(String progress, String message);
    void onRequestStopped(in TsmResponse res);
    void onRequestState(int state);
    void onAgentStateProgressChanged(String progress, String message);
    void onRequestDeviceId(String deviceId);
    void onRequestImei(String imei);
    void onRequestMeid(String meid);
    void onRequestSimSerialNumber(String simSerialNumber);
    void onRequestSubscriberId(String subscriberId);
    void onRequestSerial(String serial);
    void onRequestIccId(String iccId);
    void onError(String errorCode, String errorMsg, String reqType);
}
