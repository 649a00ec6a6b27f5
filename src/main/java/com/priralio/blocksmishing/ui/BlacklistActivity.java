/*
 * Lists the apps held by the push blacklist provider and lets the user uninstall one. onCreate
 * picks a layout by screen density, and initViews builds the adapter and posts UPDATE_LIST_INIT,
 * which makes the handler run queryApps. The AsyncQueryHandler then swaps the result cursor into
 * the adapter and toggles the empty text. A row's delete event opens the system uninstall screen.
 * A successful uninstall, or a resume after a pause, calls AppListManager.refreshPushBlacklist
 * before querying again, and queryInProgress keeps a resume from stacking a refresh on a running
 * query.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.blocksmishing.widget.UplusListView;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;

/**
 * 금지앱 목록 클래스
 * 
 */
public class BlacklistActivity extends Activity implements
		GroupCursorAdapter.Listener, View.OnClickListener {
	private Context context = null;
	private PackageManager packageManager;
	private ContentResolver contentResolver;
	private AppListQueryHandler queryHandler;
	private String packageName = null;
	@SuppressWarnings("deprecation")
	private static AppListAdapter2 adapter;
	private TextView emptyText;

	private boolean highDensity;

	private Button backButton;

	public static UplusListView appListView;

	private MessageDialog loadingDialog = null;

	/**
	 * Set in onPause so that onResume refreshes only on a return from a pause, not on the first
	 * resume after onCreate.
	 */
	private boolean paused = false;

	private boolean queryInProgress = false;

	/**
	 * Only UPDATE_LIST_INIT is acted on, and every sender posts it with a 100 ms delay.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_LIST_INIT)
				queryApps();
		}
	};

	private static final int UPDATE_LIST_INIT = 9999;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// check display's density
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screens at DENSITY_XHIGH or above get the 320 layout and lower densities get the 240
		// one; initViews passes the same flag to the adapter.
		if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			highDensity = true;
			setContentView(R.layout.applist2_main_320);
		} else {
			highDensity = false;
			setContentView(R.layout.applist2_main_240);
		}
		context = getApplicationContext();
		// get PackageManager
		packageManager = context.getPackageManager();
		paused = false;

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlkLogger.logTrace("CALL");

		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		FlkLogger.logTrace("CALL");

		if (paused) {
			paused = false;

			// Skipped while a query is running; refreshPushBlacklist updates the provider first,
			// and the delayed message then queries it again.
			if (queryInProgress == false) {
				AppListManager.refreshPushBlacklist(packageManager, contentResolver);
				handler.sendEmptyMessageDelayed(UPDATE_LIST_INIT, 100);
			}
		}
		// hide loading dialog
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FlkLogger.logTrace("CALL");

		if (adapter != null) {
			adapter.setNotifyCallback(null);
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
			adapter.clearAll();
		}

		if (appListView != null) {
			appListView.setOnItemClickListener(null);
			appListView.clearAll();
		}
	}

	/**
	 * 뷰와 어댑터를 초기화하고 금지앱 목록 조회를 예약함.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		appListView = (UplusListView) findViewById(R.id.listview);

		emptyText = (TextView) findViewById(R.id.EmptyText);

		// Assigned here in onCreate, before onResume or onActivityResult pass it to
		// refreshPushBlacklist.
		contentResolver = getContentResolver();
		queryHandler = new AppListQueryHandler(contentResolver);
		adapter = new AppListAdapter2(this, true, highDensity);

		appListView.setAdapter(adapter);
		adapter.setNotifyCallback(this);

		handler.sendEmptyMessageDelayed(UPDATE_LIST_INIT, 100);
	}

	private void queryApps() {
		queryInProgress = true;
		// A pending query with the same token is cancelled first, so a quick second request
		// replaces the first one instead of adding to it; rows come back with blacklisted entries
		// first, then by priority, then by name.
		queryHandler.cancelOperation(AppListQueryHandler.QUERY_ID_APPLIST_BLACK);
		queryHandler.startQuery(AppListQueryHandler.QUERY_ID_APPLIST_BLACK,
				null, AppListField.AppList.PUSH_BLACKLIST_CONTENT_URI, null, null, null,
				"black_list DESC, priority DESC, app_name ASC");
	}

	/**
	 * 인자값 - Item Count size
	 * 
	 * appListView에 List가 없는 경우 emptyText 노출. List가 존재하는 경우 emptyText 미노출.
	 * 
	 * @param count
	 *            : 아이템 수
	 */
	private void updateEmptyView(int count) {
		if (count > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onGroupEvent(int groupPosition, int eventId,
			Object dataInGroup) {
		FlkLogger.logTrace("groupPosition => " + groupPosition);
		FlkLogger.logTrace("eventID => " + eventId);

		// 102 is the event id that row delete buttons fire.
		if (eventId == 102) // 삭제버튼을 클릭했을 때
		{
			// 패키지이름 저장하는 부분
			Cursor cursor = getCursorAt(groupPosition);
			packageName = null;
			// getCursorAt has already moved the shared cursor to the clicked row; the stored value
			// is decrypted, and a null or empty result starts nothing.
			packageName = cursor.getString(cursor
					.getColumnIndex("package_name"));
			packageName = HexAesCipher.decrypt(packageName);
			FlkLogger.logTrace("packagename => " + packageName);
			// 삭제버튼을 누르면 해당 프로그램 삭제페이지로 이동하는 부분
			if ((packageName != null) && packageName.length() > 0) {
				startActivityForResult((new Intent(Intent.ACTION_DELETE))
						.setData(Uri.fromParts("package", packageName, null)),
						AppListQueryHandler.REQUEST_CODE_DELETE_APP);
			}
		}
		// Returns false for every event, 102 included.
		return false;
	}

	/**
	 * A null or empty cursor is not moved, so the caller gets it as it is.
	 */
	private static Cursor getCursorAt(int _position) {
		Cursor cursor = adapter.getCursor();
		if (cursor != null && cursor.getCount() > 0)
			cursor.moveToPosition(_position);
		return cursor;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlkLogger.logTrace("requestCode => " + requestCode);
		FlkLogger.logTrace("resultCode => " + resultCode);

		// Only RESULT_OK with the delete request code triggers a refresh, so a cancelled uninstall
		// leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == AppListQueryHandler.REQUEST_CODE_DELETE_APP) {
				// refresh applist
				AppListManager.refreshPushBlacklist(packageManager, contentResolver);
				handler.sendEmptyMessageDelayed(UPDATE_LIST_INIT, 100);
			}
		}
	}

	private final class AppListQueryHandler extends AsyncQueryHandler {
		public static final int REQUEST_CODE_DELETE_APP = 9997;

		public static final int QUERY_ID_APPLIST_BLACK = 8001;

		public AppListQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			switch (token) {
			case QUERY_ID_APPLIST_BLACK:
				// A null cursor counts as empty for the empty text, and a non-empty list scrolls
				// back to its first row.
				adapter.changeCursor(cursor);
				if (cursor != null) {
					updateEmptyView(cursor.getCount());
					if (cursor.getCount() > 0) {
						appListView.setSelection(0);
					}
				} else {
					updateEmptyView(0);
				}
				// Cleared only here; if no completion arrives, the flag stays set and onResume
				// skips its refresh.
				queryInProgress = false;
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
			
			Intent intent = new Intent(context, HybridMainActivity.class);
			// The context is the application context, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("type", false);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Follows the same path as the back button: this screen finishes, and the main activity
		// starts with type set to false.
		finish();
		
		Intent intent = new Intent(context, HybridMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type", false);
		startActivity(intent);
	}
}
