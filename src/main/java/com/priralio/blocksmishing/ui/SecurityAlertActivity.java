/*
 * Shows one security alert chosen by how the activity was started, then acts on the user's choice.
 * onCreate reads the integer type extra and the intent action. It either shows the managed dialog
 * built in onCreateDialog or builds a MessageDialog through showSecurityDialog, which keeps that
 * dialog in a field. Button handlers close the activity and may also cancel a notification,
 * refresh the app list, open another screen, or launch a security app through launchAntivirusApp.
 * The activity finishes itself whenever it is paused, and onDestroy dismisses any MessageDialog
 * still showing.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.util.Date;

public class SecurityAlertActivity extends Activity {

	/**
	 * Set only by onCreateDialog for id 2003, and returned for any id the framework asks about.
	 */
	private AlertDialog alertDialog = null;
	private Context appContext = null;
	/**
	 * The MessageDialog currently on screen; each showSecurityDialog call replaces it, and
	 * onDestroy dismisses it.
	 */
	private MessageDialog dialog = null;
	/**
	 * Passed to every MessageDialog.Builder. It is true when densityDpi is at least DENSITY_XHIGH:
	 * 320 dpi gives true, 240 dpi gives false.
	 */
	private boolean highDensity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		appContext = getApplicationContext();

		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			highDensity = true;
        } else {
			highDensity= false;
        }

        // alarm type from the extras selects the dialog to show
        if(getIntent() != null && getIntent().getExtras() != null){
			 // A missing type reads as 0. That value, or any other value not listed, matches no
			 // case, so this switch shows nothing.
			 switch(getIntent().getExtras().getInt("type")){
					case 1009:
						// showDialog is the framework's managed-dialog call; it gets its dialog
						// from onCreateDialog with this id.
						showDialog(2003);
						break;
					case 1010:
						showSecurityDialog(2027);
						break;
					case 1011:
						showSecurityDialog(2028);
						break;
					case 1012:
						showSecurityDialog(2029);
						break;
					case 1013:
						showSecurityDialog(2030);
						break;
			}
        }

		// This check runs separately from the extras. If the type also maps to a MessageDialog,
		// the dialog shown here replaces that one.
		if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals("com.priralio.blocksmishing.V3_ALARM_ACTION")) {
			showSecurityDialog(2034);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Because the activity finishes on every pause, the alert never waits behind another
		// screen; leaving it, or opening an activity from a button, ends it.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog window from staying attached to an activity that is
		// being destroyed.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == 2003) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(R.string.dialog_noti);
			builder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			// Any key press finishes the activity; returning false still lets the dialog handle
			// the key itself.
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_DOWN) {
						finish();
					}

					return false;
				}
			});

			alertDialog = builder.create();
		}

		// For any id other than 2003, this returns whatever alertDialog already holds, which is
		// null until id 2003 has been built.
		return alertDialog;
	}

	private void showSecurityDialog(int dialogId) {
		// Only one MessageDialog is kept: the previous one is dismissed and cleared before a new
		// one is built.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
		dialog = null;

		switch(dialogId) {
		case 2027:
			MessageDialog.Builder builder = new MessageDialog.Builder(this, highDensity);
			// The stored kisa_msg preference supplies the text, and the resource string is passed
			// as its default value.
			builder.setTitle(R.string.dialog_tilte_noti)
					.setMessage(PreferenceUtil.getSharedPreference2(appContext,
							"kisa_msg", getResources().getString(R.string.push_app_noti_text_1)))
					.setMessageCenter(true)
					.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					NotificationManager notificationManager = (NotificationManager)getSystemService(
							Context.NOTIFICATION_SERVICE);
					// Removes the notification with id 5593 before the app list is refreshed and
					// shown.
					notificationManager.cancel(5593);

					finish();
					AppListManager.refreshPushPushlist(appContext.getPackageManager(), appContext.getContentResolver());

					// The activity is started from the application context, which is not an
					// activity, so FLAG_ACTIVITY_NEW_TASK is needed for the launch.
					Intent appListIntent = new Intent(appContext, AppListActivity.class);
					appListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					appContext.startActivity(appListIntent);
				}
			});
			dialog = builder.create();
			break;
		case 2028:
			MessageDialog.Builder builder2 = new MessageDialog.Builder(this, highDensity);
			builder2.setTitle(R.string.dialog_tilte_noti)
					.setMessage(PreferenceUtil.getSharedPreference2(appContext,
							"kisa_msg", getResources().getString(R.string.push_app_noti_text_2)))
					.setMessageCenter(true)
					.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					NotificationManager notificationManager = (NotificationManager)getSystemService(
							Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(5593);

					finish();
					AppListManager.refreshPushPushlist(appContext.getPackageManager(), appContext.getContentResolver());

					Intent appListIntent = new Intent(appContext, AppListActivity.class);
					appListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					appContext.startActivity(appListIntent);
				}
			});
			dialog = builder2.create();
			break;
		// This alert has a single button, and it only closes the activity.
		case 2029:
			MessageDialog.Builder builder3 = new MessageDialog.Builder(this, highDensity);
			builder3.setTitle(R.string.dialog_tilte_noti)
					.setMessage(PreferenceUtil.getSharedPreference2(appContext,
							"kisa_msg", getResources().getString(R.string.push_app_noti_text_3)))
					.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			dialog = builder3.create();
			break;
		case 2030:
			MessageDialog.Builder builder4 = new MessageDialog.Builder(this, highDensity);
			// This alert uses a fixed resource message instead of the preference, and its OK
			// button opens BlacklistActivity.
			builder4.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.push_app_noti_text_1)
					.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();

					Intent blacklistIntent = new Intent(appContext, BlacklistActivity.class);
					blacklistIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(blacklistIntent);
				}
			});
			dialog = builder4.create();
			break;
		case 2034:
			MessageDialog.Builder builder1 = new MessageDialog.Builder(this, highDensity);
			builder1.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.push_app_noti_text_4)
					.setPositiveButton(R.string.str_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							launchAntivirusApp(SecurityAlertActivity.this);

							dialog.dismiss();
							finish();
						}
					});
			dialog = builder1.create();
			break;
		}

		// Any exception from show is only logged. An id with no matching case leaves dialog null,
		// so nothing is shown or logged.
		try {
			if(dialog != null) {
				dialog.show();
				FlkLogger.k("dialogId=" + dialogId);
			}
		} catch(Exception e) {
			FlkLogger.k("Exception=>" + e);
		}
	}

	/**
	 * Does nothing unless the V3CHECKED preference is true. The alarm is registered again from the
	 * stored V3TIME value (default 7) before the weekday test runs, so the next alarm is set even
	 * on days when no app is launched.
	 */
	private void launchAntivirusApp(Context context) {
		PackageManager pm = context.getPackageManager();
		if(PreferenceUtil.getSharedPreferenceBoolean(context, "V3CHECKED")) {
			int cycleVal = PreferenceUtil.getSharedPreferenceInt(context, "V3CYCLE", 0);
			int timeVal = PreferenceUtil.getSharedPreferenceInt(context, "V3TIME", 7);
			AppUtils.registerV3Alarm(context, AppUtils.setDateTime(timeVal), true);
			// a cycle of 0 runs every day, otherwise only on the stored weekday
			if(cycleVal > 0) {
				Date date = new Date(System.currentTimeMillis());

				FlkLogger.j("date.getDay()  :  " + date.getDay());
				// Date.getDay counts Sunday as 0, so a stored cycle of 3 passes only when getDay
				// returns 2, a Tuesday.
				if(cycleVal - 1 != date.getDay()) {
					return;
				}
			}

			Intent launchIntent;
			// The first two packages are tried in order, and only the first one installed is
			// launched. If neither is installed, each of the last two is launched when present, so
			// both can start.
			if(AppListManager.isPackageInstalled(pm, "com.estsoft.alyac")) {
				FlkLogger.d("알약 실행");
				launchIntent = pm.getLaunchIntentForPackage("com.estsoft.alyac");
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			} else if(AppListManager.isPackageInstalled(pm, "com.android.ahnmobilesecurity")) {
				FlkLogger.d("ahn 1 실행");
				launchIntent = pm.getLaunchIntentForPackage("com.android.ahnmobilesecurity");
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				context.startActivity(launchIntent);
			} else {
				if(AppListManager.isPackageInstalled(pm, "com.ahnlab.msecurity2")) {
					FlkLogger.d("ahn 2 실행");
					launchIntent = pm.getLaunchIntentForPackage("com.ahnlab.msecurity2");
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					context.startActivity(launchIntent);
				}
				if(AppListManager.isPackageInstalled(pm, "com.ahnlab.v3mobileplus")) {
					FlkLogger.d("ahn 3 실행");
					launchIntent = pm.getLaunchIntentForPackage("com.ahnlab.v3mobileplus");
					launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					context.startActivity(launchIntent);
				}
			}
		} 
	}

}
