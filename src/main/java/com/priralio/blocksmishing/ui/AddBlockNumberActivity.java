/*
 * Screen where the user enters up to fifty numbers to block and submits them in one network
 * request. Each row is a fixed view in the layout, looked up through parallel resource-id arrays,
 * and mEditCount says how many rows are in use. showRow switches the visible, add and delete state
 * of rows; addRowIfValid and removeRow change mEditCount through it. submitNumbers validates every
 * used row and hands the list to requestAddNumbers. onNetworkComplete turns the result into
 * handler messages, and handleMessage shows a dialog or closes the screen. A left-to-right swipe
 * also closes it.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.request.BlockNumberAddRequest;
import com.priralio.blocksmishing.response.BlockNumberAddResponse;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * [차단설정] > [새 번호 추가] 화면을 처리하는 클래스
 */
public class AddBlockNumberActivity extends Activity implements View.OnClickListener, NetworkListener {

	/**
	 * These are the handler's message codes. onNetworkComplete posts them and handleMessage
	 * switches on them.
	 */
	private final int NETWORK_ADD_BLOCKLIST_COMPLETE = 3004;	// 스팸 번호 추가 API
	private final int NETWORK_ERROR = 3028;						// 네트워크 오류
	/**
	 * The result alert is also posted for server result 15 and for any unlisted result. Code 3040
	 * is written as a literal both where it is posted for result 38 and in the handler.
	 */
	private final int NETWORK_ERROR_RESULT = 3037;
	private final int NETWORK_ERROR_SYSTEM = 3038;
	private final int NETWORK_MAX_ADD_MAX_ALERT = 3047;
	private final int NETWORK_INVALID_UUID = 3058;

	/**
	 * Must equal the length of each of the four id arrays below, because initViews indexes all of
	 * them from 0 to MAX_ADD_LIST-1.
	 */
	private final int MAX_ADD_LIST = 50;		// 최대 추가 리스트
	private InputMethodManager mInputMethodManager;

	private RelativeLayout mLoadingLayout = null;	// 로딩 화면 레이아웃
	/**
	 * Number of rows in use, counting from index 0. Row mEditCount is the placeholder row that
	 * shows only an add button, unless all MAX_ADD_LIST rows are in use.
	 */
	private int mEditCount = 0;					// 리스트 갯수
	/**
	 * Set in onCreate from screen density and passed to every MessageDialog.Builder.
	 */
	private boolean mHighDensity = false;
	private LinearLayout[] mInsertLayout = null;
	private EditText[] mNumberEdit = null;
	private Button[] mBtnAdd = null;
	private Button[] mBtnDel = null;
	private Button m_btnInsert = null;
	private Button m_btnCancel = null;

	private MessageDialog m_Dialog = null;
	private Context m_ctx = null;

	/**
	 * Set after each request is sent. onNetworkComplete treats result 0 as success only when this
	 * equals "block-num-list-add".
	 */
	private String mRequestMethod = null;

	/**
	 * Rebuilt on every submit and kept so the confirm dialog of type 2202 can resend the same
	 * list.
	 */
	private ArrayList<String> mAddNumList = null;

	/**
	 * Size of the "num_list" intent extra, or 0 when the extra is absent. initViews uses it to
	 * prefill that many rows.
	 */
	private int mIntentListcnt = 0;
	private ArrayList<String> mArrIntentList = null;

	private GestureDetector mGestureDetector = null; // 화면 이벤트를 위한 제스처 감지기

