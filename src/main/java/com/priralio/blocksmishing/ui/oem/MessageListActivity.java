/*
 * Lists the newest received message from each sender found in the device's message stores, and
 * lets the user check senders to pass to the allow-number or block-number add screen, chosen by
 * the "type" extra. Start-up is a chain of messages on mainHandler: the permission checks, then
 * loadContacts builds contactMap, then a background thread picks a loader by Build.MODEL. Each
 * loader feeds addMessageEntry, which keeps one row per number in the app's OEM message table.
 * MsgListQueryHandler then queries that table asynchronously and binds the cursor to the adapter,
 * where checked rows are held under "check`id`number" keys. Every path that leaves without adding
 * numbers sets result 5008 before finishing.
 */
package com.priralio.blocksmishing.ui.oem;

import android.Manifest;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.ui.AddBlockNumberActivity;
import com.priralio.blocksmishing.ui.AddAllowNumberActivity;
import com.priralio.blocksmishing.util.ContactLookup.ContactInfo;
import com.priralio.blocksmishing.util.HtmlBuilder;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.NumberUtil;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.MessageDialog;
import com.priralio.blocksmishing.widget.UplusListView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 문자메세지 선택차단 액티비티.
 */
public class MessageListActivity extends Activity implements
		AdapterView.OnItemClickListener, GroupCursorAdapter.Listener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Application context, used for the preference reads and writes, so those calls do not hold
	 * this activity.
	 */
	private Context context;			//!< 컨텍스트.

	private ContentResolver contentResolver; //!< 컨텐츠 리졸버.
	/**
	 * Owns the list cursor and the set of checked keys. Selection, the back button and the add
	 * button all read their state from here.
	 */
	private MessageListAdapter adapter = null;		//!< 메세지 리스트용 어댑터.
	private UplusListView listView = null;		//!< 메세지 리스트용 리스트뷰.

	/**
	 * Maps a dash-stripped phone number to the first contact row seen for it. It is filled by
	 * loadContacts and read by findContactInfo on the loader thread.
	 */
	private Hashtable<String, ContactInfo> contactMap = null;//!< 주소록 맵.

    private Button cancelButton;
    private Button addButton;

	private CheckBox checkAll;			//!< 전체선택 체크박스.
    private ImageView titleImage;
    /**
     * Set just before checkAll.setChecked is called from code. onCheckedChanged then consumes that
     * one callback, so syncing the header box does not select or clear every row.
     */
    private boolean ignoreCheckChange = false;

    private MessageDialog dialog = null;		//!< 다이얼로그.

    /**
     * Maps each all-digit number to the newest message date written for it so far. addMessageEntry
     * uses it to keep only one table row per number.
     */
    private Hashtable<String, Long> sentDateMap = null;//!< 최근수신일 맵.

    private int sdkVersion = 0;			//!< SDK 버전.

    private GestureDetector gestureDetector;//!< 제스처 디텍터.

    private TextView emptyText;			//!< 빈화면 표시용 텍스트뷰.

    /**
     * True for the allow-number flow, false for the block-number flow. It picks the title image,
     * dialog texts, add limit and target activity.
     */
    private boolean allowType;			//!< 허용 번호 여부 플래그.

    /**
     * Shown while loading. It is hidden when the list query completes, and on the
     * unsupported-device and permission-denied exits.
     */
    private RelativeLayout loadingLayout; 

    // Message Control
	protected static final int QUERY_MESSAGE_LIST = 9999;		//!< 메세지 리스트 조회.
	/**
	 * The handler message codes below are the "what" values that mainHandler dispatches to drive
	 * the loading chain.
	 */
	protected static final int EV_SET_CONTACTS = 9995;			//!< 연락처 정보 읽기.
	protected static final int UPDATE_MESSAGE_LIST = 9997;		//!< 메세지 리스트 업데이트.
	/**
	 * Used only as the request code for the app-details settings screen and checked in
	 * onActivityResult, so it does not collide with the handler code of the same value.
	 */
	protected static final int ACTIVITY_RESULT_SETTINGS = 9997;	//!< 설정 결과.
	protected static final int UNSUPPORTED_DEVICE = 9993;		//!< 지원하지 않는 장비.

	private MsgListQueryHandler queryHandler;					//!< 쿼리 핸들러.
	/**
	 * One fixed token lets reloadMessages cancel an older pending query before it starts a new
	 * one.
	 */
	private static final int QUERY_TOKEN = 8001;				//!< 쿼리 토큰.

	/**
	 * These request codes separate the two permission results in onRequestPermissionsResult.
	 */
	private int REQUEST_READ_SMS_PERMISSION = 2;				//!< SMS 권한 요청 코드.
	private int REQUEST_READ_CONTACTS_PERMISSION = 4;			//!< 연락처 권한 요청 코드.

	private boolean checkPermissionFlag = false;				//!< 권한 체크 여부 플래그.

	/**
	 * Set from screen density in initViews and passed to every MessageDialog.Builder so the
	 * dialogs match the chosen layout.
	 */
	private boolean isLargeDensity;		//!< 화면 밀도 플래그.

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored before initViews, because the preference calls there and in the lifecycle methods
		// use this field.
		context = getApplicationContext();

		gestureDetector = new GestureDetector(this, gestureListener);

		Intent intent = getIntent();
		// A missing "type" extra is treated as the allow-number flow.
		allowType = intent.getBooleanExtra("type", true);

		checkPermissionFlag = false;

		// onPause writes this flag true and onResume and onDestroy write it false. It reads true
		// here only when the last write before this create came from onPause. It is then cleared
		// so the next create starts from false.
		boolean check = PreferenceUtil.getSharedPreferenceBoolean(context, "CHECK_PERMISSION");
		if(check) {
			FlkLogger.logTrace("CALL#######");
			checkPermissionFlag = true;
			PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION", false);
		}

		// 뷰 생성
		initViews();
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		FlkLogger.logTrace("CALL");
		// Marks that the activity left the foreground. onResume clears the mark again when the
		// user comes back.
		PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION", true);

		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		FlkLogger.logTrace("CALL");
		PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION", false);

		super.onResume();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		FlkLogger.logTrace("CALL");

		// Cleared on destroy so a later onCreate does not see a stale pause mark.
		PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION", false);

		// Detaches the adapter callback before closing its cursor, so no group event reaches this
		// activity while it is torn down.
		if (adapter != null) {
			adapter.setNotifyCallback(null);
			Cursor c = adapter.getCursor();
			if (c != null)
				c.close();
			adapter.clearAll();
		}
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.clearAll();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// With any row checked, back asks for confirmation through dialog 2142. With none checked,
		// it leaves at once with result 5008.
		if (adapter.GetCount_CheckedItem() > 0) {
			showAlertDialog(2142, null);
		}else {
		    setResult(5008);
		    finish();
		}
	}

	/**
	 * 뷰 생성.
	 */
	private void initViews() {
		contentResolver = getContentResolver();
		// Empties the whole OEM message table first, so each screen opening rebuilds the list only
		// from the messages read this time.
		contentResolver.delete(AppListField.SpamList.OEM_MSG_CONTENT_URI, null, null);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int density = displayMetrics.densityDpi;
		// At XHIGH density or above the 320 layout is used and the adapter gets true as its third
		// argument. Lower densities get the 240 layout and false.
		if (density >= DisplayMetrics.DENSITY_XHIGH) {
			isLargeDensity = true;
			setContentView(R.layout.oem_msglist_320);
			adapter = new MessageListAdapter(this, true, true);
		}else {
			isLargeDensity = false;
			setContentView(R.layout.oem_msglist_240);
			adapter = new MessageListAdapter(this, true, false);
		}

		// 리스트뷰 생성
		listView = (UplusListView) findViewById(R.id.listview);
		emptyText = (TextView) findViewById(R.id.EmptyText);

		// Created here on the main thread, so onQueryComplete runs on the main thread and can
		// touch the views directly.
		queryHandler = new MsgListQueryHandler(contentResolver);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Registers this activity as the adapter's listener, so the row checkbox events arrive in
		// onGroupEvent.
		adapter.setNotifyCallback(this);

        checkAll = (CheckBox) findViewById(R.id.checkBox1);
        checkAll.setOnCheckedChangeListener(this);
        
        titleImage = (ImageView) findViewById(R.id.iv_title);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);

        if (allowType) {
            titleImage.setImageResource(R.drawable.title_contact_text_02);
        } else {
            titleImage.setImageResource(R.drawable.title_contact_text_02_2);
        }

		loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);

        sdkVersion = Build.VERSION.SDK_INT;
        
		// From Android M onward, READ_SMS is checked first and then READ_CONTACTS. Each early
		// return stops the loading chain until onRequestPermissionsResult or onActivityResult
		// starts it again.
		if (sdkVersion >= Build.VERSION_CODES.M){
			// 테이블 업데이트 때문에 권한 체크부터 시작, 기능만 제한
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
				// The count is written as 1 after a denial. A later denial with no rationale to
				// show means the system will not ask again, so the settings dialog 2156 is shown
				// in place of the request dialog 2153.
				int readSmsCheckCount = PreferenceUtil.getSharedPreferenceInt(this, "READ_SMS_CHECK_CNT", 0);
				if(readSmsCheckCount > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS) ) {
					showAlertDialog(2156, null);
				}else {
					showAlertDialog(2153, null);
				}
				return;
			}

			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				showReadContactsPermissionDialog();
				return;
			}else {
				// Both permissions are granted, so the chain starts with loadContacts after a 100
				// ms delay.
				mainHandler.sendEmptyMessageDelayed(EV_SET_CONTACTS, 100);
			}
		}else {
			// Before M, permissions are granted at install, so loading starts straight away.
			mainHandler.sendEmptyMessageDelayed(EV_SET_CONTACTS, 100);
		}
	}

	/**
	 * Works like the READ_SMS branch in initViews: a stored denial with no rationale leads to the
	 * settings dialog 2155. Otherwise dialog 2152 requests READ_CONTACTS.
	 */
	public void showReadContactsPermissionDialog(){
		int readContactsCheckCount = PreferenceUtil.getSharedPreferenceInt(this, "READ_CONTACTS_CHECK_CNT", 0);
		if(readContactsCheckCount > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ) {
			showAlertDialog(2155, null);
		}else {
			showAlertDialog(2152, null);
		}
	}

	/**
	 * 장비 정보 읽기.
	 */
	private void checkDeviceModel() {
		// The provider queries and table inserts run off the main thread. Every UI step returns
		// through mainHandler.
		Thread thread = new Thread() {

			@Override
			public void run() {
				String model = Build.MODEL;
                // A fresh map on each run, so the deduplication in addMessageEntry only compares
                // messages read during this load.
                sentDateMap = new Hashtable<String, Long>();
                sentDateMap.clear();

                // The model-name prefix picks which message provider and column layout to read.
                // Models that match no branch get the unsupported-device dialog through
                // UNSUPPORTED_DEVICE, and runLoader is not called for them.
                if (model.startsWith("LG")) {
					runLoader(0);
				} else if (model.startsWith("SHV") || model.startsWith("SM") || model.startsWith("SHW")) {
					// The exact model matches are tested before the "SM" prefix and the "SHW"
					// group. An "SHV" model in neither list falls through to loader 11. For
					// example, "SM-G900L" takes loader 13 and "SHV-E250L" takes loader 11.
					if (model.equals("SHV-E120L") || model.equals("SHV-E160L") || model.equals("SHV-E160LV")) {
						runLoader(12);
					} else if (model.equals("SHV-E140L") || model.equals("SHV-E300L") || model.equals("SHV-E310L") || model.equals("SHV-E330L") || model.startsWith("SM")) {
						runLoader(13);
					} else if (model.startsWith("SHW")){
					    // Inside the "SHW" group, two models use loader 15 and two use loader 14.
					    // Any other SHW model uses loader 11.
					    if (model.equals("SHW-M130L") || model.equals("SHW-M180L")) {
					        runLoader(15);
					    } else if (model.equals("SHW-M220L") || model.equals("SHW-M250L")) {
					        runLoader(14);
					    } else {
					        runLoader(11);
					    }
					} else {
						runLoader(11);
					}
				} else if (model.startsWith("IM") || model.startsWith("EF")) {
					// Four listed models read the unified inbox through loader 22. Every other
					// "IM" or "EF" model uses loader 21.
					if (model.equals("IM-A780L") || model.equals("IM-A725L") || model.equals("IM-A720L") || model.equals("IM-A690L")) {
						runLoader(22);
					} else {
						runLoader(21);
					}
				} else {
					// Posted through mainHandler because showAlertDialog builds views and must run
					// on the main thread.
					mainHandler.sendEmptyMessageDelayed(UNSUPPORTED_DEVICE, 100);
				}
			}
		};	thread.start();
	}

	/**
	 * 로더 가동.
	 *
	 * @param loaderID 로더 ID
	 */
	private void runLoader(int loaderID) {
		// Runs on the loader thread, and the chosen loader finishes all of its inserts before this
		// switch exits. An unknown ID loads nothing but still goes on to the list query.
		switch (loaderID) {
		case 0:
			loadSmsAndMms();
			break;
		case 11:	// 11 - Mms에서 제목 가져오기
			loadMmsWithSubject(loaderID);
			break;
		case 12:
			loadSecMessages();
			break;
		case 13:
			loadMmsWithSubject(loaderID);
			break;
		case 14:
			loadSecMmsProvider();
			break;
        case 15:
            loadBtbMmsProvider();
            break;

		case 21:	// SMS/MMS 기본 데이터 접근,
			loadSmsAndMmsBox();
			break;
        case 22:
            loadMmsSmsInbox();
            break;

		default:
			break;
		}

		// Posted only after the loader returns, so the async query sees every row that was
		// inserted.
		mainHandler.sendEmptyMessageDelayed(QUERY_MESSAGE_LIST, 100);
	}

	/**
	 * SMS/MMS 기본 데이터 접근.
	 */
	private void loadSmsAndMms() {
		// SMS 읽기
		final String SMSURI = "content://sms";
		// type=1 selects received SMS only. Newest-first order means the first row for a number is
		// usually its latest, which keeps the replace path in addMessageEntry rare.
		Cursor smsCursor = contentResolver.query(Uri.parse(SMSURI), null, "type=1" ,null, "date DESC");
		if (smsCursor != null) {
			String smsAddress = null;
			long smsDate = 0L;
			String smsBody = null;
			while (smsCursor.moveToNext()) {
				smsAddress = smsCursor.getString(smsCursor.getColumnIndex("address"));
				// Rows with no address are skipped, because the table is keyed by sender number.
				if(smsAddress != null && smsAddress.length() > 0){
					smsDate = smsCursor.getLong(smsCursor.getColumnIndex("date"));
					smsBody = smsCursor.getString( smsCursor.getColumnIndex("body"));
					addMessageEntry(smsAddress, "sms", smsDate, smsBody);
				}
			}
			smsCursor.close();
		}

		// MMS 읽기
		final String MMSURI = "content://mms";
		// MMS rows in msg_box 1 or 7 are read, and the sender is taken from the row's address
		// column.
		Cursor mmsCursor = contentResolver.query(Uri.parse(MMSURI), null, "msg_box IN (1,7)", null, "date DESC");
		if (mmsCursor != null) {
			String mmsAddress = null;
			long mmsDate = 0L;
			String mmsSubject = null;
			while (mmsCursor.moveToNext()) {
				mmsAddress = mmsCursor.getString(mmsCursor.getColumnIndex("address"));
				if(mmsAddress != null && mmsAddress.length() > 0){
					mmsDate = mmsCursor.getLong(mmsCursor.getColumnIndex("date"));
					// The charset value in sub_cs picks the decoder. 106 goes through
					// decodeUtf8Subject, 38 through decodeEucKrSubject, and any other value keeps
					// the raw subject.
					if(mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")) == 106){
						mmsSubject = NumberUtil.decodeUtf8Subject(mmsCursor.getString(mmsCursor.getColumnIndex("sub")));
					}else if(mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")) == 38){
						mmsSubject = NumberUtil.decodeEucKrSubject(mmsCursor.getString(mmsCursor.getColumnIndex("sub")));
					}else{
						mmsSubject = mmsCursor.getString(mmsCursor.getColumnIndex("sub"));
					}

					// MMS dates are stored in seconds and SMS dates in milliseconds. Multiplying
					// by 1000 puts both on one scale, which the newer-date comparison in
					// addMessageEntry needs.
					addMessageEntry(mmsAddress, "mms", mmsDate*1000, mmsSubject);
				}
			}
			mmsCursor.close();
		}
	}

	/**
	 * Mms에서 제목 가져오기
	 * 
	 * @param loaderID
	 */
	private void loadMmsWithSubject(int loaderID) {
		// SMS 읽기
		final String SMSURI = "content://sms";
		Cursor smsCursor = contentResolver.query(Uri.parse(SMSURI), null, "type=1" ,null, "date DESC");
		if (smsCursor != null) {
			String smsAddress = null;
			long smsDate = 0L;
			String smsBody = null;
			while (smsCursor.moveToNext()) {
				smsAddress = smsCursor.getString(smsCursor.getColumnIndex("address"));
				if(smsAddress != null && smsAddress.length() > 0){
					smsDate = smsCursor.getLong(smsCursor.getColumnIndex("date"));
					smsBody = smsCursor.getString( smsCursor.getColumnIndex("body"));
					addMessageEntry(smsAddress, "sms", smsDate, smsBody);
				}
			}
			smsCursor.close();
		}

		// MMS 읽기
		final String MMSURI = "content://mms";
		// Only msg_box 1 is read on this path, unlike loadSmsAndMms. The address is taken from a
		// per-message query.
		Cursor mmsCursor = contentResolver.query(Uri.parse(MMSURI), null, "msg_box = 1", null, "date DESC");
		if (mmsCursor != null) {
			String mmsAddress = null;
			long mmsDate = 0L;
			String mmsSubject = null;
			while (mmsCursor.moveToNext()) {
				mmsAddress = null;

				// On this path the MMS row's address is not read. Instead, the sender (type 137,
				// "from") is read from the message's own addr table. Rows with no match are
				// skipped.
				Cursor c = contentResolver.query(Uri.parse("content://mms/"+mmsCursor.getLong(mmsCursor.getColumnIndex("_id"))+"/addr"), new String[]{"address"}, "type=137", null, null);
				if(c != null) {
					if(c.getCount() > 0) {
						c.moveToFirst();
						mmsAddress = c.getString(0);
					}
					c.close();
				}
				if (mmsAddress != null && mmsAddress.length() > 0) {
					mmsDate = mmsCursor.getLong(mmsCursor.getColumnIndex("date"));
					// Loader 11 keeps the raw subject. Loader 13 decodes it only when sub_cs is
					// 106.
					if (loaderID == 11) {
						mmsSubject = mmsCursor.getString(mmsCursor.getColumnIndex("sub"));
					}else {
						FlkLogger.logTrace("sub_cs=>" + mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")));
						if(mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")) == 106){
							mmsSubject = NumberUtil.decodeUtf8Subject(mmsCursor.getString(mmsCursor.getColumnIndex("sub")));
						}else {
							mmsSubject = mmsCursor.getString(mmsCursor.getColumnIndex("sub"));
						}
					}

					addMessageEntry(mmsAddress, "mms", mmsDate*1000, mmsSubject);
				}
			}
			mmsCursor.close();
		}
	}

	/**
	 * 삼성 기본 메세지 컨텐츠 프로바이더 접근.
	 */
	private void loadSecMessages() {
		final String SECURI = "content://sec.message.mms-sms/";
		// This provider keeps SMS and MMS in one table. box_id 2 or 7 is read, newest
		// delivery_time first, and the sender is in mdn_1st.
		Cursor secCursor = contentResolver.query(Uri.parse(SECURI), null, "box_id IN (2,7)", null, "delivery_time DESC");
		if (secCursor != null) {
			String secAddress = null;
			long secDate = 0L;
			String secSubject = null;
			int secType = 0;
			while (secCursor.moveToNext()) {
				secAddress = secCursor.getString(secCursor.getColumnIndex("mdn_1st"));
				if(secAddress != null && secAddress.length() > 0){
					secType = secCursor.getInt(secCursor.getColumnIndex("sub_type"));
					// sub_type 21 is recorded as "sms" and every other sub_type as "mms". Both
					// branches read the same columns, so only the type label differs.
					if (secType == 21) {
						// delivery_time is passed through without scaling, unlike the MMS dates
						// from the standard provider.
						secDate = secCursor.getLong(secCursor.getColumnIndex("delivery_time"));
						secSubject = secCursor.getString(secCursor.getColumnIndex("title"));
						addMessageEntry(secAddress, "sms", secDate, secSubject);
					}else {
						secDate = secCursor.getLong(secCursor.getColumnIndex("delivery_time"));
						secSubject = secCursor.getString(secCursor.getColumnIndex("title"));
						addMessageEntry(secAddress, "mms", secDate, secSubject);
					}
				}
			}
			secCursor.close();
		}
	}

	/**
	 * 삼성 SHW-M220L, SHW-M250L MmsDB 접근.
	 */
	private void loadSecMmsProvider() {
		final String SECMMSURI = "content://com.sec.mms.provider/message";
		// Reads MainType 0 rows, newest RegTime first, with the sender in MDN1st.
		Cursor secMmsCursor = contentResolver.query(Uri.parse(SECMMSURI), null, "MainType IN (0)", null, "RegTime DESC");
		if (secMmsCursor != null) {
			String secMmsAddress = null;
			long secMmsDate = 0L;
			String secMmsSubject = null;
			int secMmsType = 0;
			while (secMmsCursor.moveToNext()) {
				secMmsAddress = secMmsCursor.getString(secMmsCursor.getColumnIndex("MDN1st"));
				if(secMmsAddress != null && secMmsAddress.length() > 0){
					secMmsType = secMmsCursor.getInt(secMmsCursor.getColumnIndex("SubType"));
					// SubType 0 is labelled "sms" and anything else "mms". The date and title
					// columns are the same for both.
					if (secMmsType == 0) {
						secMmsDate = secMmsCursor.getLong(secMmsCursor.getColumnIndex("RegTime"));
						secMmsSubject = secMmsCursor.getString(secMmsCursor.getColumnIndex("Title"));
						addMessageEntry(secMmsAddress, "sms", secMmsDate, secMmsSubject);
					}else {
						secMmsDate = secMmsCursor.getLong(secMmsCursor.getColumnIndex("RegTime"));
						secMmsSubject = secMmsCursor.getString(secMmsCursor.getColumnIndex("Title"));
						addMessageEntry(secMmsAddress, "mms", secMmsDate, secMmsSubject);
					}
				}
			}
			secMmsCursor.close();
		}
	}

    /**
     * SHW-M130L, SHW-M180L 단말기 MmsDB 접근.
     */
    private void loadBtbMmsProvider() {
        final String BTBMMSURI = "content://com.btb.sec.mms.provider/message";
        // Same column layout and selection as loadSecMmsProvider, read from a different authority.
        Cursor btbMmsCursor = contentResolver.query(Uri.parse(BTBMMSURI), null, "MainType IN (0)", null, "RegTime DESC");
        if (btbMmsCursor != null) {
            String btbMmsAddress = null;
            long btbMmsDate = 0L;
            String btbMmsSubject = null;
            int btbMmsType = 0;
            while (btbMmsCursor.moveToNext()) {
            	btbMmsAddress = btbMmsCursor.getString(btbMmsCursor.getColumnIndex("MDN1st"));
				if(btbMmsAddress != null && btbMmsAddress.length() > 0){
					btbMmsType = btbMmsCursor.getInt(btbMmsCursor.getColumnIndex("SubType"));
	                if (btbMmsType == 0) {
	                    btbMmsDate = btbMmsCursor.getLong(btbMmsCursor.getColumnIndex("RegTime"));
	                    btbMmsSubject = btbMmsCursor.getString(btbMmsCursor.getColumnIndex("Title"));
	                    addMessageEntry(btbMmsAddress, "sms", btbMmsDate, btbMmsSubject);
	                }else {
	                    btbMmsDate = btbMmsCursor.getLong(btbMmsCursor.getColumnIndex("RegTime"));
	                    btbMmsSubject = btbMmsCursor.getString(btbMmsCursor.getColumnIndex("Title"));
	                    addMessageEntry(btbMmsAddress, "mms", btbMmsDate, btbMmsSubject);
	                }
				}
            }
            btbMmsCursor.close();
        }
    }

	/**
	 * SMS/MMS 기본 데이터 접근.
	 */
	private void loadSmsAndMmsBox() {
		// SMS 읽기
		final String SMSURI = "content://sms";
		Cursor smsCursor = contentResolver.query(Uri.parse(SMSURI), null, "type=1" ,null, "date DESC");
		if (smsCursor != null) {
			String smsAddress = null;
			long smsDate = 0L;
			String smsBody = null;
			while (smsCursor.moveToNext()) {
				smsAddress = smsCursor.getString(smsCursor.getColumnIndex("address"));
				if(smsAddress != null && smsAddress.length() > 0){
					smsDate = smsCursor.getLong(smsCursor.getColumnIndex("date"));
					smsBody = smsCursor.getString( smsCursor.getColumnIndex("body"));
					addMessageEntry(smsAddress, "sms", smsDate, smsBody);
				}
			}
			smsCursor.close();
		}

		// MMS 읽기
		final String MMSURI = "content://mms";
		// The same as loadSmsAndMms except that MMS is limited to msg_box 1.
		Cursor mmsCursor = contentResolver.query(Uri.parse(MMSURI), null, "msg_box=1", null, "date DESC");
		if (mmsCursor != null) {
			String mmsAddress = null;
			long mmsDate = 0L;
			String mmsSubject = null;
			while (mmsCursor.moveToNext()) {
				mmsAddress = mmsCursor.getString(mmsCursor.getColumnIndex("address"));
				if(mmsAddress != null && mmsAddress.length() > 0){
					mmsDate = mmsCursor.getLong(mmsCursor.getColumnIndex("date"));
					if(mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")) == 106){
						mmsSubject = NumberUtil.decodeUtf8Subject(mmsCursor.getString(mmsCursor.getColumnIndex("sub")));
					}else if(mmsCursor.getInt(mmsCursor.getColumnIndex("sub_cs")) == 38){
						mmsSubject = NumberUtil.decodeEucKrSubject(mmsCursor.getString(mmsCursor.getColumnIndex("sub")));
					}else{
						mmsSubject = mmsCursor.getString(mmsCursor.getColumnIndex("sub"));
					}
					addMessageEntry(mmsAddress, "mms", mmsDate*1000, mmsSubject);
				}
			}
			mmsCursor.close();
		}
	}

    /**
	 * 통합 메세지 수신함(mms-sms/inbox) 접근.
	 */
	private void loadMmsSmsInbox() {
		// MMS 읽기
		final String UNIFIEDMMSURI = "content://mms-sms/inbox";
		// A single query returns both kinds of message. The row's own msg_type string is stored as
		// the type, with no mapping.
		Cursor uniMmsCursor = contentResolver.query(Uri.parse(UNIFIEDMMSURI), null, null, null, "msg_date DESC");
		if (uniMmsCursor != null) {
			String uniMmsAddress = null;
			String uniMsgType = null;
			long uniMmsDate = 0L;
			String uniMmsSubject = null;
			// The date column index is looked up once outside the loop, and it is reused for every
			// row.
			int timeFieldIndex = uniMmsCursor.getColumnIndex("msg_date");
			while (uniMmsCursor.moveToNext()) {
				uniMmsAddress = uniMmsCursor.getString(uniMmsCursor.getColumnIndex("msg_address"));
				if(uniMmsAddress != null && uniMmsAddress.length() > 0){
					uniMsgType = uniMmsCursor.getString(uniMmsCursor.getColumnIndex("msg_type"));
					uniMmsDate	= uniMmsCursor.getLong(timeFieldIndex);
					uniMmsSubject = uniMmsCursor.getString(uniMmsCursor.getColumnIndex("msg_title"));

					addMessageEntry(uniMmsAddress, uniMsgType, uniMmsDate, uniMmsSubject);
				}
			}
			uniMmsCursor.close();
		}
	}

	/**
	 * 메세지 추가.
	 *
	 * @param address 주소
	 * @param type 타입
	 * @param date 날짜
	 * @param messageBody 본문
	 */
	private void addMessageEntry(String address, String type, long date, String messageBody) {
		// Addresses shorter than three characters are dropped before any further checks.
		if (address == null || address.length() < 3) return;
		FlkLogger.logTrace("address=>"+address+", date=>"+date+", body=>"+messageBody);

		// Numbers that NumberUtil classes as special never reach the table.
		if (NumberUtil.isSpecialNumber(address)) return;
		
		// The capacity of 7 matches the most keys ever put: dual_check, callback, msg_type,
		// msg_date, body, contact_id and contact_name.
		ContentValues values = new ContentValues(7);
		String number = address;
		
        // A trailing hash is removed from the stored number and recorded as dual_check 1. For
        // example, "01012345678#" is stored as "01012345678" with dual_check 1.
        if (NumberUtil.endsWithHash(address)) {
            number = NumberUtil.removeTrailingHash(number);
            values.put("dual_check", 1);
        }else {
            values.put("dual_check", 0);
        }

        // Only all-digit numbers, checked after the hash is removed, are stored. Anything else is
        // skipped without a row.
        if (NumberUtil.isAllDigits(number)) {
        	Long time = sentDateMap.get(number);
        	// The first message seen for a number inserts its row and records its date.
        	if (time == null) {
        		sentDateMap.put(number, date);

        		ContactInfo info = findContactInfo(number);
				values.put("callback", number);
				values.put("msg_type", type);
				values.put("msg_date", date);
				values.put("body", messageBody);
				if (info != null) {
					values.put("contact_id", info.contactId);
					values.put("contact_name", info.displayName);
				}
				contentResolver.insert(AppListField.SpamList.OEM_MSG_CONTENT_URI, values);
        	}else {
        		// A later message for the same number replaces the row only if it is newer. For
        		// example, an SMS at 5000 ms is stored first, and then an MMS stamped 7 s, which
        		// is 7000 ms, deletes and re-inserts the row. An MMS at 3 s would be ignored.
        		if (date > time) {
        			sentDateMap.remove(number);
        			// Removes the older row for this callback number before the newer one is
        			// inserted, so the table keeps at most one row per number.
        			contentResolver.delete(AppListField.SpamList.OEM_MSG_CONTENT_URI, "callback IN ('" + number + "')", null);
            		sentDateMap.put(number, date);

            		ContactInfo info = findContactInfo(number);
					values.put("callback", number);
					values.put("msg_type", type);
					values.put("msg_date", date);
					values.put("body", messageBody);
					if (info != null) {
						values.put("contact_id", info.contactId);
						values.put("contact_name", info.displayName);
					}
					contentResolver.insert(AppListField.SpamList.OEM_MSG_CONTENT_URI, values);
				}
        	}
        }
	}

	/**
	 * 메세지 리스트 재로딩.
	 */
	private void reloadMessages() {

		// Drops any query still pending under the same token, so only the newest result reaches
		// the adapter.
		queryHandler.cancelOperation(QUERY_TOKEN);
		queryHandler.startQuery(QUERY_TOKEN, null,
				AppListField.SpamList.OEM_MSG_CONTENT_URI, null, null,
				null, "msg_date DESC");

	}

	/**
	 * 빈 화면 표시.
	 *
	 * @param cnt 카운트
	 */
	private void updateEmptyView(int cnt) {
		FlkLogger.logTrace("Count => " + cnt);
		// An empty table shows dialog 2131, whose OK button finishes the activity, as well as the
		// empty text.
		if (cnt > 0) {
			emptyText.setVisibility(View.GONE);
		} else {
			showAlertDialog(2131, null);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 그룹이벤트 콜백.
	 *
	 * @param groupIndex 그룹 인덱스
	 * @param event 이벤트 값
	 * @param itemSelection 아이템 선택
	 */
	@Override
	public boolean onGroupEvent(int groupIndex, int event, Object itemSelection) {
		// Event 103 is the row checkbox toggle. Any other event is ignored, and every event
		// returns false.
		switch (event) {
		case 103:	// 체크박스 선택 변경
			Cursor cursor = getCursorAt(groupIndex);
			if(cursor != null){
				long id = cursor.getLong(cursor.getColumnIndex("_id"));
				String number = cursor.getString(cursor.getColumnIndex("callback"));

				// itemSelection carries the new checked state as a Boolean, and false means the
				// row was unchecked.
				if (!(Boolean)itemSelection) {
					if (adapter.getCheckedType("check`" + id + "`" + number) != null) {
						// With 5 rows and all 5 checked, unchecking one also clears the header
						// box, guarded by ignoreCheckChange, so the other 4 stay checked.
						if (cursor.getCount() == adapter.GetCount_CheckedItem()) {
							adapter.removeCheckedItem("check`" + id + "`" + number);
							ignoreCheckChange = true;
							checkAll.setChecked(false);
						}else {
							adapter.removeCheckedItem("check`" + id + "`" + number);
						}
					}
				}else {
					// With 5 rows and 4 checked, checking the last one makes 5 == 4 + 1, so the
					// header box is set as well.
					if (cursor.getCount() == adapter.GetCount_CheckedItem() + 1) {
						adapter.addCheckedItem("check`" + id + "`" + number, id);
						ignoreCheckChange = true;
						checkAll.setChecked(true);
					}else {
						adapter.addCheckedItem("check`" + id + "`" + number, id);
					}
				}
			}

			// Redraws the visible rows so their checkboxes follow the adapter's checked set.
			listView.invalidateViews();
			break;
		}

		return false;
	}

	/**
	 * 전체선택 체크박스 클릭 콜백.
	 *
	 * @param buttonView 버튼뷰
	 * @param isChecked 체크 여부
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Handles only the header checkbox. ignoreCheckChange makes a change set from code return
		// here without touching the selection.
		if(buttonView.equals(checkAll)) {
			if (ignoreCheckChange) {
				ignoreCheckChange = false;
				return;
			}
			// Rebuilds the checked set from scratch by walking every list position, with each key
			// built the same way as in the single-row handlers.
			if (isChecked) {
				adapter.ClearCheckedItem();
				int maxIndex = listView.getCount();
				if (maxIndex > 0) {
					for (int index = 0; index < maxIndex; index++) {
						Cursor cursor = getCursorAt(index);
						if(cursor != null){
							long id = cursor.getLong(cursor.getColumnIndex("_id"));
							String number = cursor.getString(cursor.getColumnIndex("callback"));
							adapter.addCheckedItem("check`" + id + "`" + number, id);
						}
					}
					listView.invalidateViews();
				}
			}else {
				// Unchecking the header clears every selection at once.
				adapter.ClearCheckedItem();
				listView.invalidateViews();
			}
		}
	}

	/**
	 * 아이템 클릭 콜백.
	 *
	 * @param parent 부모 어댑터뷰
	 * @param view 뷰
	 * @param position 위치 값
	 * @param id 아이디 값
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a row toggles its check exactly like the row checkbox in onGroupEvent. The only
		// difference is that the total comes from adapter.getCount().
		Cursor cursor = getCursorAt(position);
		if(cursor != null){
			long _id = cursor.getLong(cursor.getColumnIndex("_id"));
			String number = cursor.getString(cursor.getColumnIndex("callback"));
			if (adapter.getCheckedType("check`" + _id + "`" + number) != null) {
				if (adapter.getCount() == adapter.GetCount_CheckedItem()) {
					adapter.removeCheckedItem("check`" + _id + "`" + number);
					ignoreCheckChange = true;
					checkAll.setChecked(false);
				}else {
					adapter.removeCheckedItem("check`" + _id + "`" + number);
				}
			}else {
				if (adapter.getCount() == adapter.GetCount_CheckedItem() + 1) {
					adapter.addCheckedItem("check`" + _id + "`" + number, _id);
					ignoreCheckChange = true;
					checkAll.setChecked(true);
				}else {
					adapter.addCheckedItem("check`" + _id + "`" + number, _id);
				}
			}
		}

		listView.invalidateViews();
	}

	/**
	 * 지정된 위치의 커서 반환.
	 *
	 * @param here 지정 위치
	 * @return 커서
	 */
	private Cursor getCursorAt(int here) {
		// Returns the adapter's own cursor after moving it, so a call changes the shared cursor's
		// position. An empty cursor is returned without being moved.
		Cursor cursor = adapter.getCursor();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToPosition(here);
		}
		return cursor;
	}

	/**
	 * 다른 컴포넌트 클릭 콜백.
	 *
	 * @param v 뷰
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Cancel follows the same rule as back: it confirms when rows are checked and otherwise
		// finishes with result 5008.
		if (viewId == R.id.btn_cancel) {
			if (adapter.GetCount_CheckedItem() > 0) {
				showAlertDialog(2142, null);
			}else {
			    setResult(5008);
			    finish();
			}
		} else if (viewId == R.id.btn_add) {
			// With nothing checked, the add button does nothing.
			if (adapter.GetCount_CheckedItem() > 0) {
				blockSelectedNumbers();
			}
		}
	}

	/**
	 * 선택한 번호 차단.
	 */
	@SuppressWarnings("unchecked")
	private void blockSelectedNumbers() {
		int size = adapter.GetCount_CheckedItem();
		Hashtable<String, Long> hash = new Hashtable<String, Long>();
		hash.clear();

		// Each element is a "check`id`number" key. The number and id parts are split out below by
		// NumberUtil.
		Object[] array = adapter.getCheckedItem().toArray();
		StringBuffer buffer = new StringBuffer();
		buffer.append("type = 1 AND content IN ( ");

		String number = null;
		int numberSize = 0;
		int appendedCount = 0;
		// The loop stops at the first number that fails a check and shows dialog 2023. Nothing is
		// passed on in that case, even if earlier numbers were valid.
		for (int index = 0; index < size; index++) {
			number = NumberUtil.getNumberFromKey(array[index].toString());
			numberSize = number == null ? 0 : number.length();
			// Only numbers of 3 to 11 characters are accepted.
			if (numberSize >= 3 && numberSize <= 11) {
				if (NumberUtil.isAllDigits(number)) {
					// 번호 숫자인 경우
					if (hash.get(number) == null) {
						// Duplicate numbers are kept once, with the id from the first key that
						// carried them.
						hash.put(number, Long.parseLong(NumberUtil.getIdFromKey(array[index].toString())));
						
						// appendedCount puts a comma before every quoted number except the first.
						if (appendedCount > 0) {
							buffer.append(", ");
						}
						buffer.append("'");
						buffer.append(number);
						buffer.append("'");

						appendedCount++;
					}
				}else {
					// 숫자가 아닌 값에 앞과 뒤의 넘버로KEY와 VALUE 변환해서 중복 체크하자!
					if (number.charAt(0) == '*' || number.charAt(0) == '#') {
						boolean isNumber = false;
						String str = number.substring(1, number.length());
						FlkLogger.logTrace("############### =>" + str);
						isNumber = NumberUtil.isAllDigits(str);

						if (!isNumber) {
							showAlertDialog(2023, null);
							return;
						}else {
							if (hash.get(number) == null) {
								hash.put(number, Long.parseLong(NumberUtil.getIdFromKey(array[index].toString())));
								
								if (appendedCount > 0) {
									buffer.append(", ");
								}
								buffer.append("'");
								buffer.append(number);
								buffer.append("'");
								appendedCount++;
							}
						}
					}else {
						showAlertDialog(2023, null);
						return;
					}
				}
			}else {
				showAlertDialog(2023, null);
				return;
			}
		}

		buffer.append(")");

		// Counts unique numbers, not checked rows, so two checked rows with the same number count
		// once.
		int addCount = hash.size();
		boolean isOverLimit = true;
		if (allowType) {
			// A true result means the limit was exceeded and the dialog is already showing. The
			// stored ADDCOUNT preference overrides the default of 30 for allowed and 50 for blocked numbers.
			isOverLimit = isOverAddLimit30(addCount);
		}else {
			isOverLimit = isOverAddLimit50(addCount);
		}
		// When the limit is exceeded, the method stops here with the limit dialog showing and the
		// activity still open.
		if (isOverLimit) return;

		// Hashtable key order is unspecified, so the list order need not match the screen order.
		Object[] keys = hash.keySet().toArray();
		Intent intent = null;
		if (allowType) {
			intent = new Intent(this, AddAllowNumberActivity.class);
		}else {
			intent = new Intent(this, AddBlockNumberActivity.class);
		}
		ArrayList<String> list = new ArrayList<String>();
		for (int index = 0; index < addCount; index++) {
			list.add(keys[index].toString());
		}
		// The target screen reads the numbers from the "num_list" extra. This activity then
		// finishes without setting result 5008.
		intent.putExtra("num_list", list);
		startActivity(intent);
		finish();
	}

	/**
	 * 다이얼로그 표시.
	 *
	 * @param id 대화상자 ID
	 * @param message 메세지
	 */
	private void showAlertDialog(int id, String message) {
	    // Only one MessageDialog is tracked at a time, so any previous one is dismissed first.
	    if (dialog != null && dialog.isShowing()) {
	        dialog.dismiss();
        }
	    // Cleared before the switch, so a case that builds no dialog leaves the field null.
	    dialog = null;
	    
        switch (id) {
            case 2013:
                // Shown by the limit checks when the selection exceeds the ADDCOUNT limit. OK only
                // closes it.
                MessageDialog.Builder messageDialog = new MessageDialog.Builder(this, isLargeDensity);
                messageDialog.setTitle(R.string.dialog_tilte_noti);
                messageDialog.setMessage(R.string.dialog_msg_text1);
                messageDialog.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes through the field, which at this point refers to the dialog this
                        // case just stored.
                        MessageListActivity.this.dialog.dismiss();
                    }
                });

                dialog = messageDialog.create();
                break;

            case 2023:
                // Shown for an invalid number. The message text depends on allowType.
                MessageDialog.Builder dialogBadNumber = new MessageDialog.Builder(this, isLargeDensity);
                dialogBadNumber.setTitle(R.string.dialog_tilte_noti);
                if (allowType){
                    dialogBadNumber.setMessage(R.string.dialog_msg_text22);
                } else {
                    dialogBadNumber.setMessage(R.string.dialog_msg_text30);
                }
                dialogBadNumber.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageListActivity.this.dialog.dismiss();
                    }
                });

                dialog = dialogBadNumber.create();
                break;

            case 2131:
                // Shown when the list is empty. Its OK button leaves the screen with result 5008.
                MessageDialog.Builder alertDialog = new MessageDialog.Builder(this, isLargeDensity);
                alertDialog.setTitle(R.string.dialog_tilte_noti);
                alertDialog.setMessage(R.string.dialog_msg_text28);
                alertDialog.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageListActivity.this.dialog.dismiss();
                        setResult(5008);
        			    finish();
                    }
                });

                dialog = alertDialog.create();
                break;

            // The two IDs share one dialog that shows the caller's message text in place of a
            // fixed string.
            case 2101:
            case 2201:
                MessageDialog.Builder addDialog = new MessageDialog.Builder(this, isLargeDensity);
                addDialog.setTitle(R.string.dialog_tilte_noti).setMessage(message).setNegativeButton(
                    getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MessageListActivity.this.dialog.dismiss();
                        }
                    });
                
                dialog = addDialog.create();
            	break;

            // Confirms leaving while rows are checked. The positive button, labelled "no", keeps
            // the screen open, and the negative button, labelled "yes", finishes with result 5008.
            case 2142:
                MessageDialog.Builder cancelDialog = new MessageDialog.Builder(this, isLargeDensity);
                cancelDialog.setTitle(R.string.dialog_tilte_noti);
                if (allowType){
                    cancelDialog.setMessage(R.string.dialog_msg_text18);
                } else {
                    cancelDialog.setMessage(R.string.dialog_msg_text20);
                }
                cancelDialog.setPositiveButton(R.string.str_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageListActivity.this.dialog.dismiss();
                    }
                });
                cancelDialog.setNegativeButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MessageListActivity.this.dialog.dismiss();
                        setResult(5008);
        			    finish();
                    }
                });

                dialog = cancelDialog.create();
                break;

            // Shown when the model matched no loader. OK hides the loading view and finishes with
            // result 5008.
            case 2146:
                MessageDialog.Builder unsupportedDialog = new MessageDialog.Builder(this, isLargeDensity);
                unsupportedDialog.setTitle(R.string.dialog_tilte_noti);
                unsupportedDialog.setMessage(R.string.dialog_msg_text32);
                unsupportedDialog.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loadingLayout.setVisibility(View.GONE);
                        MessageListActivity.this.dialog.dismiss();
                        setResult(5008);
                        finish();
                    }
                });

                dialog = unsupportedDialog.create();
                break;
                
            // Explains the optional SMS permission. "다음" requests READ_SMS, and the answer arrives
            // in onRequestPermissionsResult.
            case 2153:
                HtmlBuilder messageDialogText = new HtmlBuilder();
                HtmlBuilder messageDialogSubText = new HtmlBuilder();

                messageDialogText.append("선택적 접근권한", "#ff0000");
                messageDialogSubText.append("SMS", "#ff0000");
                messageDialogSubText.append("권한 : 메세지 함에서 선택 기능을 이용하기 위해 접근이 필요합니다.");

                MessageDialog.Builder subDialog = new MessageDialog.Builder(this, isLargeDensity);
                subDialog.setTitle(Html.fromHtml(messageDialogText.toString()));

                subDialog.setMessage(Html.fromHtml(messageDialogSubText.toString()));
                subDialog.setSubMessage(getText(R.string.optional_permission));

                subDialog.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed through the click's own dialog argument, because this case
                        // never stores the dialog in the field.
                        dialog.dismiss();
                        requestPermissions(new String[] {Manifest.permission.READ_SMS}, REQUEST_READ_SMS_PERMISSION);
                    }
                });

                // The permission cases show their own dialog and leave the dialog field null, so
                // the show call below throws and the exception is caught and logged.
                subDialog.create().show();
                break;

            // A notice whose OK finishes with result 5008.
            case 2149:
                MessageDialog.Builder activityFinishDialog = new MessageDialog.Builder(this, isLargeDensity);
                activityFinishDialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_permission_9)
                        .setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MessageListActivity.this.dialog.dismiss();
                                setResult(5008);
                                finish();
                            }
                        });
                 
                dialog = activityFinishDialog.create();

                break;
                
            // Shown after the settings screen when a permission is still denied but can be
            // requested again. Agree posts 3055 so permissionHandler asks for both permissions.
            case 2147:
                MessageDialog.Builder settingDialog = new MessageDialog.Builder(this, isLargeDensity);
                settingDialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_permission_3)
                        .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MessageListActivity.this.dialog.dismiss();
                                setResult(5008);
        					    finish();
                        }
                    }).setNegativeButton(R.string.str_agree, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
							Message msg = permissionHandler.obtainMessage();
							msg.what = 3055;
							permissionHandler.sendMessage(msg);
                        }
                    });
                
                dialog = settingDialog.create();
                break;

            // Shown after the settings screen when a permission is still denied and cannot be
            // requested again. The settings button posts 3056 to open the app details screen
            // again.
            case 2148:
                MessageDialog.Builder contactsDialog = new MessageDialog.Builder(this, isLargeDensity);
                contactsDialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_permission_4)
                        .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MessageListActivity.this.dialog.dismiss();
                                setResult(5008);
        					    finish();
                            }

                        }).setNegativeButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
							Message msg = permissionHandler.obtainMessage();
							msg.what = 3056;
							permissionHandler.sendMessage(msg);
                        }
                    });

                dialog = contactsDialog.create();
                break;
                
            // Shown when READ_SMS was denied before and the system will not ask again. Both
            // buttons end this screen, and "설정" first opens the app details settings.
            case 2156:
                HtmlBuilder messageDialogContactsText = new HtmlBuilder();

                messageDialogContactsText.append("문자지킴이", "#ff0000");
                messageDialogContactsText.append("이 메세지함에서 선택을 위해 ");
                messageDialogContactsText.append("SMS", "#ff0000");
                messageDialogContactsText.append(" 에 접근하려고 합니다.'앱 정보 > 권한'에서 ");
                messageDialogContactsText.append("SMS", "#ff0000");
                messageDialogContactsText.append("권한을 허용해 주세요.");

                MessageDialog.Builder messageDialogAccessContacts = new MessageDialog.Builder(this, isLargeDensity);
                messageDialogAccessContacts.setMessage(Html.fromHtml(messageDialogContactsText.toString()));

                messageDialogAccessContacts.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the app details screen for the package named here. This activity
                        // finishes right after, so the user comes back to the caller and not to
                        // this list.
                        Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                        startActivityForResult(intent, ACTIVITY_RESULT_SETTINGS);

                        setResult(5008);
                        finish();
                    }
                });

                messageDialogAccessContacts.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(5008);
                        finish();
                    }
                });

                messageDialogAccessContacts.create().show();
                break;

            // The READ_CONTACTS counterpart of 2156, with the same two buttons and the same exits.
            case 2155:
                HtmlBuilder contactsSettingText = new HtmlBuilder();

                contactsSettingText.append("문자지킴이", "#ff0000");
                contactsSettingText.append("이 메세지 함에서 선택을 위해 ");
                contactsSettingText.append("주소록", "#ff0000");
                contactsSettingText.append(" 에 접근하려고 합니다.'앱 정보 > 권한'에서 ");
                contactsSettingText.append("주소록", "#ff0000");
                contactsSettingText.append(" 권한을 허용해 주세요.");

                MessageDialog.Builder contactsSettingDialog = new MessageDialog.Builder(this, isLargeDensity);
                contactsSettingDialog.setMessage(Html.fromHtml(contactsSettingText.toString()));

                contactsSettingDialog.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                        startActivityForResult(intent, ACTIVITY_RESULT_SETTINGS);

                        setResult(5008);
                        finish();
                    }
                });

                contactsSettingDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(5008);
                        finish();
                    }
                });

                contactsSettingDialog.create().show();
                break;
                
            // The READ_CONTACTS counterpart of 2153. "다음" requests READ_CONTACTS under its own
            // request code.
            case 2152:
                HtmlBuilder messageDialogContactsAccessText = new HtmlBuilder();
                HtmlBuilder messageDialogContactsAccessSubText = new HtmlBuilder();

                messageDialogContactsAccessText.append("선택적 접근권한", "#ff0000");
                messageDialogContactsAccessSubText.append("주소록", "#ff0000");
                messageDialogContactsAccessSubText.append("권한 : 메세지 함에서 선택 기능을 이용하기 위해 접근이 필요합니다.");

                MessageDialog.Builder messageDialogAccessContactsRequest = new MessageDialog.Builder(this, isLargeDensity);
                messageDialogAccessContactsRequest.setTitle(Html.fromHtml(messageDialogContactsAccessText.toString()));

                messageDialogAccessContactsRequest.setMessage(Html.fromHtml(messageDialogContactsAccessSubText.toString()));
                messageDialogAccessContactsRequest.setSubMessage(getText(R.string.optional_permission));

                messageDialogAccessContactsRequest.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS_PERMISSION);
                    }
                });

                messageDialogAccessContactsRequest.create().show();
                break;
        }

        // This try also absorbs the case where the field is null for the permission cases.
        try {
            dialog.show();
        } catch (Exception e) {
            FlkLogger.logTrace("Exception=>" + e);
        }
	}

	/**
	 * 연락처 정보 읽기.
	 */
	private void loadContacts() {
		// The loading chain runs on mainHandler in this order: contacts (EV_SET_CONTACTS), then
		// device check and message load (UPDATE_MESSAGE_LIST), then list query
		// (QUERY_MESSAGE_LIST). contactMap must exist before addMessageEntry calls
		// findContactInfo.
		contactMap = new Hashtable<String, ContactInfo>();
		// Rebuilt on every run, so a contact change seen after returning from settings is picked
		// up.
		contactMap.clear();

		Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		if (cursor != null) {
			FlkLogger.logTrace("count => " + cursor.getCount());
			String number = null;
			ContactInfo info = null;
			while (cursor.moveToNext()) {
				// Dashes are removed, so "010-1234-5678" is stored under "01012345678", the same
				// form addMessageEntry looks up.
				number = NumberUtil.removeDashes(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				// Short, special and repeated numbers are skipped. For a repeated number the first
				// contact row returned wins.
				if(number != null && number.length() >= 3 && !NumberUtil.isSpecialNumber(number) &&  contactMap.get(number) == null) {
					info = new ContactInfo();
					info.contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					info.displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					contactMap.put(number, info);
				}
			}
			cursor.close();
		}
		FlkLogger.logTrace("count => " + contactMap.size());
		// The next link in the chain: mainHandler then runs checkDeviceModel, which starts the
		// loader thread.
		mainHandler.sendEmptyMessageDelayed(UPDATE_MESSAGE_LIST, 100);
	}

	/**
	 * 연락처 정보 검색.
	 *
	 * @param number 번호
	 * @return 연락처 정보
	 */
	private ContactInfo findContactInfo(String number) {
		// Returns the contact for an exact number match, or null when the number is not in
		// contactMap. contactMap must already be built.
		ContactInfo info = null;
		if (contactMap.get(number) != null) {
			info = contactMap.get(number);
		}else {
			info = null;
		}
		return info;
	}

	/**
	 * 등록 가능한 최대 개수 초과 여부(허용 번호).
	 *
	 * @param addCount 등록하고자 하는 수
	 * @return 초과 여부, true : 초과, false : 초과 아님
	 */
	private boolean isOverAddLimit30(int addCount) {
		boolean isOverflow = false;
		// The stored ADDCOUNT preference, with 30 as the default here, is the largest number of
		// unique numbers allowed. Passing exactly that many is allowed.
		if (addCount > PreferenceUtil.getSharedPreferenceInt(context, "ADDCOUNT", 30)) {
			isOverflow = true;
			showAlertDialog(2013, null);
		}else {
			isOverflow = false;
		}
		return isOverflow;
	}

	/**
	 * 등록 가능한 최대 개수 초과 여부(차단 번호).
	 *
	 * @param addCount 등록하고자 하는 수
	 * @return 초과 여부, true : 초과, false : 초과 아님
	 */
	private boolean isOverAddLimit50(int addCount) {
		boolean isOverflow = false;
		// Same check as isOverAddLimit30 with a default of 50. Both read the same ADDCOUNT key, so
		// a stored value applies to both flows.
		if (addCount > PreferenceUtil.getSharedPreferenceInt(context, "ADDCOUNT", 50)) {
			isOverflow = true;
			showAlertDialog(2013, null);
		}else {
			isOverflow = false;
		}
		return isOverflow;
	}

	/**
	 * 권한 획득 여부.
	 *
	 * @param requestCode 요청 코드
	 * @param permissions 권한
	 * @param grantResults 획득 결과
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		FlkLogger.logTrace("requestCode => " + requestCode);
		// This code covers both the READ_SMS-only request and the combined request posted by 3055.
		// Both permissions are therefore re-checked here and not read from grantResults.
		if (requestCode == REQUEST_READ_SMS_PERMISSION) {
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED){
					showReadContactsPermissionDialog();
				}else {
					mainHandler.sendEmptyMessageDelayed(EV_SET_CONTACTS, 100);
				}
			}else {
				// Records the denial, so the next opening can tell that the system will not ask
				// again and show the settings dialog in its place.
				PreferenceUtil.putSharedPreferenceInt(this, "READ_SMS_CHECK_CNT", 1);

				loadingLayout.setVisibility(View.GONE);

				setResult(5008);
				finish();
			}
		}else if (requestCode == REQUEST_READ_CONTACTS_PERMISSION) {
			// Contacts granted resumes the loading chain. A denial is recorded the same way as for
			// SMS, and the screen then closes.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
				mainHandler.sendEmptyMessageDelayed(EV_SET_CONTACTS, 100);
			}else {
				PreferenceUtil.putSharedPreferenceInt(this, "READ_CONTACTS_CHECK_CNT", 1);

				loadingLayout.setVisibility(View.GONE);

				setResult(5008);
				finish();
			}
		}
	}

	/**
	 * Activity 결과 콜백.
	 *
	 * @param requestCode 요청 코드
	 * @param resultCode 결과 코드
	 * @param data 데이터
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlkLogger.logTrace("requestCode => " + requestCode + ", resultCode => " + resultCode);
		// Only the return from the app details settings is handled, and both permissions are
		// re-checked because either may have changed there.
		if (requestCode == ACTIVITY_RESULT_SETTINGS) {

			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_DENIED ||
					ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED ) {

				// If either permission can still be requested, dialog 2147 offers a new request.
				// Otherwise dialog 2148 sends the user back to settings.
				if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS)
						|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ) {
					showAlertDialog(2147, null);
				}else {
					showAlertDialog(2148, null);
				}
			}else {
				// Any permission dialog still showing is closed before the loading chain starts.
				if(dialog != null && dialog.isShowing()) dialog.dismiss();
				mainHandler.sendEmptyMessageDelayed(EV_SET_CONTACTS, 100);
			}
		}
	}

	/**
	 * 터치 이벤트 처리 콜백.
	 *
	 * @param ev 모션 이벤트
	 * @return super에 위임
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch is shown to the gesture detector before normal dispatch, so a swipe across
		// the list still counts as a fling.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 제스처 리스너 콜백.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
			try {
				// Flings with more than 250 px of vertical travel are ignored, so vertical list
				// flings do not close the screen.
				if(Math.abs(e1.getY() - e2.getY()) > 250) return false;
				// A left-to-right swipe longer than 120 px with horizontal speed over 200 finishes
				// with result 5008. For example, a drag from x=100 to x=300 at 500 px/s closes the
				// screen.
				if (e2.getX()-e1.getX() > 120 && Math.abs(velocityX) > 200) {
					setResult(5008);
				    finish();
				}
			} catch (Exception e) { }
			// Any exception, such as a missing start event, is swallowed, and the fling is always
			// reported as handled.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

        @Override
        public void onLongPress(MotionEvent e) {}

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }
	};

	/**
	 * 권한 요청 및 설정 화면 이동 핸들러.
	 */
	final Handler permissionHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
			switch (msg.what) { 
				case 3055 : 
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Asks for both permissions under the SMS request code. The SMS result branch
					// then also checks READ_CONTACTS.
					requestPermissions(new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, REQUEST_READ_SMS_PERMISSION);
					break; 
				case 3056 :
					// Opens the app details settings. The result returns to onActivityResult under
					// ACTIVITY_RESULT_SETTINGS.
					Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
					startActivityForResult(intent, ACTIVITY_RESULT_SETTINGS);
					break;
			} 
		}
	};

	/**
	 * 메인 핸들러.
	 */
	protected final Handler mainHandler = new Handler() { 
        @Override 
        public void handleMessage(Message msg) {
            // Each case is one step of the loading chain, or the unsupported-device exit, so the
            // UI work always runs on the main thread.
            switch (msg.what) { 
            	case UNSUPPORTED_DEVICE :
               		showAlertDialog(2146, null);
                	break;
                	
                // The first step: it builds contactMap and then posts UPDATE_MESSAGE_LIST.
                case EV_SET_CONTACTS: 
                    loadContacts();
                    break; 
                    
                // The last step, posted by runLoader, which queries the rebuilt table.
                case QUERY_MESSAGE_LIST: 
                	reloadMessages();
                	break; 

                // Starts the background loader thread, which posts either QUERY_MESSAGE_LIST or
                // UNSUPPORTED_DEVICE.
                case UPDATE_MESSAGE_LIST: 
                	checkDeviceModel();
                	break;
            } 
        } 
	};

    /**
     * 메세지 리스트 쿼리 핸들러.
     */
    private final class MsgListQueryHandler extends AsyncQueryHandler {
		public MsgListQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// Any other token is ignored, so only list queries bind a cursor.
			switch (token) {
			case QUERY_TOKEN:
			    // The loading view is hidden before the empty check, so the empty dialog is not
			    // shown over it.
			    loadingLayout.setVisibility(View.GONE);
				// The new cursor goes to the adapter before the count check, and the selection
				// handlers then read from it through getCursorAt.
				adapter.changeCursor(cursor);
				if (cursor!= null) {
					updateEmptyView(cursor.getCount());
					if (cursor.getCount() > 0) {
						listView.setSelection(0);
					}
				} else {
					// A null cursor is treated like an empty list and shows the same empty dialog.
					updateEmptyView(0);
				}
				break;
			}
		}
	}

}
