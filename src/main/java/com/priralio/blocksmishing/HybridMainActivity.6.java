package com.priralio.blocksmishing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;
import android.webkit.WebView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.priralio.blocksmishing.hybrid.HybridBridge;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.playstorecheck.PlayStoreVersionChecker;
import com.priralio.blocksmishing.playstorecheck.VersionCheckCallback;
import com.priralio.blocksmishing.request.VersionCheckRequest;
import com.priralio.blocksmishing.request.AppBlackStatRequest;
import com.priralio.blocksmishing.request.RegIdAddRequest;
import com.priralio.blocksmishing.request.RegIdFailStatRequest;
import com.priralio.blocksmishing.response.DownloadAllResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.util.MarketInfo;
import com.priralio.blocksmishing.util.LogUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import java.util.Timer;
import java.util.TimerTask;

public class HybridMainActivity extends AppCompatActivity implements NetworkListener {

    private WebView webView;

    private HybridBridge mainBridge;
    private String lastAction;
    private boolean blackListLoaded;

    private Timer timer;
    private TimerTask timerTask;
    private Context context;

    final Handler handler;


    public void showAlertDialog(String title, String message, String button, final DialogInterface.OnClickListener buttonClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog alertDialog = builder.create();

        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        } else {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        alertDialog.setMessage(message);

        DialogInterface.OnClickListener clickListener = buttonClickListener != null ? buttonClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button, clickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    public void showAlertDialog(int title, int message, int button, final DialogInterface.OnClickListener buttonClickListener,
                                int button2, final DialogInterface.OnClickListener buttonClickListener2) {

        showAlertDialog( getResources().getString(title),
                getResources().getString(message),
                getResources().getString(button),
                buttonClickListener,
                getResources().getString(button2),
                buttonClickListener2);
    }
    public void showAlertDialog(String title, String message, String button, final DialogInterface.OnClickListener buttonClickListener,
                                String button2, final DialogInterface.OnClickListener buttonClickListener2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final AlertDialog alertDialog = builder.create();

        if (title != null && !title.isEmpty()) {
            alertDialog.setTitle(title);
        } else {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        alertDialog.setMessage(message);

        DialogInterface.OnClickListener clickListener = buttonClickListener != null ? buttonClickListener : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button, clickListener);

        clickListener = buttonClickListener2 != null ? buttonClickListener2 : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, clickListener);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    //업데이트 액티비티 시작
    private void startUpdateActivity(Context ctx){
        LogUtil.logTrace("startUpdateActivity()");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) { //세로
                    MarketInfo marketInfo = new MarketInfo(ctx);

                    if (marketInfo.getMarketVersion() == 3) { //원 스토어일 경우
                        launchOneStoreUpdate(ctx);
                    } else {
                        startGooglePlayVersionCheck();

                        String actionStr = "ozstore.external.linked";
                        Intent intent  = new Intent(actionStr);
                        String aPackageName = ctx.getPackageName();
                        PackageInfo pInfo        = ctx.getPackageManager().getPackageInfo(aPackageName, 0);
                        String vCode             = String.valueOf(pInfo.versionCode);
                        String vName             = pInfo.versionName;

                        intent.setData(Uri.parse("ozstore://LIVEUPDATE_MANUAL/"+"Q25010709638"+"/"+vName+"/"+vCode+"/"+aPackageName+"/N/"+"3"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }

                } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {  //가로
                    Message msg=handler.obtainMessage();
                    msg.what=3034;
                    handler.sendMessage(msg);
                }
            } else { //API level 23 미만: 구형 단말
                MarketInfo marketInfo = new MarketInfo(ctx);

                if(marketInfo.getMarketVersion() == 3) { //원 스토어일 경우
                    launchOneStoreUpdate(ctx);
                } else {
                    startGooglePlayVersionCheck();

                    String aPackageName = ctx.getPackageName();
                    PackageInfo pInfo        = ctx.getPackageManager().getPackageInfo(aPackageName, 0);
                    String vCode             = String.valueOf(pInfo.versionCode);
                    String vName             = pInfo.versionName;

                    String actionStr = "ozstore.external.linked";
                    Intent intent  = new Intent(actionStr);

                    intent.setData(Uri.parse("ozstore://LIVEUPDATE_MANUAL/"+"Q25010709638"+"/"+vName+"/"+vCode+"/"+aPackageName+"/N/"+"3"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.logTrace("Exception=> "+e);

            Message msg=handler.obtainMessage();
            msg.what=3034;
            handler.sendMessage(msg);
        }
    }

    //원 스토어 앱 버전 체크 요청
    private void launchOneStoreUpdate(Context ctx) throws PackageManager.NameNotFoundException {
        startGooglePlayVersionCheck();

        String aPackageName = ctx.getPackageName();
        ctx.getPackageManager().getPackageInfo(aPackageName, 0);

        Intent onestoreIntent = new Intent();
        onestoreIntent.setData(Uri.parse("onestore://uplusstore/versioncheck/" + ctx.getPackageName()));
        onestoreIntent.setClassName("com.priralio.appstore", "com.priralio.appstore.datamanager.service.BackgroundService");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(onestoreIntent);
        }
        LogUtil.logTrace("원스토어 앱 버전 체크 전송");
    }

    private void startGooglePlayVersionCheck() {
        timerTask = new TimerTask() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() {
                        final String aPackageName = getPackageName();

                        LogUtil.logTrace("구글 플레이 버전 체크 시작 : " + aPackageName);
                        PlayStoreVersionChecker.checkStoreVersion(HybridMainActivity.this, aPackageName, new VersionCheckCallback() {
                            @Override
                            public void onAfterGooglePlayStoreCheck(final String Version) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!TextUtils.isEmpty(Version)) {
                                            LogUtil.logTrace("구글 플레이 콜백 수신 됨 VERSION : " + Version);

                                            try {
                                                String aPackageName = getPackageName();
                                                PackageInfo pInfo = getPackageManager().getPackageInfo(aPackageName, 0);
                                                String vCode    = String.valueOf(pInfo.versionCode);
                                                String vName    = pInfo.versionName;

                                                String[] GoogleStoreV   = Version.split("\\.");
                                                String[] NowV           = vName.split("\\.");

                                                int serverVerMinor  = Integer.parseInt(GoogleStoreV[0]+GoogleStoreV[1]);
                                                int nowVerMinor     = Integer.parseInt(NowV[0]+ NowV[1]);

                                                LogUtil.logTrace("서버 메이저 버전 : " + serverVerMinor);
                                                LogUtil.logTrace("현재 메이저 버전 : " + nowVerMinor);

                                                int serverVerMajor  = Integer.parseInt(GoogleStoreV[2]);
                                                int nowVerMajor     = Integer.parseInt(NowV[2]);

                                                LogUtil.logTrace("서버 마이너 버전 : " + serverVerMajor);
                                                LogUtil.logTrace("현재 마이너 버전 : " + nowVerMajor);
                                                if(serverVerMinor > nowVerMinor) {
                                                    //메이저버전
                                                    Show_Dialog(2033, null);
                                                } else if(serverVerMinor == nowVerMinor && serverVerMajor > nowVerMajor) {
                                                    //마이너버전
                                                    Show_Dialog(2032, null);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            LogUtil.logError("구글 플레이 콜백 Version is Empty");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        };

        LogUtil.logTrace("구글플레이 타이머 시작");
        timer = new Timer();
        timer.schedule(timerTask, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logTrace("requestCode => " + requestCode);
        LogUtil.logTrace("resultCode => " + resultCode);

        if (requestCode == 5005) {
            if (resultCode != 5008) {
                try {
                    blackListLoaded = true;
                    mainBridge.goToUrl();
                }catch (Exception e){
                }
            }
        } else if (requestCode == 9997) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.READ_PHONE_STATE)) {
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE}, 1);
                }else{
                    ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE}, 1);
                }
                return;
            }
            initSmishingState();

        }else if(requestCode == 5007){
            if (resultCode == RESULT_OK) {
                PreferenceUtil.putSharedPreferenceBoolean(HybridMainActivity.this, "PERMISSION_CHECK", true);
                initSmishingState();
            } else {
                finish();
            }
        } else if (resultCode == RESULT_OK && requestCode == 5009) {
            if (data == null) {
                return;
            }
            String encoded = data.getStringExtra("redirect_url");
            String url = decodeRedirectUrl(encoded);
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    public static String decodeRedirectUrl(String urlString) {
        try {
            return new String(Base64.decode(urlString, Base64.NO_WRAP), "UTF-8");
        } catch (Exception ignored) {
            return null;
        }
    }

    private void requestRegIdAdd() {
        RegIdAddRequest regIdAddRequest = new RegIdAddRequest(context, lastAction);
        regIdAddRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                LogUtil.logTrace("<<RequestRegIdAdd>> resCode => " + resCode + ", result => " + response.getResult());

                if (resCode == 200 && response != null) {
                    if (Integer.valueOf(response.getResult()) != 0) {
                        PreferenceUtil.putSPString(context, "gcm_reg_id", ""); // 빈 문자열(empty string) 저장
                    }

                } else {
                    PreferenceUtil.putSPString(context, "gcm_reg_id", ""); // 빈 문자열(empty string) 저장
                }
            }
        });