	// 차단설정-새번호추가-쉼표입력불가
	// for prevent ',' comma
	public InputFilter numberLimitFilter = new InputFilter() {
		// Returning null keeps the typed text and returning "" drops it. Input is limited to
		// digits, '*' and '#'. A deletion passes an empty source, which fails the '+' regex, but
		// the "" returned equals the deleted range's replacement, so deleting still works, even at
		// 11 characters.
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Max edit length = 11
			String regex = "^[0-9*#]+$";
			// @ first input
			if (dest.length() == 0) {
				// For an empty field this sums the inserted length and the replaced span. Pasting
				// "012345678901" gives 12 + 0, which is over 11, so the paste is dropped whole;
				// "*123" passes both checks.
				if (((end - start) + (dstart - dend)) > 11) {
					return "";
				} else if (!Pattern.compile(regex).matcher(source).matches()) {
					return "";
				} else {
					return null;
				}
			} else {// over 2 times input
				// edit length < 11
				if (dest.length() < 11) {
					// Once the field has text, each insertion is checked against the regex only
					// while the current length is below 11.
					if (!Pattern.compile(regex).matcher(source).matches()) {
						return "";
					} else {
						return null;
					}
				} else {
					// At 11 characters every insertion is refused, so typing stops at that length.
					return "";
				}
			}
		}
	};

	// 차단설정목록에서 넘어온 리스트값을 뿌리기위해
	private final int[] packEditInsert = { R.id.insetlayout1, R.id.insetlayout2,
			R.id.insetlayout3, R.id.insetlayout4, R.id.insetlayout5,
			R.id.insetlayout6, R.id.insetlayout7, R.id.insetlayout8,
			R.id.insetlayout9, R.id.insetlayout10, R.id.insetlayout11,
			R.id.insetlayout12, R.id.insetlayout13, R.id.insetlayout14,
			R.id.insetlayout15, R.id.insetlayout16, R.id.insetlayout17,
			R.id.insetlayout18, R.id.insetlayout19, R.id.insetlayout20,
			R.id.insetlayout21, R.id.insetlayout22, R.id.insetlayout23,
			R.id.insetlayout24, R.id.insetlayout25, R.id.insetlayout26,
			R.id.insetlayout27, R.id.insetlayout28, R.id.insetlayout29,
			R.id.insetlayout30, R.id.insetlayout31, R.id.insetlayout32,
			R.id.insetlayout33, R.id.insetlayout34, R.id.insetlayout35,
			R.id.insetlayout36, R.id.insetlayout37, R.id.insetlayout38,
			R.id.insetlayout39, R.id.insetlayout40, R.id.insetlayout41,
			R.id.insetlayout42, R.id.insetlayout43, R.id.insetlayout44,
			R.id.insetlayout45, R.id.insetlayout46, R.id.insetlayout47,
			R.id.insetlayout48, R.id.insetlayout49, R.id.insetlayout50 };

	/**
	 * Index i in packEditInsert, packEditNumber, packBtnAdd and packBtnDel names the same row, so
	 * these arrays must stay in the same order and length.
	 */
	private final int[] packEditNumber = { R.id.edit_1, R.id.edit_2, R.id.edit_3,
			R.id.edit_4, R.id.edit_5, R.id.edit_6, R.id.edit_7, R.id.edit_8,
			R.id.edit_9, R.id.edit_10, R.id.edit_11, R.id.edit_12,
			R.id.edit_13, R.id.edit_14, R.id.edit_15, R.id.edit_16,
			R.id.edit_17, R.id.edit_18, R.id.edit_19, R.id.edit_20,
			R.id.edit_21, R.id.edit_22, R.id.edit_23, R.id.edit_24,
			R.id.edit_25, R.id.edit_26, R.id.edit_27, R.id.edit_28,
			R.id.edit_29, R.id.edit_30, R.id.edit_31, R.id.edit_32,
			R.id.edit_33, R.id.edit_34, R.id.edit_35, R.id.edit_36,
			R.id.edit_37, R.id.edit_38, R.id.edit_39, R.id.edit_40,
			R.id.edit_41, R.id.edit_42, R.id.edit_43, R.id.edit_44,
			R.id.edit_45, R.id.edit_46, R.id.edit_47, R.id.edit_48,
			R.id.edit_49, R.id.edit_50 };

	/**
	 * 추가 버튼
	 */
	private final int[] packBtnAdd = { R.id.btn_1_add, R.id.btn_2_add, R.id.btn_3_add,
			R.id.btn_4_add, R.id.btn_5_add, R.id.btn_6_add, R.id.btn_7_add,
			R.id.btn_8_add, R.id.btn_9_add, R.id.btn_10_add, R.id.btn_11_add,
			R.id.btn_12_add, R.id.btn_13_add, R.id.btn_14_add, R.id.btn_15_add,
			R.id.btn_16_add, R.id.btn_17_add, R.id.btn_18_add, R.id.btn_19_add,
			R.id.btn_20_add, R.id.btn_21_add, R.id.btn_22_add, R.id.btn_23_add,
			R.id.btn_24_add, R.id.btn_25_add, R.id.btn_26_add, R.id.btn_27_add,
			R.id.btn_28_add, R.id.btn_29_add, R.id.btn_30_add, R.id.btn_31_add,
			R.id.btn_32_add, R.id.btn_33_add, R.id.btn_34_add, R.id.btn_35_add,
			R.id.btn_36_add, R.id.btn_37_add, R.id.btn_38_add, R.id.btn_39_add,
			R.id.btn_40_add, R.id.btn_41_add, R.id.btn_42_add, R.id.btn_43_add,
			R.id.btn_44_add, R.id.btn_45_add, R.id.btn_46_add, R.id.btn_47_add,
			R.id.btn_48_add, R.id.btn_49_add, R.id.btn_50_add };

	/**
	 * 삭제 버튼
	 */
	private final int[] packBtnDel = { R.id.btn_1_del, R.id.btn_2_del, R.id.btn_3_del,
			R.id.btn_4_del, R.id.btn_5_del, R.id.btn_6_del, R.id.btn_7_del,
			R.id.btn_8_del, R.id.btn_9_del, R.id.btn_10_del, R.id.btn_11_del,
			R.id.btn_12_del, R.id.btn_13_del, R.id.btn_14_del, R.id.btn_15_del,
			R.id.btn_16_del, R.id.btn_17_del, R.id.btn_18_del, R.id.btn_19_del,
			R.id.btn_20_del, R.id.btn_21_del, R.id.btn_22_del, R.id.btn_23_del,
			R.id.btn_24_del, R.id.btn_25_del, R.id.btn_26_del, R.id.btn_27_del,
			R.id.btn_28_del, R.id.btn_29_del, R.id.btn_30_del, R.id.btn_31_del,
			R.id.btn_32_del, R.id.btn_33_del, R.id.btn_34_del, R.id.btn_35_del,
			R.id.btn_36_del, R.id.btn_37_del, R.id.btn_38_del, R.id.btn_39_del,
			R.id.btn_40_del, R.id.btn_41_del, R.id.btn_42_del, R.id.btn_43_del,
			R.id.btn_44_del, R.id.btn_45_del, R.id.btn_46_del, R.id.btn_47_del,
			R.id.btn_48_del, R.id.btn_49_del, R.id.btn_50_del };

	/**
	 * Created on the thread that builds the activity, so the UI work in handleMessage runs there
	 * even when onNetworkComplete is called elsewhere.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the screen closes after a toast. The loading overlay is not hidden first,
			// because the activity is finishing.
			case NETWORK_ADD_BLOCKLIST_COMPLETE:		// 스팸 번호 추가 API
				Toast.makeText(m_ctx, getString(R.string.block_text11), Toast.LENGTH_SHORT).show();
				finish();
				break;
			// Covers any non-200 code or a null response. Three negative codes pick their own
			// dialog; anything else, such as 500 or 200 with a null response, gets the 2135
			// dialog.
			case NETWORK_ERROR:					// 네트워크 오류
				mLoadingLayout.setVisibility(View.GONE);
				// Read from the bundle filled in onNetworkComplete's else branch.
				int rescode = msg.getData().getInt("rescode");
				switch(rescode){
				case -1001:
					showMessageDialog(2134, null);
					break;
				case -1000:
					showMessageDialog(2133, null);
					break;
				case -1002:
					showMessageDialog(2132, null);
					break;
				default:
					showMessageDialog(2135, null);
					break;
				}
				break;
			// This case and the next two leave the loading overlay visible. Dialogs 2137 and 2138
			// finish the screen on OK, and dialog 2140 hides the overlay itself.
			case NETWORK_ERROR_RESULT:
				showMessageDialog(2137, null);
				break;
			case NETWORK_ERROR_SYSTEM:
				showMessageDialog(2138, null);
				break;
			// Posted for server result 38.
			case 3040:
				showMessageDialog(2140, null);
				break;
			// The same alert that submitNumbers shows locally when the count exceeds the stored
			// ADDCOUNT limit.
			case NETWORK_MAX_ADD_MAX_ALERT:
				mLoadingLayout.setVisibility(View.GONE);
				showMessageDialog(2013, null);
				break;
			// Its dialog sends the user back to HybridMainActivity.
			case NETWORK_INVALID_UUID:
				mLoadingLayout.setVisibility(View.GONE);
				showMessageDialog(2150, null);
				break;
			}
		}
	};

	/** 
	 * 동작 시작 시 호출되는 함수
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every touch is passed to this detector in dispatchTouchEvent, and mGestureListener
		// closes the screen on a rightward fling.
		mGestureDetector = new GestureDetector(this, mGestureListener);

		Intent titleintent = getIntent();
		// The list may be absent; the null check below turns that into a count of 0 instead of
		// failing later.
		mArrIntentList = (ArrayList<String>) titleintent.getSerializableExtra("num_list");

		if(mArrIntentList == null) {
			mIntentListcnt = 0;
		} else {
			mIntentListcnt = mArrIntentList.size();
		}
		// The application context is used for toasts, preferences and the request. Dialogs are
		// given the activity itself.
		m_ctx = getApplicationContext();
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// At XHIGH density or above, the 320 layout is used and mHighDensity is set. Every
		// MessageDialog.Builder receives mHighDensity, so dialogs match the chosen layout.
		if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			mHighDensity = true;
			setContentView(R.layout.add_block_number_320);
		} else {
			mHighDensity = false;
			setContentView(R.layout.add_block_number_240);
		}
		// Used with AppUtils.hideKeyboard when insert or cancel is clicked.
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Must run after setContentView, because every findViewById in initViews reads from the
		// layout chosen above.
		initViews();
	}

	@Override
	protected void onDestroy() {
		FlkLogger.logTrace("CALL");

		// An open dialog is dismissed before the activity is torn down, so its window does not
		// outlive the activity.
		if(m_Dialog != null && m_Dialog.isShowing()){
			m_Dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 화면을 초기화하는 함수
	 */
	private void initViews() {
		int i = 0;
		mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		// The four arrays are allocated at full size. Rows beyond mEditCount exist but are hidden
		// by showRow.
		mInsertLayout = new LinearLayout[MAX_ADD_LIST];
		mNumberEdit = new EditText[MAX_ADD_LIST];
		mBtnAdd = new Button[MAX_ADD_LIST];
		mBtnDel = new Button[MAX_ADD_LIST];

		for(i=0; i<MAX_ADD_LIST; i++) {
			mInsertLayout[i] = (LinearLayout) findViewById(packEditInsert[i]);
			mNumberEdit[i] = (EditText) findViewById(packEditNumber[i]);
			// Every row gets the same filter instance, which keeps no state, so sharing it is
			// harmless.
			mNumberEdit[i].setFilters(new InputFilter[] { numberLimitFilter });
			mBtnAdd[i] = (Button) findViewById(packBtnAdd[i]);
			mBtnAdd[i].setOnClickListener(this);
			mBtnDel[i] = (Button) findViewById(packBtnDel[i]);
			mBtnDel[i].setOnClickListener(this);
		}

		m_btnInsert = (Button)findViewById(R.id.btn_insert);
		m_btnInsert.setOnClickListener(this);

		m_btnCancel = (Button)findViewById(R.id.btn_cancel);
		m_btnCancel.setOnClickListener(this);

		// With no prefill, one empty row plus the placeholder row below it is shown.
		if(mIntentListcnt == 0) {	// 차단설정 메인에서 받아온 값이 없을때	
			showRow(1, true);		// 처음엔 EditText 하나만
		} else {			
			// showRow(n, true) clears row n-1, so the text must be filled in after it. With three
			// numbers, rows 0 to 2 get text and row 3 becomes the placeholder.
			showRow(mIntentListcnt, true);
			for(i=0; i<mIntentListcnt; i++) {
				// Rows before the last get their delete-only state here, because showRow sets that
				// only on row n-1.
				mNumberEdit[i].setText(mArrIntentList.get(i));  
				// Puts the cursor at the end of the prefilled number.
				mNumberEdit[i].setSelection(mArrIntentList.get(i).length());	// for editing
				mBtnAdd[i].setVisibility(Button.GONE);
				mBtnDel[i].setVisibility(Button.VISIBLE);
			}
		}
	}

	/**
	 * 백 버튼 이벤트 처리 함수
	 */
	@Override
	public void onBackPressed() {
		int i = 0;
		boolean bShowDialog = false;
		// A confirmation is needed as soon as any used row has 3 or more characters. With rows
		// "12" and "0101", the second row sets the flag and stops the loop.
		for(i=0; i<mEditCount; i++) {
			String str = mNumberEdit[i].getText().toString();
			if (str == null || str.length() < 3) {
				bShowDialog = false;
			}else{
				bShowDialog = true;
				break;
			}
		}
		// Type 2204 finishes the screen only if the user confirms; otherwise the screen closes at
		// once.
		if(bShowDialog == true){
			showMessageDialog(2204, null);	//컨펌 다이얼로그 생성
		}else{
			finish();
		}
	}

	/**
	 * EditText 영역을 변경하고늘리는 함수
	 * @param RowCount
	 * @param bWriteEdit
	 */
	private void showRow(int RowCount, boolean bWriteEdit) {
		// RowCount is the new number of used rows. Row RowCount-1 becomes the last editable row
		// and row RowCount becomes the placeholder.
		mEditCount = RowCount;
		// A count of 0 happens when the only row is deleted. It is raised to 1 with a cleared
		// field, so at least one row is always shown.
		if(mEditCount == 0) {
			mEditCount = 1;
			bWriteEdit = true;
		}
		// Only rows RowCount-1 and RowCount, and those above, are touched here; earlier rows keep
		// the state they were given before. showRow(3) makes index 2 editable, index 3 an add-only
		// row and hides indexes 4 to 49.
		if (mEditCount < MAX_ADD_LIST) {
			mInsertLayout[mEditCount-1].setVisibility(View.VISIBLE);
			mBtnAdd[mEditCount-1].setVisibility(Button.GONE);
			mBtnDel[mEditCount-1].setVisibility(Button.VISIBLE);
			mNumberEdit[mEditCount-1].setVisibility(View.VISIBLE);
			// The placeholder row shows its add button but hides its field. Any old text in it
			// stays until addRowIfValid re-adds the row with a clear.
			mInsertLayout[mEditCount].setVisibility(View.VISIBLE);
			mBtnAdd[mEditCount].setVisibility(Button.VISIBLE);
			mBtnDel[mEditCount].setVisibility(Button.GONE);
			mNumberEdit[mEditCount].setVisibility(View.GONE);
			// Hides every row above the placeholder, which undoes earlier rows after a delete.
			for(int i=(mEditCount+1); i<(MAX_ADD_LIST); i++) {
				mInsertLayout[i].setVisibility(View.GONE);
			}
		} else {	// MAX_ADD_LIST 에 도달했을 때
			// At the maximum of 50 rows there is no placeholder row to show, so only the last row
			// is updated.
			mInsertLayout[mEditCount-1].setVisibility(View.VISIBLE);
			mBtnAdd[mEditCount-1].setVisibility(Button.GONE);
			mBtnDel[mEditCount-1].setVisibility(Button.VISIBLE);
			mNumberEdit[mEditCount-1].setVisibility(View.VISIBLE);
		}
		// Adding passes true so the new row starts empty. Deleting passes false so text shifted
		// down by removeRow is kept.
		if(bWriteEdit == true) {
			mNumberEdit[mEditCount-1].setText("");
		}
		// Focus moves to the newest used row after every add or delete.
		mNumberEdit[mEditCount-1].requestFocus();
	}

	/**
	 * 항목추가 버튼이 눌렸을 때 호출되는 함수
	 * @param nListIdx
	 */
	private void addRowIfValid(int nListIdx) {
		// nListIdx is the last used row, which sits just below the placeholder whose add button
		// was tapped.
		String strNum = mNumberEdit[nListIdx].getText().toString();
		// 빈 칸 추가 불가
		if (strNum.length() < 3) {
			//Alert Dialog 처리
			showMessageDialog(2203, null);
		} else {
			// Makes the placeholder an editable row and the next index the new placeholder. With
			// one used row, btn_2_add calls addRowIfValid(0), which gives showRow(2).
			showRow(nListIdx+2, true);
		}
	}

	/**
	 * 리스트 삭제 버튼이 눌렸을 때 호출되는 함수
	 * @param nListIdx 삭제하고자 하는 리스트 idx
	 */
	private void removeRow(int nListIdx) {
		FlkLogger.logTrace("mEditCount => " + mEditCount + ", Index => " + nListIdx);

		// With a single row, deleting only clears its text. showRow(0, false) below then treats it
		// as one fresh row.
		if (mEditCount == 1) {
			mNumberEdit[0].setText("");
		} else {
			// nListIdx is 1-based, so this loop starts at index nListIdx-1 and shifts each later
			// row's text down by one. With mEditCount 3 and row 1 deleted, index 1 is copied to 0
			// and index 2 to 1.
			for (int i = nListIdx - 1; i < mEditCount-1; i++) {
				mNumberEdit[i].setText(mNumberEdit[i+1].getText().toString());
			}
		}

		// Drops the last used row. Its stale text stays hidden, because showRow hides the
		// placeholder's field.
		showRow(mEditCount-1, false);
	}

	/**
	 * 버튼 클릭 시 호출되는 함수
	 *
	 * @param v	View
	 */
	@Override
	public void onClick(View v) {
		String str = "";

		switch (v.getId()) {
		// The first add button goes straight to showRow(1) with no length check, unlike the
		// others.
		case R.id.btn_1_add:
			showRow(1, true);
			break;
		// Each btn_(k+2)_add maps to addRowIfValid(k), the row below that placeholder. A new
		// button needs this offset kept.
		case R.id.btn_2_add:
			addRowIfValid(0);
			break;
		case R.id.btn_3_add:
			addRowIfValid(1);
			break;
		case R.id.btn_4_add:
			addRowIfValid(2);
			break;
		case R.id.btn_5_add:
			addRowIfValid(3);
			break;
		case R.id.btn_6_add:
			addRowIfValid(4);
			break;
		case R.id.btn_7_add:
			addRowIfValid(5);
			break;
		case R.id.btn_8_add:
			addRowIfValid(6);
			break;
		case R.id.btn_9_add:
			addRowIfValid(7);
			break;
		case R.id.btn_10_add:
			addRowIfValid(8);
			break;
		case R.id.btn_11_add:
			addRowIfValid(9);
			break;
		case R.id.btn_12_add:
			addRowIfValid(10);
			break;
		case R.id.btn_13_add:
			addRowIfValid(11);
			break;
		case R.id.btn_14_add:
			addRowIfValid(12);
			break;
		case R.id.btn_15_add:
			addRowIfValid(13);
			break;
		case R.id.btn_16_add:
			addRowIfValid(14);
			break;
		case R.id.btn_17_add:
			addRowIfValid(15);
			break;
		case R.id.btn_18_add:
			addRowIfValid(16);
			break;
		case R.id.btn_19_add:
			addRowIfValid(17);
			break;
		case R.id.btn_20_add:
			addRowIfValid(18);
			break;
		case R.id.btn_21_add:
			addRowIfValid(19);
			break;
		case R.id.btn_22_add:
			addRowIfValid(20);
			break;
		case R.id.btn_23_add:
			addRowIfValid(21);
			break;
		case R.id.btn_24_add:
			addRowIfValid(22);
			break;
		case R.id.btn_25_add:
			addRowIfValid(23);
			break;
		case R.id.btn_26_add:
			addRowIfValid(24);
			break;
		case R.id.btn_27_add:
			addRowIfValid(25);
			break;
		case R.id.btn_28_add:
			addRowIfValid(26);
			break;
		case R.id.btn_29_add:
			addRowIfValid(27);
			break;
		case R.id.btn_30_add:
			addRowIfValid(28);
			break;
		case R.id.btn_31_add:
			addRowIfValid(29);
			break;
		case R.id.btn_32_add:
			addRowIfValid(30);
			break;
		case R.id.btn_33_add:
			addRowIfValid(31);
			break;
		case R.id.btn_34_add:
			addRowIfValid(32);
			break;
		case R.id.btn_35_add:
			addRowIfValid(33);
			break;
		case R.id.btn_36_add:
			addRowIfValid(34);
			break;
		case R.id.btn_37_add:
			addRowIfValid(35);
			break;
		case R.id.btn_38_add:
			addRowIfValid(36);
			break;
		case R.id.btn_39_add:
			addRowIfValid(37);
			break;
		case R.id.btn_40_add:
			addRowIfValid(38);
			break;
		case R.id.btn_41_add:
			addRowIfValid(39);
			break;
		case R.id.btn_42_add:
			addRowIfValid(40);
			break;
		case R.id.btn_43_add:
			addRowIfValid(41);
			break;
		case R.id.btn_44_add:
			addRowIfValid(42);
			break;
		case R.id.btn_45_add:
			addRowIfValid(43);
			break;
		case R.id.btn_46_add:
			addRowIfValid(44);
			break;
		case R.id.btn_47_add:
			addRowIfValid(45);
			break;
		case R.id.btn_48_add:
			addRowIfValid(46);
			break;
		case R.id.btn_49_add:
			addRowIfValid(47);
			break;
		case R.id.btn_50_add:
			addRowIfValid(48);
			break;

		// Each btn_n_del passes its 1-based row number n; removeRow converts it to index n-1.
		case R.id.btn_1_del:
			removeRow(1);
			break;
		case R.id.btn_2_del:
			removeRow(2);
			break;
		case R.id.btn_3_del:
			removeRow(3);
			break;
		case R.id.btn_4_del:
			removeRow(4);
			break;
		case R.id.btn_5_del:
			removeRow(5);
			break;
		case R.id.btn_6_del:
			removeRow(6);
			break;
		case R.id.btn_7_del:
			removeRow(7);
			break;
		case R.id.btn_8_del:
			removeRow(8);
			break;
		case R.id.btn_9_del:
			removeRow(9);
			break;
		case R.id.btn_10_del:
			removeRow(10);
			break;
		case R.id.btn_11_del:
			removeRow(11);
			break;
		case R.id.btn_12_del:
			removeRow(12);
			break;
		case R.id.btn_13_del:
			removeRow(13);
			break;
		case R.id.btn_14_del:
			removeRow(14);
			break;
		case R.id.btn_15_del:
			removeRow(15);
			break;
		case R.id.btn_16_del:
			removeRow(16);
			break;
		case R.id.btn_17_del:
			removeRow(17);
			break;
		case R.id.btn_18_del:
			removeRow(18);
			break;
		case R.id.btn_19_del:
			removeRow(19);
			break;
		case R.id.btn_20_del:
			removeRow(20);
			break;
		case R.id.btn_21_del:
			removeRow(21);
			break;
		case R.id.btn_22_del:
			removeRow(22);
			break;
		case R.id.btn_23_del:
			removeRow(23);
			break;
		case R.id.btn_24_del:
			removeRow(24);
			break;
		case R.id.btn_25_del:
			removeRow(25);
			break;
		case R.id.btn_26_del:
			removeRow(26);
			break;
		case R.id.btn_27_del:
			removeRow(27);
			break;
		case R.id.btn_28_del:
			removeRow(28);
			break;
		case R.id.btn_29_del:
			removeRow(29);
			break;
		case R.id.btn_30_del:
			removeRow(30);
			break;
		case R.id.btn_31_del:
			removeRow(31);
			break;
		case R.id.btn_32_del:
			removeRow(32);
			break;
		case R.id.btn_33_del:
			removeRow(33);
			break;
		case R.id.btn_34_del:
			removeRow(34);
			break;
		case R.id.btn_35_del:
			removeRow(35);
			break;
		case R.id.btn_36_del:
			removeRow(36);
			break;
		case R.id.btn_37_del:
			removeRow(37);
			break;
		case R.id.btn_38_del:
			removeRow(38);
			break;
		case R.id.btn_39_del:
			removeRow(39);
			break;
		case R.id.btn_40_del:
			removeRow(40);
			break;
		case R.id.btn_41_del:
			removeRow(41);
			break;
		case R.id.btn_42_del:
			removeRow(42);
			break;
		case R.id.btn_43_del:
			removeRow(43);
			break;
		case R.id.btn_44_del:
			removeRow(44);
			break;
		case R.id.btn_45_del:
			removeRow(45);
			break;
		case R.id.btn_46_del:
			removeRow(46);
			break;
		case R.id.btn_47_del:
			removeRow(47);
			break;
		case R.id.btn_48_del:
			removeRow(48);
			break;
		case R.id.btn_49_del:
			removeRow(49);
			break;
		case R.id.btn_50_del:
			removeRow(50);
			break;

			// Cancel, Done 버튼 클릭 시 키보드를 숨긴다
		case R.id.btn_insert:
			// Only indexes 0 to 4 are searched for the focused field before hiding the keyboard.
			int i = 0;
			int focusEdittxt = -1;
			// The loop stops at the first focused field, and -1 means none of those five has
			// focus.
			for( i = 0; i< 5; i++ ) {
				if( mNumberEdit[i].isFocused() ) {
					focusEdittxt = i;
					break;
				}
			}
			if( focusEdittxt >= 0 ) {
				AppUtils.hideKeyboard(mNumberEdit[focusEdittxt], mInputMethodManager);
			}
			submitNumbers();
			break;
		case R.id.btn_cancel:
			boolean bShowDialog = false;
			i = 0;
			int focus_Edittxt = -1;
			for( i = 0; i< 5; i++ ) {
				if( mNumberEdit[i].isFocused() ) {
					focus_Edittxt = i;
					break;
				}
			}
			if( focus_Edittxt >= 0 ) {
				AppUtils.hideKeyboard(mNumberEdit[focus_Edittxt], mInputMethodManager);
			}

			// Same rule as onBackPressed. Any used row with 3 or more characters leads to the 2204
			// confirmation instead of closing.
			for(i=0; i<mEditCount; i++) {
				str = mNumberEdit[i].getText().toString();
				if (str == null || str.length() < 3) {
					bShowDialog = false;
				}else{
					bShowDialog = true;
					break;
				}
			}
			if(bShowDialog == true){
				showMessageDialog(2204, null);	//컨펌 다이얼로그 생성
			}else{
				finish();
			}
			break;
		}
	}

	/**
	 * 등록이 눌렸을 때 호출되는 함수
	 * API 호출
	 *
	 */
	private void submitNumbers() {

		FlkLogger.logTrace("mEditCount => " + mEditCount);

		int i = 0;
		String mNum = "";
		boolean bFormatError = false;
		boolean bEmptyNumber = false;
		int nPossibleCnt = 0;
		// The list is replaced on every submit, so a retry through dialog 2202 sends only the
		// latest valid numbers.
		mAddNumList = null;
		mAddNumList = new ArrayList<String>();

		for(i=0; i<mEditCount; i++) {
			mNum = mNumberEdit[i].getText().toString();
			// Rows shorter than 3 characters are skipped and only flagged, so the loop still
			// checks the remaining rows for format errors.
			if (mNum == null || mNum.length() < 3) {
				bEmptyNumber = true;
				continue;
			}
			// All-digit numbers are taken as they are, as judged by AppUtils.isAllDigits.
			if (AppUtils.isAllDigits(mNum)) {
				mAddNumList.add(mNum);
				nPossibleCnt++;
			} else if (mNum.charAt(0) == '*' || mNum.charAt(0) == '#') {
				// A leading '*' or '#' is allowed when the rest passes the same digit check.
				// "*1234" is accepted, while "12#4" or "#*12" sets the format error.
				if (AppUtils.isAllDigits(mNum.substring(1, mNum.length()))) {
					mAddNumList.add(mNum);
					nPossibleCnt++;
				} else {
					bFormatError = true;
				}
			} else {
				bFormatError = true;
			}
		}
		// A format error outranks a short row. With rows "1" and "12#4", only the format dialog
		// 2026 is shown, and nothing is sent.
		if (bFormatError) {
			showMessageDialog(2026, null);
			return;
		}
		if (bEmptyNumber) {
			showMessageDialog(2203, null);
			return;
		}
		// The allowed count is read from the "ADDCOUNT" preference, defaulting to 50. If it holds
		// 10 and 12 numbers are valid, alert 2013 is shown and no request is made.
		if(PreferenceUtil.getSharedPreferenceInt(m_ctx, "ADDCOUNT", 50) < nPossibleCnt) {
			showMessageDialog(2013, null);
			return;
		}

		// The overlay is shown before sending, and the handler cases hide it on most failures.
		mLoadingLayout.setVisibility(View.VISIBLE);
		requestAddNumbers(mAddNumList);
	}

	/**
	 * 메시지 다이얼로그를 보여주는 함수
	 * 이미 떠 있는 다이얼로그는 닫고, 타입에 맞는 다이얼로그를 새로 띄운다.
	 * @param nMsgType			다이얼로그의 타입
	 * @param strSpecificMsg	메시지 내용
	 */
	private void showMessageDialog(int nMsgType, String strSpecificMsg)
	{
		// Only one dialog is kept in m_Dialog. The listeners below read that field, so they act on
		// whichever dialog is current.
		if( m_Dialog != null && m_Dialog.isShowing() )
		{
			m_Dialog.dismiss();
		}
		m_Dialog = null;

		MessageDialog.Builder dialog = null;
		switch(nMsgType)
		{
		// The positive button is labelled "no" and only dismisses. The negative button is labelled
		// "yes" and closes the screen, throwing away unsent input.
		case 2204:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_msg_text20)
			.setPositiveButton(R.string.str_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			this.m_Dialog = dialog.create();
			break;
		case 2013:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_msg_text1)
			.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2203:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_msg_text13)
			.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2026:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti);
			dialog.setMessage(R.string.dialog_msg_text30);
			dialog.setNegativeButton(R.string.str_ok,new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog=dialog.create();
			break;

		case 2132:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_network_text1)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2133:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_network_text2)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2134:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_network_text3)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2135:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_network_text4)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;

		case 2137:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_error_text1)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			m_Dialog = dialog.create();
			break;
		// Like 2137, OK closes the whole screen rather than only the dialog.
		case 2138:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_error_text2)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			m_Dialog = dialog.create();
			break;

		// OK also hides the loading overlay, which the 3040 handler case leaves visible.
		case 2140:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_error_text4)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mLoadingLayout.setVisibility(View.GONE);
					m_Dialog.dismiss();
				}
			});
			m_Dialog = dialog.create();
			break;
		// OK returns to HybridMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the
		// activities above an existing instance of it, and then closes this screen.
		case 2150:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(R.string.dialog_error_text6)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FlkLogger.logTrace("URL UUID 오류 팝업 표출");
					Intent intent = new Intent(AddBlockNumberActivity.this, HybridMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			m_Dialog = dialog.create();
			break;
		// Types 2201 and 2202 are the only ones that show strSpecificMsg; the others use fixed
		// string resources.
		case 2201:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(strSpecificMsg)
			.setNegativeButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			});
			this.m_Dialog = dialog.create();
			break;


		// The "yes" button resends mAddNumList from the last submit and shows the loading overlay
		// again.
		case 2202:
			dialog = new MessageDialog.Builder(this, mHighDensity);
			dialog.setTitle(R.string.dialog_tilte_noti).setMessage(strSpecificMsg)
			.setPositiveButton(R.string.str_no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_Dialog.dismiss();
					mLoadingLayout.setVisibility(View.VISIBLE);
					requestAddNumbers(mAddNumList);
				}
			});
			this.m_Dialog = dialog.create();
			break;
		default:
			break;
		}
		// Any exception from show() is logged and not passed on, so a failed dialog does not crash
		// the caller.
		try {
			m_Dialog.show();
		} catch (Exception ex) {
			FlkLogger.logTrace("Exception=>"+ex);
		}
	}

	/**
	 * 차단번호 추가 API 호출 함수
	 * @param addarrylist :추가하고자 하는 번호 리스트
	 */
	private void requestAddNumbers(ArrayList<String> addarrylist) {
		// The activity registers itself as the listener, so the result comes back through
		// onNetworkComplete.
		BlockNumberAddRequest request = new BlockNumberAddRequest(m_ctx, addarrylist);
		request.setNetworkListener(AddBlockNumberActivity.this);
		request.sendRequest();
		// Read after sendRequest; onNetworkComplete's success branch depends on this value.
		mRequestMethod = request.getConnectionMethod();
	}

	/**
	 * 차단번호 추가 API 결과를 수신하는 함수
	 * @param resCode	수행에 따른 결과 (success, fail)
	 * @param response	응답
	 */
	@Override
	public void onNetworkComplete(int resCode, BaseResponse response) {
		FlkLogger.logTrace("resCode => " + resCode + ", result => " + (response != null ? response.getResult() : null) + ", mRequestMethod => " + mRequestMethod );

		// Only a 200 code with a response object is parsed for a result; everything else becomes
		// NETWORK_ERROR.
		if (resCode == 200 && response != null) {

			BlockNumberAddResponse blockResponse = null;

			// The server result code selects the handler message. 0 means success, only for
			// "block-num-list-add". 21, 33, 50 and 38 map to their own alerts. 15 (session out)
			// and any other value show the generic 3037 alert.
			switch (Integer.valueOf(response.getResult())) {
			case 0:
				// 스팸 번호 추가 API
				if (mRequestMethod.equals("block-num-list-add")) {
					// The cast relies on the request for "block-num-list-add" returning a
					// BlockNumberAddResponse. With result 0 and any other method, nothing is
					// posted.
					blockResponse = (BlockNumberAddResponse)response;

					FlkLogger.logTrace("result  :  " + blockResponse.getResult());

					Message msg = handler.obtainMessage();
					msg.what = NETWORK_ADD_BLOCKLIST_COMPLETE;
					handler.sendMessage(msg);
				}
				break;
			// Logged separately, but it posts the same message as the default case.
			case 15:
				FlkLogger.logTrace("requestMethod  :  " + mRequestMethod);
				Message msg1 = handler.obtainMessage();
				msg1.what = NETWORK_ERROR_RESULT;
				handler.sendMessage(msg1);
				break;
			case 21:
				Message msg2 = handler.obtainMessage();
				msg2.what = NETWORK_ERROR_SYSTEM;
				handler.sendMessage(msg2);
				break;
			case 33:
				Message msg3 = handler.obtainMessage();
				msg3.what = NETWORK_MAX_ADD_MAX_ALERT;
				handler.sendMessage(msg3);
				break;
			case 50:
				Message msg4 = handler.obtainMessage();
				msg4.what = NETWORK_INVALID_UUID;
				handler.sendMessage(msg4);
				break;
			case 38:
				Message msg5 = handler.obtainMessage();
				msg5.what = 3040;
				handler.sendMessage(msg5);
				break;
			default:
				Message msg6 = handler.obtainMessage();
				msg6.what = NETWORK_ERROR_RESULT;
				handler.sendMessage(msg6);
				break;
			}
		} else {
			// The code is placed in the bundle under "rescode", where the NETWORK_ERROR handler
			// case reads it.
			Message msg = handler.obtainMessage();
			msg.what = NETWORK_ERROR;
			Bundle bundle = new Bundle();
			bundle.putInt("rescode", resCode);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	/**
	 * 터치 이벤트를 제스처 감지기에 전달하는 함수
	 * @param ev MotionEvent
	 * @return 터치 이벤트 처리 결과
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch, including those on the fields and buttons, and its result
		// is ignored, so normal dispatch always follows.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 제스처 이벤트가 발생했을 때 호출되는 콜백
	 * 왼쪽에서 오른쪽으로 넘기면 화면을 닫는다
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			final float SWPINE_DISTANCE = 120f;
			final float SWPINE_VELOCITY = 200f;

			try {
				// Any fling that drifts more than 250 pixels vertically (120 + 130) is not treated
				// as a close swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWPINE_DISTANCE+130f) return false;

				//왼쪽에서 오른쪽으로 넘김
				if (e2.getX() - e1.getX() > SWPINE_DISTANCE && Math.abs(velocityX) > SWPINE_VELOCITY ) {
					// This needs a rightward move over 120 pixels at more than 200 pixels per
					// second. Start x 50 and end x 220 gives 170, so at a velocity of 800 the
					// screen closes.
					finish();
				}
			} catch (Exception e) {
			}
			// Returns true even when the fling did not close the screen. Any exception in the
			// checks is swallowed and ends the same way.
			return true;
		}
		@Override
		public void onLongPress(MotionEvent e) {}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	};
}
