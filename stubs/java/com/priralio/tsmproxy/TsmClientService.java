// Stand-in for the USIM agent app com.priralio.tsmproxy: its bound service TsmClientService, which
// com.priralio.usimlib.TsmClient binds. It registers clients and answers the agent state and the ID
// requests (ICCID, IMEI, ...) from the values it was set up with, through each client's listener.
// install() makes it the installed agent under Robolectric, bindable with TsmClient's intent.
package com.priralio.tsmproxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.priralio.usimlib.TsmClient;
import com.priralio.usimlib.TsmRequest;
import com.priralio.usimlib.TsmResponse;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class TsmClientService extends Service {

    public static final String PACKAGE = "com.priralio.tsmproxy";

    /** Agent state returned by requestAgentState(WithUI). */
    private int state = TsmClient.STATE_CODE_USABLE;
    /** The values the ID requests answer with; a value left null is answered with onError. */
    public String iccId, imei, meid, deviceId, subscriberId, serial;
    public final Map<Integer, String> iccIdBySubscriptionId = new HashMap<>();
    /** What onError carries for a value the agent does not have. */
    public String errorCode = "9999", errorMsg = "not available";

    private final Map<Integer, ITsmClientServiceListener> clients = new HashMap<>();
    private int lastRegId;

    /**
     * Installs the agent package with the given versionName (read by TsmUtil's version check) and
     * registers a new agent for the intent TsmClient.connectToService binds with.
     */
    public static TsmClientService install(Application app, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);

        TsmClientService agent = Robolectric.setupService(TsmClientService.class);
        Intent bind = new Intent().setClassName(PACKAGE, PACKAGE + ".TsmClientService").setAction(PACKAGE + ".ITsmClientService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), agent.onBind(bind));
        return agent;
    }

    /** A new state is pushed to every registered client (e.g. after STATE_CODE_WAITING). */
    public void setState(int newState) throws RemoteException {
        state = newState;
        for (ITsmClientServiceListener l : clients.values()) {
            l.onRequestState(newState);
        }
    }

    private final ITsmClientService.Stub binder = new ITsmClientService.Stub() {
        @Override
        public int registerClient(ITsmClientServiceListener listener) throws RemoteException {
            int regId = ++lastRegId;
            clients.put(regId, listener);
            listener.onSEServiceConnected();
            return regId;
        }

        @Override
        public void unregisterClient(int regId) {
            clients.remove(regId);
        }

        @Override
        public void setServerType(int regId, int serverType) {
        }

        @Override
        public void setServerAddr(int regId, String serverAddr) {
        }

        @Override
        public void setSubscriptionId(int regId, int subscriptionId) {
        }

        @Override
        public int requestAgentState(int regId, String ctn) {
            return clients.containsKey(regId) ? state : TsmClient.STATE_CODE_UNUSABLE;
        }

        @Override
        public int requestAgentStateWithUI(int regId, String ctn) {
            return requestAgentState(regId, ctn);
        }

        @Override
        public void requestDeviceId(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, deviceId, "requestDeviceId");
            if (l != null) l.onRequestDeviceId(deviceId);
        }

        @Override
        public void requestImei(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, imei, "requestImei");
            if (l != null) l.onRequestImei(imei);
        }

        @Override
        public void requestImeiBySimSlotIndex(int regId, String authKey, int simSlotIndex) throws RemoteException {
            requestImei(regId, authKey);
        }

        @Override
        public void requestMeid(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, meid, "requestMeid");
            if (l != null) l.onRequestMeid(meid);
        }

        @Override
        public void requestMeidBySimSlotIndex(int regId, String authKey, int simSlotIndex) throws RemoteException {
            requestMeid(regId, authKey);
        }

        @Override
        public void requestSimSerialNumber(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, iccId, "requestSimSerialNumber");
            if (l != null) l.onRequestSimSerialNumber(iccId);
        }

        @Override
        public void requestIccIdBySubscriptionId(int regId, String authKey, int subscriptionId) throws RemoteException {
            String value = iccIdBySubscriptionId.get(subscriptionId);
            ITsmClientServiceListener l = answer(regId, value, "requestIccIdBySubscriptionId");
            if (l != null) l.onRequestIccId(value);
        }

        @Override
        public void requestSubscriberId(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, subscriberId, "requestSubscriberId");
            if (l != null) l.onRequestSubscriberId(subscriberId);
        }

        @Override
        public void requestSubscriberIdBySubscriptionId(int regId, String authKey, int subscriptionId) throws RemoteException {
            requestSubscriberId(regId, authKey);
        }

        @Override
        public void requestSerial(int regId, String authKey) throws RemoteException {
            ITsmClientServiceListener l = answer(regId, serial, "requestSerial");
            if (l != null) l.onRequestSerial(serial);
        }

        // The TSM requests and SE channel calls are not used by the app; the stand-in has no SE.
        @Override
        public void startRequest(int regId, TsmRequest req) {
            throw new UnsupportedOperationException("no TSM requests in the stand-in agent");
        }

        @Override
        public void stopRequest(int regId) {
        }

        @Override
        public int getUICCStateByClient(int regId, String ctn) {
            throw new UnsupportedOperationException("no SE in the stand-in agent");
        }

        @Override
        public boolean openChannel(int regId, byte[] aid, int p2) {
            throw new UnsupportedOperationException("no SE in the stand-in agent");
        }

        @Override
        public TsmResponse openChannelWithError(int regId, byte[] aid, int p2) {
            throw new UnsupportedOperationException("no SE in the stand-in agent");
        }

        @Override
        public byte[] getSelectResponse(int regId) {
            throw new UnsupportedOperationException("no SE in the stand-in agent");
        }

        @Override
        public byte[] transmitApdu(int regId, byte[] cmd) {
            throw new UnsupportedOperationException("no SE in the stand-in agent");
        }

        @Override
        public void closeChannel(int regId) {
        }
    };

    /**
     * The registered client's listener when the value is there to be sent; otherwise the client
     * gets onError and null comes back.
     */
    private ITsmClientServiceListener answer(int regId, String value, String reqType) throws RemoteException {
        ITsmClientServiceListener l = clients.get(regId);
        if (l != null && value == null) {
            l.onError(errorCode, errorMsg, reqType);
            return null;
        }
        return l;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