        regIdAddRequest.setTimeout(true);
        regIdAddRequest.sendRequest();
    }

    private void requestRegIdFail() {
        RegIdFailStatRequest regIdFailRequest = new RegIdFailStatRequest(context);
        regIdFailRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                LogUtil.logTrace("<<RequestGetRegIdFail>> resCode => " + resCode + ", result => " + response.getResult());
            }
        });
        regIdFailRequest.sendRequest();
    }


    private void requestAppBlackStat(String reason) {
        AppBlackStatRequest appBlackStatRequest = new AppBlackStatRequest(context, reason, "1");
        appBlackStatRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                LogUtil.logTrace("<<RequestAddAppBlackStat>> resCode => " + resCode + ", result => " + response.getResult());
            }
        });
        appBlackStatRequest.sendRequest();
    }


    private void requestCurrentVersion() {
        VersionCheckRequest versionCheckRequest = new VersionCheckRequest(this);
        versionCheckRequest.setNetworkListener(new NetworkListener() {
            @Override
            public void onNetworkComplete(int resCode, BaseResponse response) {
                LogUtil.logTrace("<<RequestCurrentVersion>> resCode => " + resCode + ", result => " + response.getResult());

                if (resCode == 200 && response != null) {
                    if (Integer.valueOf(response.getResult()) == 0) {
                        DownloadAllResponse downloadAllResponse = (DownloadAllResponse) response;

                        LogUtil.logTrace("reason : " + downloadAllResponse.getReason());
                        LogUtil.logTrace("version : " + downloadAllResponse.getVersion() + ", download-all : " + downloadAllResponse.getDownloadAll());

                        Message msg = handler.obtainMessage();
                        msg.what = 3020;

                        Bundle bundle = new Bundle();
                        bundle.putString("version", downloadAllResponse.getVersion());
                        bundle.putString("download-all", downloadAllResponse.getDownloadAll());
                        msg.setData(bundle);

                        handler.sendMessage(msg);
                    }
                }
            }
        });
        versionCheckRequest.sendRequest();
    }
}
