package com.priralio.tsmproxy;

import com.priralio.tsmproxy.ITsmClientServiceListener;
import com.priralio.usimlib.TsmRequest;
import com.priralio.usimlib.TsmResponse;

/**
 * The USIM agent's bound service, as com.priralio.usimlib.TsmClient calls it. Every call after
 * registerClient carries the id it returned.
 */
interface ITsmClientService {
    int registerClient(ITsmClientServiceListener listener);
    void unregisterClient(int regId);
    void setServerType(int regId, int serverType);
    void setServerAddr(int regId, String serverAddr);
    void startRequest(int regId, in TsmRequest req);
    void stopRequest(int regId);
    int getUICCStateByClient(int regId, String ctn);
    boolean openChannel(int regId, in byte[] aid, int p2);
    TsmResponse openChannelWithError(int regId, in byte[] aid, int p2);
    byte[] getSelectResponse(int regId);
    byte[] transmitApdu(int regId, in byte[] cmd);
    void closeChannel(int regId);
    int requestAgentState(int regId, String ctn);
    int requestAgentStateWithUI(int regId, String ctn);
    void requestDeviceId(int regId, String authKey);
    void requestImei(int regId, String authKey);
    void requestImeiBySimSlotIndex(int regId, String authKey, int simSlotIndex);
    void requestMeid(int regId, String authKey);
    void requestMeidBySimSlotIndex(int regId, String authKey, int simSlotIndex);
    void requestSimSerialNumber(int regId, String authKey);
    void requestIccIdBySubscriptionId(int regId, String authKey, int subscriptionId);
    void requestSubscriberId(int regId, String authKey);
    void requestSubscriberIdBySubscriptionId(int regId, String authKey, int subscriptionId);
    void requestSerial(int regId, String authKey);
    void setSubscriptionId(int regId, int subscriptionId);
}
