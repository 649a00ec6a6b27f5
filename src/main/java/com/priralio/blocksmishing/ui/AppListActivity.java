/*
 * Shows the apps stored in the push-list content provider, sorted by app name, and lets the user
 * ask the system to uninstall one of them. onCreate picks a layout by screen density, and
 * initViews wires the list to its adapter and posts message 9999, so that 100 ms later the handler
 * runs startAppListQuery. The AsyncQueryHandler then hands the cursor to the adapter and shows or
 * hides the empty-list text. After a pause, or after an uninstall returns RESULT_OK,
 * AppListManager refreshes the list data and the query is posted again. The queryRunning flag is
 * set when a query starts and cleared in onQueryComplete, and onResume checks it so it does not
 * post a second query while one is pending.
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
import com.priralio.blocksmishing.widget.UplusListView;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.MessageDialog;

public class AppListActivity extends Activity implements GroupCursorAdapter.Listener, View.OnClickListener
{
	private Context context = null;
	private Button backButton;
	private TextView emptyText;
	private static AppListAdapter adapter;
	private AppListQueryHandler queryHandler;
	private String selectedPackageName = null;
	private MessageDialog dialog = null;
	private boolean highDensity;
	
	
	public static UplusListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//높이 밀도에 따라 다른 xml 적용
		if(dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			highDensity=true;
			setContentView(R.layout.applist2_main_320);
		} else {
			highDensity=false;
			setContentView(R.layout.applist2_main_240);
		}
		
		this.context = getApplicationContext();
		this.packageManager = context.getPackageManager();
		
		// Starts false so the first onResume after onCreate skips the refresh, because initViews
		// already posts the first query.
		paused = false;
		initViews();
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		FlkLogger.logTrace("CALL");
		// Tells the next onResume to refresh the list, since apps may have been installed or
		// removed while the screen was hidden.
		paused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FlkLogger.logTrace("CALL");
		
		if (paused)
		{
			paused = false;
			// While a query is pending, no refresh is started; the pending onQueryComplete will
			// still deliver its cursor.
			if (!queryRunning) {
				AppListManager.refreshPushPushlist(packageManager, contentResolver);
				handler.sendEmptyMessageDelayed(9999, 100);
			}
		}
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		FlkLogger.logTrace("CALL");
		// The callback is detached before the cursor is closed, so adapter events can no longer
		// reach this destroyed activity through the static adapter.
		if (adapter != null) {
			adapter.setNotifyCallback(null);
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
			adapter.clearAll();
		}
		
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.clearAll();
		}
	}

	
	private void initViews() {
		backButton = (Button)findViewById(R.id.btn_back);//이전 버튼
		backButton.setOnClickListener(this);
		listView = (UplusListView)findViewById(R.id.listview);
		emptyText = (TextView)findViewById(R.id.EmptyText);
		
		
		//프로바이더를 통해 db와 연결을 도와줌.
		contentResolver = getContentResolver();
		//쿼리문을 보낼 handler을 생성.
		queryHandler = new AppListQueryHandler(contentResolver);
		//리스트뷰의 아이템마다 보여줄 뷰의 구성을 정하는 클래스.
		adapter = new AppListAdapter(this, true, highDensity);
		listView.setAdapter(adapter);
		adapter.setNotifyCallback(this);
		
		// App List Query start.
		//데이터베이스에서 데이터를 읽어와서 화면에 출력하는 작업.
		handler.sendEmptyMessageDelayed(9999, 100);
	}
	
	private PackageManager packageManager;
	private ContentResolver contentResolver;
	
	private boolean paused = false;
	private boolean queryRunning = false;
	/**
	 * Created during construction, so it runs on the activity's main thread; any message code
	 * other than 9999 is ignored.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 9999 :
				startAppListQuery();
				break;
			}
		}
	};
	
	// 데이터베이스의 데이터를 리스트뷰에 출력시키는 쿼리를 시작하는 함수.
	private void startAppListQuery() {
		queryRunning = true;
		// Cancels an earlier query with the same token 8001, so only the newest result reaches
		// onQueryComplete.
		queryHandler.cancelOperation(8001);
		queryHandler.startQuery(8001, null, AppListField.AppList.PUSH_PUSHLIST_CONTENT_URI, null, null, null, "app_name ASC");
	}

	//count값에 따라서 빈 목록 안내 텍스트를 보일지 숨길지 결정.
	private void updateEmptyText(int nCount) {
		if (nCount > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the adapter's cursor to groupPosition and returns it; a null or empty cursor is
	 * returned unmoved, so the caller still reads from it as is.
	 */
	private static Cursor getCursorAt(int groupPosition) {
		Cursor cursor = adapter.getCursor();
		if (cursor == null || cursor.getCount() <= 0) {
			return cursor;
		}
		
		cursor.moveToPosition(groupPosition);
		
		return cursor;
	}
	
	//AppListItemAdapter에서 삭제 버튼이 눌렸을 때, 반응하는 함수.
	@Override
	public boolean onGroupEvent(int groupPosition, int eventID, Object userData)
	{
		FlkLogger.logTrace("groupPosition => " + groupPosition);
		FlkLogger.logTrace("eventID => " + eventID);

		// Only event 102, fired by a row's delete button, is handled; every event returns false.
		if (eventID == 102) {
			Cursor cursor = getCursorAt(groupPosition);
			
			selectedPackageName = null;
			// package_name is stored encrypted and must be decrypted before it can form the
			// package: URI for the system uninstall screen.
			selectedPackageName = HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name")));
			
			FlkLogger.logTrace("packagename => " + selectedPackageName);
			
			if (selectedPackageName != null && selectedPackageName.length() > 0) {
				Uri packageUri = Uri.fromParts("package", selectedPackageName, null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE).setData(packageUri);
				startActivityForResult(uninstallIntent, 9997);
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		FlkLogger.logTrace("requestCode => " + requestCode);
		FlkLogger.logTrace("resultCode => " + resultCode);

		// Only a RESULT_OK return for request 9997 refreshes the list; a cancelled uninstall
		// leaves it unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9997:
				AppListManager.refreshPushPushlist(packageManager, contentResolver);
				handler.sendEmptyMessageDelayed(9999, 100);
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(backButton))
		{
			this.finish();
			// NEW_TASK is required because the intent is started from the application context, not
			// from this activity.
			Intent i = new Intent(context, HybridMainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("type", false);
			startActivity(i);
		}
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
		Intent i = new Intent(context, HybridMainActivity.class);
		
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("type", false);
		startActivity(i);
	}
	
	private final class AppListQueryHandler extends AsyncQueryHandler
	{
		public AppListQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Results for any other token are dropped and leave queryRunning untouched.
			if (token == 8001) {
				adapter.changeCursor(cursor);

				if (cursor != null) {
					updateEmptyText(cursor.getCount());
					if (cursor.getCount() > 0)
						listView.setSelection(0);
				} else {
					// A null cursor counts as an empty list, so the empty text is shown.
					updateEmptyText(0);
				}

				queryRunning = false;
			}
		}
	}
}
