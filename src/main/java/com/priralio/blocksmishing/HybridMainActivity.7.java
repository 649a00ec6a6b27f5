package com.priralio.blocksmishing;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.network.SimInfo;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.request.ChangeListRequest;
import com.priralio.blocksmishing.request.DownloadAllRequest;
import com.priralio.blocksmishing.response.BlockListResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.response.ListUpdateResponse;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.LogUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the hybrid WebView screen and syncs the block and allow lists through handler messages
 * 3021 to 3026, which `handler` must handle.
 */
public class HybridMainActivity extends AppCompatActivity implements NetworkListener {
    private List<SubscriptionInfo> subscriptionInfos;
    private int completedSteps;
    private Context context;
    private WebView webView;
    private SimInfo esimDetector;
    private ContentResolver contentResolver;
    private boolean checkPending;
    private String iccId;
    private boolean cookieResetNeeded;
    private Handler handler2;
    final Handler handler;

    /**
     * Only the XT value is put back into the WebView cookie store, for the server origin. A
     * missing preference leaves the cookies untouched.
     */
    private void restoreCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        String XT = PreferenceUtil.getSharedPreference(this, "XT");
        LogUtil.logTrace("Pref에서 불러온 XT : " + XT);
        if (XT != null) {
            LogUtil.logTrace( "xtValue : "+XT);
            cookieManager.setCookie("https://server.example:8445", XT);
        }
    }
    /**
     * Does a full download when no version is stored, the stored one is the all-zero
     * "000000000000" value, or schedule is "M". Otherwise it fetches only the changes when the
     * server version is higher. For example, stored 100 and server 105 requests the changes since
     * 100.
     */
    private void checkVersion(final String version, final String schedule) {
        // 시스템에 설정된 정보 불러오기
        if (!PreferenceUtil.containsSP(context, "smishing_ver")) {
            LogUtil.logTrace("sharedPrefs Empty");
            requestBlockList();
        } else {
            String smishingVer = PreferenceUtil.getSPString(context, "smishing_ver", "000000000000");
            if (smishingVer.equals("000000000000")) {
                LogUtil.logTrace("sharedPrefs Empty2");
                requestBlockList();
            } else {
                // The literal text "null" counts as no schedule. Only "M" forces a full reload.
                // Any other value falls through to the version comparison.
                if (schedule != null && schedule.length() > 0 && !schedule.equals("null")) {
                    if (schedule.equals("M")) {
                        requestBlockList();
                        return;
                    }
                }
                
                // Both versions are parsed as long, so a twelve-digit version fits. A value that
                // is not a number throws NumberFormatException here.
                long currentVer = Long.parseLong(smishingVer);
                long downVer = Long.parseLong(version);
                LogUtil.logDebug("Version=" + smishingVer);
                LogUtil.logDebug("CurrentVer="+currentVer+" DownLoadVer="+downVer);

                // An equal or older server version only posts 3026, with no download.
                if (currentVer < downVer) {
                    requestChangeList(smishingVer);
                } else {
                    //SPAM DB가 최신 상태 이다.
                    Message message = handler.obtainMessage();
                    message.what = 3026;
                    handler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Applies a change list since the given version. Messages are sent in this order: white add
     * (3023), each white delete (3024), black add (3021), each black delete (3022), and finally
     * 3025 with the new version. The handler runs them in send order, so the version is recorded
     * only after every list change is queued.
     */
    private void requestChangeList(String version) {
        ChangeListRequest request = new ChangeListRequest(HybridMainActivity.this, version);
        request.setNetworkListener(new NetworkListener() {
            public void onNetworkComplete(int resCode, BaseResponse result) {
                LogUtil.logTrace("<<RequestChangeListDownload>> resCode => " + resCode + ", result => " + result.getResult());

                if (resCode == HttpURLConnection.HTTP_OK) {
                    // Only result code 0 is applied. Any other code sends nothing, so the stored
                    // version stays as it was and the next check asks again.
                    if (result != null && Integer.valueOf(result.getResult()) == 0) {
                        ListUpdateResponse resp = (ListUpdateResponse) result;
                        LogUtil.logFlk2("result  :  " + resp.getResult());
                        LogUtil.logFlk2("method : " + resp.getMethod());
                        LogUtil.logFlk2("reason : " + resp.getReason());
                        LogUtil.logFlk2("version : " + resp.getVersion());

                        ArrayList<HashMap<String, String>> list = resp.getWhiteAddList();
                        List<Bundle> packageAppList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> item = list.get(i);
                            LogUtil.logTrace("WhiteList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));

                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageAppList.add(bundle);
                        }

                        // The add list is posted even when empty, so 3023 and 3021 always arrive
                        // once per successful response.
                        Message messageWhiteAdd = handler.obtainMessage();
                        messageWhiteAdd.what = 3023;
                        messageWhiteAdd.obj = packageAppList;
                        handler.sendMessage(messageWhiteAdd);

                        ArrayList<String> wl = resp.getWhiteDelList();
                        for (int i = 0; i < wl.size(); i++) {
                            String pName = wl.get(i);
                            LogUtil.logTrace("WhiteList Delete PackageName => " + pName);
                            // Deletes go one message per package name, carried in the data Bundle
                            // rather than obj.
                            Message messageWhiteDel = handler.obtainMessage();
                            messageWhiteDel.what = 3024;
                            Bundle bundle = new Bundle();
                            bundle.putString("package", pName);
                            messageWhiteDel.setData(bundle);
                            handler.sendMessage(messageWhiteDel);
                        }


                        ArrayList<HashMap<String, String>> listb = resp.getBlackAddList();
                        List<Bundle> list2 = new ArrayList<>();
                        for (int i = 0; i < listb.size(); i++) {
                            HashMap<String, String> item = listb.get(i);
                            LogUtil.logTrace("BlackList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));

                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            list2.add(bundle);
                        }

                        Message messageBlackAdd = handler.obtainMessage();
                        messageBlackAdd.what = 3021;
                        messageBlackAdd.obj = list2;
                        handler.sendMessage(messageBlackAdd);

                        ArrayList<String> lb = resp.getBlackDelList();
                        for (int i = 0; i < lb.size(); i++) {
                            String pName = lb.get(i);
                            LogUtil.logTrace("BlackList Delete PackageName => " + pName);

                            Message messageBlackDel = handler.obtainMessage();
                            messageBlackDel.what = 3022;
                            Bundle bundle = new Bundle();
                            bundle.putString("package", pName);
                            messageBlackDel.setData(bundle);
                            handler.sendMessage(messageBlackDel);
                        }

                        //SPAM_COP_CONTENT_URI 업데이트 성공
                        Message messageDone = handler.obtainMessage();
                        messageDone.what = 3025;
                        Bundle bundle = new Bundle();
                        bundle.putString("version", resp.getVersion());
                        messageDone.setData(bundle);
                        handler.sendMessage(messageDone);
                    }
                }
            }
        });
        request.sendRequest();
    }

    private void requestBlockList() {
        // Rows of type 1 and 2 are deleted before the request is sent. If the download then fails,
        // those rows stay empty while the stored version is unchanged.
        contentResolver.delete(AppListField.AppList.SPAMCOP_CONTENT_URI, "type IN (1,2)", null);
        DownloadAllRequest request = new DownloadAllRequest(HybridMainActivity.this);
        request.setNetworkListener(new NetworkListener() {
            public void onNetworkComplete(int resCode, BaseResponse result) {
                LogUtil.logTrace("<<RequestAllListDownload>> resCode => " + resCode + ", result => " + result.getResult());
                if (resCode == HttpURLConnection.HTTP_OK) {
                    // As with the change list, nothing is posted unless the result code is 0.
                    if (result != null && Integer.valueOf(result.getResult()) == 0) {
                        BlockListResponse resp = (BlockListResponse) result;
                        LogUtil.logTrace("reason : " + resp.getReason());
                        LogUtil.logTrace("version : " + resp.getVersion());
                        ArrayList<HashMap<String, String>> list = resp.getWhiteList();
                        List<Bundle> packageAppList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> item = list.get(i);
                            LogUtil.logTrace("WhiteList Name => : " + item.get("d") + ", PackageName => " + item.get("n"));
                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageAppList.add(bundle);
                        }
                        LogUtil.logTrace("WHITE LIST: " + list.size());
                        Message messageWhiteAdd = handler.obtainMessage();
                        messageWhiteAdd.what = 3023;
                        messageWhiteAdd.obj = packageAppList;
                        handler.sendMessage(messageWhiteAdd);

                        List<Bundle> packageBlockList;
                        ArrayList<HashMap<String, String>> listb = resp.getBlackList();
                        packageBlockList = new ArrayList<>();
                        LogUtil.logFlk2("BlackList");
                        for (int i = 0; i < listb.size(); i++) {
                            HashMap<String, String> item = listb.get(i);
                            Bundle bundle = new Bundle();
                            bundle.putString("app_name", item.get("d"));
                            bundle.putString("package", item.get("n"));
                            packageBlockList.add(bundle);
                        }
                        LogUtil.logTrace("BLACK LIST: " + listb.size());
                        Message messageBlackAdd = handler.obtainMessage();
                        messageBlackAdd.what = 3021;
                        messageBlackAdd.obj = packageBlockList;
                        handler.sendMessage(messageBlackAdd);

                        //SPAM_COP_CONTENT_URI 업데이트 성공
                        Message messageDone = handler.obtainMessage();
                        // 3025 is sent last so the version is saved after both full lists are
                        // queued.
                        messageDone.what = 3025;
                        Bundle bundle = new Bundle();
                        bundle.putString("version", resp.getVersion());
                        messageDone.setData(bundle);
                        handler.sendMessage(messageDone);
                    }
                }
            }
        });
        request.sendRequest();
    }
    private void saveCookie(String key, String value) {
        LogUtil.logTrace( "저장된 COOKIE : "+value);
        PreferenceUtil.putSharedPreference(this, key, value);
    }

    /**
     * Clears all three stored cookie keys, so restoreCookie has nothing to restore afterwards.
     */
    private void deleteCookiePrefs(){
        LogUtil.logTrace( "delete Preference Cookie Info!!");
        PreferenceUtil.removePref(this, "XT");
        PreferenceUtil.removePref(this, "AT");
        PreferenceUtil.removePref(this, "JSESSIONID");
    }

    private void postStartCtn() {
        String PATH_STARTCTN = "/spam/startCtn/android.do";
        // The number is sent in encrypted form. The ICC id is added only when present, and only as
        // an MD5 hex digest.
        String postData = "ctn=" + AppUtils.getEncryptedPhoneNumber(this);

        if (!TextUtils.isEmpty(iccId)) {
            postData += "&icc=" + AppUtils.md5Hex(iccId);
        }

        LogUtil.logTrace("postData: " + postData);
        webView.postUrl("https://server.example:8445" + PATH_STARTCTN, postData.getBytes());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CookieSyncManager must be started by hand only before Lollipop. Later versions sync
        // cookies through CookieManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().startSync();
        }

        // On R and later, bit 1 of completedSteps requires both READ_PHONE_NUMBERS and
        // READ_PHONE_STATE. From M to Q only READ_PHONE_STATE is needed. Below M, permissions are
        // granted at install, so the bit is set without a check. OR-ing keeps the other step bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean isChecked1 = true;

            if (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isChecked1 = false;
            }

            if (isChecked1) {
                LogUtil.logError(" onResume ");
                completedSteps |= 1;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isChecked2 = true;
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                isChecked2 = false;
            }
            if (isChecked2) {
                completedSteps |= 1;
            }
        } else {
            completedSteps |= 1;
        }
        // Clearing checkPending lets the next handler2 pass run the check again after a cookie
        // reset.
        if (cookieResetNeeded) {
            checkPending = false;
        }
        // Sent on every resume, including a return from the permission screen.
        handler2.sendEmptyMessage(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the manual sync started in onResume, again only before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().stopSync();
        }
    }

    @Override
    public void onNetworkComplete(int resCode, BaseResponse result) {
        LogUtil.logTrace("resCode => " + resCode + ", result => " + result.getResult());
    }

    public void setCookieForUsimChange()
    {
        LogUtil.logDebug("dodo setCookieForUsimChange 111");
        // A null or empty number shows the USIM popup (2004) and changes nothing stored.
        String ctn = AppUtils.getPhoneNumber(this);
        if (ctn == null || "".equals(ctn)){
            LogUtil.logDebug("dodo setCookieForUsimChange 444");
            showUsimPopup(this);
        }else if (!isCtnChanged(ctn)) {
            LogUtil.logDebug("dodo setCookieForUsimChange 666");
            removeCookies();
            PreferenceUtil.putSharedPreference(context, "ctn", AppUtils.encryptString(context, ctn));
            showDataSimChangePopup(this);
        }
    }

    public void showUsimPopup(Context context) {
        ((HybridMainActivity) context).Show_Dialog(2004, null);
    }

    public void showDataSimChangePopup(Context context) {
        ((HybridMainActivity) context).Show_Dialog(4680, null);
    }

    // Returns true when the stored encrypted number matches the given one
    private boolean isCtnChanged(String ctn) {
        // Having no stored number returns false, which setCookieForUsimChange treats as a change.
        if (PreferenceUtil.getSharedPreference(this, "ctn") == null) {
            return false;
        }
        String currentCtn = PreferenceUtil.getSharedPreference(this, "ctn");
        // The comparison is done on encrypted strings, so it relies on encryptString giving the
        // same output for the same input.
        String ctn_compare = AppUtils.encryptString(context, ctn);

        if (currentCtn.equals(ctn_compare)) {
            return true;
        }

        return false;
    }

    /**
     * Always false below R. On R and later, esimDetector is set only by loadSubscriptionList, so
     * that must have run first.
     */
    private boolean isEsimDevice() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }

        return this.esimDetector.isEsim();
    }

    /**
     * Below R it returns early, leaving esimDetector and subscriptionInfos as they were.
     */
    private void loadSubscriptionList() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        this.esimDetector = new SimInfo(context);
        this.subscriptionInfos = this.esimDetector.getSubInfoList();
    }

    /**
     * The subscription list is reloaded on each call. The result is true only on an eSIM device
     * whose default data subscription passes isLguSubscription.
     */
    private boolean isDefaultDataEsim() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        loadSubscriptionList();
        if (this.esimDetector.isEsim() && this.subscriptionInfos != null) {
            for (SubscriptionInfo info : this.subscriptionInfos) {

                if (SubscriptionManager.getDefaultDataSubscriptionId() == info.getSubscriptionId())
                {
                    if (isLguSubscription(info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same as isDefaultDataEsim, but it matches the default subscription id instead of the default
     * data one.
     */
    private boolean isDefaultVoiceEsim() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        loadSubscriptionList();
        if (this.esimDetector.isEsim() && this.subscriptionInfos != null) {
            for (SubscriptionInfo info : this.subscriptionInfos) {
                if (SubscriptionManager.getDefaultSubscriptionId() == info.getSubscriptionId())
                {
                    if (isLguSubscription(info)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
