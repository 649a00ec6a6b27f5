package com.priralio.blocksmishing;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.ui.BlacklistActivity;
import com.priralio.blocksmishing.util.Logger;
import com.priralio.blocksmishing.util.UpdateChecker;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.blocksmishing.widget.PermissionListDialog;

public class HybridMainActivity extends AppCompatActivity implements
			NetworkListener {

	private MessageDialog dialog;
	final Handler handler;
	private Context context;

	// 다이얼로그별 동작 구분을 위해 사용하는 상수값
	public static final int DIALOG_BACKPRESS = 2004;
	public static final int DIALOG_EXIT_BY_MENU = 2005;
	public static final int DIALOG_END = 2007;
	public static final int DIALOG_WEB2LGT = 2020;
	public static final int DIALOG_WEBUPDATE = 2021;
	public static final int DIALOG_BLACKLIST = 2030;
	public static final int DIALOG_MMS = 2031;
	public static final int DIALOG_UPDATE = 2032;
	public static final int DIALOG_UPDATE_REQUIRED = 2033;

	public static final int DIALOG_NETWORK_OFF = 2132;
	public static final int DIALOG_NETWORK_3G = 2133;
	public static final int DIALOG_NETWORK_WIFI_3G = 2134;
	public static final int DIALOG_NOT_SUPPORTED_BG_NETWORK = 2135;

	public static final int DIALOG_ERROR_GET_INFO = 2137;
	public static final int DIALOG_ERROR_CLOSE = 2138;
	public static final int DIALOG_ERROR_COMPLETED_CLOSE = 2139;

	public static final int DIALOG_CACHE_DELETE_POP = 2145;
	public static final int DIALOG_PERMISSION_SELECTED = 2147;
	public static final int DIALOG_PERMISSION_BASIC = 2148;

	public static final int DIALOG_CACHE_DELETE = 4680;



	/**
	 * Closes whichever dialog is tracked in the field before building a new one, so at most one
	 * tracked dialog is on screen at a time.
	 */
	public void Show_Dialog(final int nId, String msg) {
		if (dialog != null && dialog.isShowing()) {
			Logger.logTrace("Show_Dialog Before dlg dismiss");
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so the show step at the end finds nothing when the id matches no case.
			// Without this, the dialog just dismissed would reopen.
			dialog = null;
		}
		switch (nId) {

			case DIALOG_PERMISSION_BASIC: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_permission_2)
						.setPositiveButton(R.string.str_end,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// The listener parameter named dialog hides the field, so
										// the field is reached through the outer instance.
										HybridMainActivity.this.dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(R.string.str_setting,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// sendMessage only queues the message. The handler
										// processes it after finish() has been requested.
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3056;
										handler.sendMessage(sendMessage);
										finish();
									}
								});
				dialog = builder.create();

				break;
			}

			case DIALOG_PERMISSION_SELECTED: {

				PermissionListDialog.Builder builder = new PermissionListDialog.Builder(this);
				builder.setTitle("접근 권한 안내");
				builder.addMessageItem("필수 접근 권한", "서비스 이용을 위하여 반드시 필요합니다.");
				builder.addMessageItem("[전화]", "본인인증을 위해 접근이 필요합니다.");
				builder.addMessageItem("[알람]", "백신 검사 알람을 위해 접근이 필요합니다.");
				builder.addMessageItem("선택 접근 권한", "동의하지 않아도 알림을 제외한 서비스 이용이 가능합니다.");
				builder.addMessageItem( "[알림]", "공지사항 등 안내를위해 접근이 필요합니다." );
				builder.setPositiveButton(
								"다음",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// This dialog is never stored in the field, so it has to
										// be closed through the listener parameter.
										dialog.dismiss();
										requestPhonePermissions();
									}
								});

				builder.create().show();


				break;
			}

			case DIALOG_BACKPRESS: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main2)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_EXIT_BY_MENU: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main1)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});

				dialog = builder.create();
				break;
			}
			case DIALOG_END: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_end)
						.setMessage(R.string.dialog_msg_main3)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// If dismiss() throws, finish() is skipped and the
										// exception is ignored.
										try {
											HybridMainActivity.this.dialog.dismiss();
											finish();
										} catch (Exception e) {

										}
									}
								});
				dialog = builder.create();

				break;
			}

			case DIALOG_BLACKLIST: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.push_app_noti_text_1)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										HybridMainActivity.this.dialog.dismiss();
										Intent intent = new Intent(
												HybridMainActivity.this.context,
												BlacklistActivity.class);
										// Opens the blacklist screen in a new task and keeps it
										// out of the recent-apps list.
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
										startActivity(intent);

									}
								});
				dialog = builder.create();
				break;
			}


			case DIALOG_MMS: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main16)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_OFF: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text1)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_3G: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NETWORK_WIFI_3G: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text3)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_NOT_SUPPORTED_BG_NETWORK: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_network_text4)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();

				break;
			}
			case DIALOG_ERROR_GET_INFO: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text1)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_ERROR_CLOSE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}
			case DIALOG_ERROR_COMPLETED_CLOSE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_error_text3)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
				dialog = builder.create();
				break;
			}

			case DIALOG_WEBUPDATE: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this, true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {
									// Cancel only closes this dialog and queues message 3034. The
									// activity stays open.
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										dialog.dismiss();
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3034;
										handler.sendMessage(sendMessage);
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// Confirming starts the update through UpdateChecker and
										// closes the dialog, but the activity keeps running.
										UpdateChecker updateChecker = new UpdateChecker(context);
										updateChecker.update(3, true);
										dialog.dismiss();
									}
								});
				(builder.create()).show();
				Logger.logTrace("DIALOG_LIVE_UPDATE2 CREATE");
				break;
			}
			case DIALOG_WEB2LGT: {
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// Same update call as DIALOG_WEBUPDATE. This variant has
										// no cancel button and finishes the activity afterwards.
										UpdateChecker updateChecker = new UpdateChecker(context);
										updateChecker.update(3, true);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				Logger.logTrace("DIALOG_LIVE_UPDATE CREATE");
				break;
			}

			case DIALOG_UPDATE: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setPositiveButton(R.string.str_cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										dialog.dismiss();
										Message sendMessage = handler.obtainMessage();
										sendMessage.what = 3034;
										handler.sendMessage(sendMessage);
									}
								})
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										// open the app's store page
										Intent intent = new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				Logger.logTrace("DIALOG_LIVE_UPDATE3 CREATE");
				break;

			}
			case DIALOG_UPDATE_REQUIRED: {

				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_main)
						.setMessage(R.string.dialog_update)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									// Same store redirect as DIALOG_UPDATE but with no cancel
									// button, so confirming always leaves the activity.
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										Intent intent = new Intent(Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
				(builder.create()).show();
				Logger.logTrace("DIALOG_LIVE_UPDATE3 CREATE");
				break;

			}
			case DIALOG_CACHE_DELETE:{
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_memory_text2)
						.setNegativeButton(R.string.str_ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int switchView) {
										finish();
									}
								});
						dialog = builder.create();
				break;
			}
			case DIALOG_CACHE_DELETE_POP:{
				MessageDialog.Builder builder = new MessageDialog.Builder(this,true);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_msg_main18)
						.setNegativeButton(
								getResources().getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int i) {
											dialog.dismiss();
											try {
													// The intent is read before finish() so the same
													// activity can be relaunched with its original
													// extras.
													Intent intent = getIntent();
													finish();
													// Zero animations on both the close and the reopen
													// make the restart look like an in-place refresh.
													overridePendingTransition(0, 0);
													startActivity(intent);
													overridePendingTransition(0, 0);
											}catch (Exception e){
												e.printStackTrace();
											}
										}
								});
				dialog = builder.create();
				break;
			}
			default:
				break;
		}

		// show() can throw when the activity's window is no longer valid, for example while it is
		// finishing. The exception is logged instead of crashing.
		try {
			// These three ids already called show() on a dialog they built themselves, so they are
			// skipped here.
			if (dialog != null && nId != DIALOG_WEBUPDATE
					&& nId != DIALOG_WEB2LGT && nId != DIALOG_UPDATE) {
				dialog.show();

			}
		} catch (Exception e) {
			Logger.logTrace("Exception=>" + e);

		}

	}

	/**
	 * Convenience overload that resolves string resource ids and delegates to the String version.
	 */
	public void showAlertDialog(final int title, final int message, final int bt, DialogInterface.OnClickListener ls) {
		showAlertDialog(getResources().getString(title), getResources().getString(message), getResources().getString(bt), ls);
	}


}
