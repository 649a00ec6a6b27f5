/*
 * Runs a form of up to thirty phone-number rows that the user can grow and shrink, checks the
 * entries and sends them to a server in one AllowNumberAddRequest. Row state lives in four
 * parallel view arrays plus the count mEditCount. updateRows redraws the rows from that count, and
 * initViews, addRowAfter and deleteRow all go through it. submitNumbers validates the visible rows
 * and calls sendAddRequest; the reply arrives in onNetworkComplete, which posts a Message to
 * messageHandler on the main thread, and that handler closes the screen or opens a dialog through
 * showAlertDialog. Back and Cancel ask for confirmation once any row holds three or more
 * characters, while a rightward swipe finishes at once.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.priralio.blocksmishing.request.AllowNumberAddRequest;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.response.ItemListResponse;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddAllowNumberActivity extends Activity implements View.OnClickListener, NetworkListener {

    /**
     * Number of rows whose number field is shown, kept between 1 and 30 by updateRows. Index
     * mEditCount is the row that shows only an add button, and every loop over entered numbers
     * stops before it.
     */
    private int mEditCount = 0;
    private MessageDialog mDialog = null;
    /**
     * Numbers accepted by the latest submitNumbers call; the Yes button of dialog 2102 resends
     * this same list.
     */
    private ArrayList<String> mAddAllowNumber = null;
    /**
     * Size of mInitialNumList, or 0 when the intent carried no list; it decides how many rows
     * initViews fills.
     */
    private int mInitialCount = 0;
    private ArrayList<String> mInitialNumList = null;
    /**
     * Connection method reported by the last request. onNetworkComplete compares it with
     * "allow-num-list-add" to recognise the add reply, and it is assigned only after sendRequest
     * returns.
     */
    private String mRequestMethod;
    /**
     * Copy of mRequestMethod taken when the server answers with result 15.
     */
    private String savedRequestMethod;
    private Context context;
    private boolean mHighDensity;

    /**
     * Parallel arrays indexed from 0: element i holds the views of the row whose resource ids end
     * in i + 1.
     */
    private LinearLayout[] mInputLayout;

    private EditText[] mInputNumber;
    private Button[] mAddButton;
    private Button[] mDeleteButton;
    private Button mInsertButton;
    private Button mCancelButton;

    /**
     * Overlay shown while a request is pending; some messageHandler branches hide it again.
     */
    private RelativeLayout mLoadingLayout;
    /**
     * Passed to AppUtils.hideKeyboard when Insert or Cancel is pressed.
     */
    private InputMethodManager mIMM;

    /**
     * Resource ids in row order. initViews reads all four tables at the same index, so they must
     * keep the same length of 30 and the same order.
     */
    private final int[] LAYOUT_IDS = new int[] { R.id.insetlayout1, R.id.insetlayout2, R.id.insetlayout3,
            R.id.insetlayout4, R.id.insetlayout5, R.id.insetlayout6, R.id.insetlayout7, R.id.insetlayout8,
            R.id.insetlayout9, R.id.insetlayout10, R.id.insetlayout11, R.id.insetlayout12, R.id.insetlayout13,
            R.id.insetlayout14, R.id.insetlayout15, R.id.insetlayout16, R.id.insetlayout17, R.id.insetlayout18,
            R.id.insetlayout19, R.id.insetlayout20, R.id.insetlayout21, R.id.insetlayout22, R.id.insetlayout23,
            R.id.insetlayout24, R.id.insetlayout25, R.id.insetlayout26, R.id.insetlayout27, R.id.insetlayout28,
            R.id.insetlayout29, R.id.insetlayout30 };
    private final int[] NUM_EDIT = new int[] { R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5,
            R.id.edit_6, R.id.edit_7, R.id.edit_8, R.id.edit_9, R.id.edit_10, R.id.edit_11, R.id.edit_12, R.id.edit_13,
            R.id.edit_14, R.id.edit_15, R.id.edit_16, R.id.edit_17, R.id.edit_18, R.id.edit_19, R.id.edit_20,
            R.id.edit_21, R.id.edit_22, R.id.edit_23, R.id.edit_24, R.id.edit_25, R.id.edit_26, R.id.edit_27,
            R.id.edit_28, R.id.edit_29, R.id.edit_30 };
    private final int[] ADD_BUTTON = new int[] { R.id.btn_1_add, R.id.btn_2_add, R.id.btn_3_add, R.id.btn_4_add,
            R.id.btn_5_add, R.id.btn_6_add, R.id.btn_7_add, R.id.btn_8_add, R.id.btn_9_add, R.id.btn_10_add,
            R.id.btn_11_add, R.id.btn_12_add, R.id.btn_13_add, R.id.btn_14_add, R.id.btn_15_add, R.id.btn_16_add,
            R.id.btn_17_add, R.id.btn_18_add, R.id.btn_19_add, R.id.btn_20_add, R.id.btn_21_add, R.id.btn_22_add,
            R.id.btn_23_add, R.id.btn_24_add, R.id.btn_25_add, R.id.btn_26_add, R.id.btn_27_add, R.id.btn_28_add,
            R.id.btn_29_add, R.id.btn_30_add };
    private final int[] DEL_BUTTON = new int[] { R.id.btn_1_del, R.id.btn_2_del, R.id.btn_3_del, R.id.btn_4_del,
            R.id.btn_5_del, R.id.btn_6_del, R.id.btn_7_del, R.id.btn_8_del, R.id.btn_9_del, R.id.btn_10_del,
            R.id.btn_11_del, R.id.btn_12_del, R.id.btn_13_del, R.id.btn_14_del, R.id.btn_15_del, R.id.btn_16_del,
            R.id.btn_17_del, R.id.btn_18_del, R.id.btn_19_del, R.id.btn_20_del, R.id.btn_21_del, R.id.btn_22_del,
            R.id.btn_23_del, R.id.btn_24_del, R.id.btn_25_del, R.id.btn_26_del, R.id.btn_27_del, R.id.btn_28_del,
            R.id.btn_29_del, R.id.btn_30_del };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGestureDetector = new GestureDetector(this, mGestureListener);

        // A missing extra gives null, which the next branch turns into a count of zero.
        mInitialNumList = (ArrayList<String>) getIntent().getSerializableExtra("num_list");

        if (mInitialNumList == null) {
            mInitialCount = 0;
        } else {
            mInitialCount = mInitialNumList.size();
        }

        // Application context used for the request, the preference lookup and the success toast.
        context = getApplicationContext();

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final int density = metrics.densityDpi;
        // Densities from DENSITY_XHIGH upward use the 320 layout. mHighDensity records the choice and
        // is passed to every MessageDialog.Builder.
        if (density >= DisplayMetrics.DENSITY_XHIGH) {
            mHighDensity = true;

            setContentView(R.layout.add_allow_number_320);
        } else {
            mHighDensity = false;

            setContentView(R.layout.add_allow_number_240);
        }

        // initViews must run after setContentView because it looks up views in whichever layout
        // was just chosen.
        mIMM = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed keeps its
        // window from outliving the activity.
        FlkLogger.logTrace("CALL");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Counts the screen as edited when any visible row holds three or more characters, the
        // same test Cancel uses; shorter text is discarded without asking.
        boolean isEdited = false;
        for (int i = 0; i < mEditCount; i++) {
            String str = mInputNumber[i].getText().toString();

            if (str != null && str.length() >= 3) {
                isEdited = true;
                break;
            }
        }
        if (isEdited == false) {
            finish();
        } else {
            showAlertDialog(2104, null);
        }
    }

    /**
     * Looks up the thirty rows and makes this activity the click listener of every add and delete
     * button and of Insert and Cancel. With no initial numbers, one empty row is shown. Otherwise
     * updateRows(n) runs first and the loop then fills fields 0 to n-1. For example, with two
     * numbers, row 1 gets a field and row 2 an add button, then fields 0 and 1 receive the texts
     * and show their delete buttons.
     */
    private void initViews() {
        mLoadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        mInputLayout = new LinearLayout[30];

        mInputNumber = new EditText[30];

        mAddButton = new Button[30];

        mDeleteButton = new Button[30];

        for (int i = 0; i < 30; i++) {
            mInputLayout[i] = (LinearLayout) findViewById(LAYOUT_IDS[i]);
            mInputNumber[i] = (EditText) findViewById(NUM_EDIT[i]);
            // setFilters replaces any filters the layout gave the field, so digitFilter is the
            // only length and character check on input.
            mInputNumber[i].setFilters(new InputFilter[] { digitFilter });

            mAddButton[i] = (Button) findViewById(ADD_BUTTON[i]);

            mAddButton[i].setOnClickListener(this);

            mDeleteButton[i] = (Button) findViewById(DEL_BUTTON[i]);

            mDeleteButton[i].setOnClickListener(this);
        }

        mInsertButton = (Button) findViewById(R.id.btn_insert);

        mInsertButton.setOnClickListener(this);

        mCancelButton = (Button) findViewById(R.id.btn_cancel);

        mCancelButton.setOnClickListener(this);

        if (mInitialCount == 0) {
            updateRows(1, true);
        } else {

            updateRows(mInitialCount, true);
            for (int i = 0; i < mInitialCount; i++) {
                mInputNumber[i].setText(mInitialNumList.get(i));
                // Puts the cursor after the filled text.
                mInputNumber[i].setSelection(mInitialNumList.get(i).length());
                mAddButton[i].setVisibility(View.GONE);
                mDeleteButton[i].setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Sets mEditCount to rows; 0 is raised to 1 and then forces the field to be cleared. Below 30,
     * row rows-1 shows its field and delete button, row rows shows only its add button, and every
     * later row is hidden. Rows before rows-1 are left as they are. For example, updateRows(3,
     * true) gives row 2 an empty field, row 3 an add button, and hides rows 4 to 29.
     */
    private void updateRows(int rows, boolean focus) {
        mEditCount = rows;

        if (0 == mEditCount) {
            mEditCount = 1;
            focus = true;
        }

        // Index mEditCount is the add row; at 30 it would fall past the arrays, so the else branch
        // updates only row 29 and shows no add row.
        if (mEditCount < 30) {
            mInputLayout[mEditCount - 1].setVisibility(View.VISIBLE);
            mAddButton[mEditCount - 1].setVisibility(View.GONE);
            mDeleteButton[mEditCount - 1].setVisibility(View.VISIBLE);
            mInputNumber[mEditCount - 1].setVisibility(View.VISIBLE);

            mInputLayout[mEditCount].setVisibility(View.VISIBLE);
            mAddButton[mEditCount].setVisibility(View.VISIBLE);
            mDeleteButton[mEditCount].setVisibility(View.GONE);
            mInputNumber[mEditCount].setVisibility(View.GONE);

            for (int i = mEditCount + 1; i < 30; i++) {
                mInputLayout[i].setVisibility(View.GONE);
            }
        } else {
            mInputLayout[mEditCount - 1].setVisibility(View.VISIBLE);
            mAddButton[mEditCount - 1].setVisibility(View.GONE);
            mDeleteButton[mEditCount - 1].setVisibility(View.VISIBLE);
            mInputNumber[mEditCount - 1].setVisibility(View.VISIBLE);
        }

        // deleteRow passes false here so the text just shifted into the last row is not wiped.
        if (focus) {
            mInputNumber[mEditCount - 1].setText("");
        }

        mInputNumber[mEditCount - 1].requestFocus();
    }

    /**
     * row is the 0-based index of the row before the clicked add button. A new row opens only when
     * that row holds at least three characters; updateRows(row + 2) then turns the clicked add row
     * into an empty field. For example, btn_3_add calls addRowAfter(1): field 1 must hold three
     * characters, then mEditCount becomes 3.
     */
    private void addRowAfter(int row) {

        String str = mInputNumber[row].getText().toString();

        if (str.length() < 3) {
            showAlertDialog(2103, null);
        } else {
            updateRows(row + 2, true);
        }
    }

    /**
     * row is 1-based, unlike addRowAfter. The texts of the rows after the deleted one move up by
     * one, then the count drops by one. For example, with three rows and row 2 deleted, field 1
     * takes field 2's text and updateRows(2, false) turns row 2 back into an add row. With a
     * single row the field is just emptied, and updateRows(0) raises the count back to 1.
     */
    private void deleteRow(int row) {

        FlkLogger.logTrace("mEditCount => " + mEditCount + ", Index => " + row);

        if (mEditCount == 1) {
            mInputNumber[0].setText("");
        } else {

            for (int i = row - 1; i < mEditCount - 1; i++) {
                mInputNumber[i].setText(mInputNumber[i + 1].getText().toString());
            }
        }

        updateRows(mEditCount - 1, false);
    }

    /**
     * Insert and Cancel first hide the keyboard of whichever of the thirty fields has focus. Add
     * buttons map btn_N_add to addRowAfter(N - 2), and btn_1_add redraws a single row directly.
     * Delete buttons pass their own 1-based N to deleteRow.
     */
    @Override
    public void onClick(View v) {
        boolean isEdited = false;

        switch (v.getId()) {

        case R.id.btn_insert:

            int focus = -1;

            for (int i = 0; i < 30; i++) {
                if (mInputNumber[i].isFocused()) {
                    focus = i;
                    break;
                }
            }

            if (focus >= 0) {
                AppUtils.hideKeyboard(mInputNumber[focus], mIMM);
            }
            submitNumbers();
            break;

        case R.id.btn_cancel:
            focus = -1;

            for (int i = 0; i < 30; i++) {
                if (mInputNumber[i].isFocused()) {
                    focus = i;
                    break;
                }
            }

            if (focus >= 0) {
                AppUtils.hideKeyboard(mInputNumber[focus], mIMM);
            }

            // Same edited test as onBackPressed: three or more characters in any visible row leads
            // to the confirmation in dialog 2104.
            for (int i = 0; i < mEditCount; i++) {
                String str = mInputNumber[i].getText().toString();

                if (str != null && str.length() >= 3) {
                    isEdited = true;
                    break;
                }
            }
            if (isEdited == false) {
                finish();
            } else {
                showAlertDialog(2104, null);
            }
            break;
        case R.id.btn_1_add:
            updateRows(1, true);
            break;
        case R.id.btn_2_add:
            addRowAfter(0);
            break;
        case R.id.btn_3_add:
            addRowAfter(1);
            break;
        case R.id.btn_4_add:
            addRowAfter(2);
            break;
        case R.id.btn_5_add:
            addRowAfter(3);
            break;
        case R.id.btn_6_add:
            addRowAfter(4);
            break;
        case R.id.btn_7_add:
            addRowAfter(5);
            break;
        case R.id.btn_8_add:
            addRowAfter(6);
            break;
        case R.id.btn_9_add:
            addRowAfter(7);
            break;
        case R.id.btn_10_add:
            addRowAfter(8);
            break;
        case R.id.btn_11_add:
            addRowAfter(9);
            break;
        case R.id.btn_12_add:
            addRowAfter(10);
            break;
        case R.id.btn_13_add:
            addRowAfter(11);
            break;
        case R.id.btn_14_add:
            addRowAfter(12);
            break;
        case R.id.btn_15_add:
            addRowAfter(13);
            break;
        case R.id.btn_16_add:
            addRowAfter(14);
            break;
        case R.id.btn_17_add:
            addRowAfter(15);
            break;
        case R.id.btn_18_add:
            addRowAfter(16);
            break;
        case R.id.btn_19_add:
            addRowAfter(17);
            break;
        case R.id.btn_20_add:
            addRowAfter(18);
            break;
        case R.id.btn_21_add:
            addRowAfter(19);
            break;
        case R.id.btn_22_add:
            addRowAfter(20);
            break;
        case R.id.btn_23_add:
            addRowAfter(21);
            break;
        case R.id.btn_24_add:
            addRowAfter(22);
            break;
        case R.id.btn_25_add:
            addRowAfter(23);
            break;
        case R.id.btn_26_add:
            addRowAfter(24);
            break;
        case R.id.btn_27_add:
            addRowAfter(25);
            break;
        case R.id.btn_28_add:
            addRowAfter(26);
            break;
        case R.id.btn_29_add:
            addRowAfter(27);
            break;
        case R.id.btn_30_add:
            addRowAfter(28);
            break;

        case R.id.btn_1_del:
            deleteRow(1);
            break;
        case R.id.btn_2_del:
            deleteRow(2);
            break;
        case R.id.btn_3_del:
            deleteRow(3);
            break;
        case R.id.btn_4_del:
            deleteRow(4);
            break;
        case R.id.btn_5_del:
            deleteRow(5);
            break;
        case R.id.btn_6_del:
            deleteRow(6);
            break;
        case R.id.btn_7_del:
            deleteRow(7);
            break;
        case R.id.btn_8_del:
            deleteRow(8);
            break;
        case R.id.btn_9_del:
            deleteRow(9);
            break;
        case R.id.btn_10_del:
            deleteRow(10);
            break;
        case R.id.btn_11_del:
            deleteRow(11);
            break;
        case R.id.btn_12_del:
            deleteRow(12);
            break;
        case R.id.btn_13_del:
            deleteRow(13);
            break;
        case R.id.btn_14_del:
            deleteRow(14);
            break;
        case R.id.btn_15_del:
            deleteRow(15);
            break;
        case R.id.btn_16_del:
            deleteRow(16);
            break;
        case R.id.btn_17_del:
            deleteRow(17);
            break;
        case R.id.btn_18_del:
            deleteRow(18);
            break;
        case R.id.btn_19_del:
            deleteRow(19);
            break;
        case R.id.btn_20_del:
            deleteRow(20);
            break;
        case R.id.btn_21_del:
            deleteRow(21);
            break;
        case R.id.btn_22_del:
            deleteRow(22);
            break;
        case R.id.btn_23_del:
            deleteRow(23);
            break;
        case R.id.btn_24_del:
            deleteRow(24);
            break;
        case R.id.btn_25_del:
            deleteRow(25);
            break;
        case R.id.btn_26_del:
            deleteRow(26);
            break;
        case R.id.btn_27_del:
            deleteRow(27);
            break;
        case R.id.btn_28_del:
            deleteRow(28);
            break;
        case R.id.btn_29_del:
            deleteRow(29);
            break;
        case R.id.btn_30_del:
            deleteRow(30);
            break;
        }
    }

    /**
     * Walks the visible rows and keeps entries of three or more characters that pass
     * AppUtils.isAllDigits, either whole or after a leading '*' or '#'. Any other entry of that
     * length sets isError, and a shorter one sets isEmpty. The format dialog 2023 takes precedence
     * over 2103, and either one stops the submit. For example, "*1234" is kept, "12*34" is an
     * error, and "12" among valid rows blocks the submit with 2103.
     */
    private void submitNumbers() {
        FlkLogger.logTrace("mEditCount => " + mEditCount);
        mAddAllowNumber = null;
        mAddAllowNumber = new ArrayList<String>();

        boolean isError = false;
        boolean isEmpty = false;
        int count = 0;

        for (int i = 0; i < mEditCount; i++) {
            String tmp = mInputNumber[i].getText().toString();

            if (tmp != null && tmp.length() >= 3) {

                if (AppUtils.isAllDigits(tmp)) {
                    mAddAllowNumber.add(tmp);
                    count++;
                } else if ((tmp.charAt(0) == '*' || tmp.charAt(0) == '#') && AppUtils.isAllDigits(tmp.substring(1, tmp.length()))) {
                    mAddAllowNumber.add(tmp);
                    count++;
                } else {
                    isError = true;
                    continue;
                }
            } else {
                isEmpty = true;
            }
        }

        if (isError == true) {
            showAlertDialog(2023, null);
            return;
        }

        if (isEmpty == true) {
            showAlertDialog(2103, null);
            return;
        }

        // The stored ADDCOUNT, or 30 when it is unset, caps how many numbers one submit may send.
        // For example, a stored 5 with six valid rows shows dialog 2013 and nothing is sent.
        if (PreferenceUtil.getSharedPreferenceInt(context, "ADDCOUNT", 30 ) < count) {
            showAlertDialog(2013, null);
        } else {
            mLoadingLayout.setVisibility(View.VISIBLE);
            sendAddRequest(mAddAllowNumber);
        }
    }

    /**
     * Closes any dialog still showing, then builds one MessageDialog for the given type code. Most
     * types only dismiss on their button. The OK of 2137 and 2138 and the Yes of 2104 finish the
     * activity, 2150 opens HybridMainActivity, and the Yes of 2102 resends mAddAllowNumber.
     * message is read only by 2101 and 2102. A type with no case leaves mDialog null.
     */
    private void showAlertDialog(final int type, final String message) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;

        switch (type) {
            case 2013:
                MessageDialog.Builder maxAddNumberBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = maxAddNumberBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_msg_text1)
                        .setNegativeButton(getResources().getString(R.string.str_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2023:
                MessageDialog.Builder formatErrorBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = formatErrorBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_msg_text22)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2150:
                MessageDialog.Builder registerBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = registerBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_error_text6)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(AddAllowNumberActivity.this, HybridMainActivity.class);
                                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing
                                        // HybridMainActivity in the task is brought forward and
                                        // the activities above it are removed.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }).create();
                break;
            case 2137:
                MessageDialog.Builder errorBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = errorBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_error_text1)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                break;
            case 2138:
                MessageDialog.Builder serverAliveBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = serverAliveBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_error_text2)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                break;
            case 2101:
                MessageDialog.Builder messageDlgBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = messageDlgBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(message)
                        .setNegativeButton(getResources().getString(R.string.str_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2102:
                MessageDialog.Builder itemConfirmDlgBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                // In 2102 and 2104 the positive button carries the No label and the negative one
                // carries Yes, so the listener given to setNegativeButton is the one that acts.
                mDialog = itemConfirmDlgBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(message)
                        .setPositiveButton(R.string.str_no,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.str_yes,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Follows the same path as a successful submitNumbers:
                                        // overlay up, then the stored list is sent.
                                        mDialog.dismiss();
                                        mLoadingLayout.setVisibility(View.VISIBLE);
                                        sendAddRequest(mAddAllowNumber);
                                    }
                                }).create();
                break;
            case 2103:
                MessageDialog.Builder addDlgBuilder = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = addDlgBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_msg_text5)
                        .setNegativeButton(getResources().getString(R.string.str_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2104:
                MessageDialog.Builder cancelCheckDlgBuilder = new MessageDialog.Builder(
                        AddAllowNumberActivity.this, mHighDensity);
                mDialog = cancelCheckDlgBuilder
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_msg_text18)
                        .setPositiveButton(R.string.str_no,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.str_yes,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                break;
            case 2132:
                MessageDialog.Builder networkDlgBuilder1 = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = networkDlgBuilder1
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_network_text1)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2133:
                MessageDialog.Builder networkDlgBuilder2 = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = networkDlgBuilder2
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_network_text2)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2134:
                MessageDialog.Builder networkDlgBuilder3 = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = networkDlgBuilder3
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_network_text3)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            case 2135:
                MessageDialog.Builder networkDlgBuilder4 = new MessageDialog.Builder(AddAllowNumberActivity.this, mHighDensity);
                mDialog = networkDlgBuilder4
                        .setTitle(R.string.dialog_tilte_noti)
                        .setMessage(R.string.dialog_network_text4)
                        .setNegativeButton(R.string.str_ok,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        mDialog.dismiss();
                                    }
                                }).create();
                break;
            default:
                break;

        }

        // A failing show(), including the null dialog left by an unknown type, is only logged, and
        // no dialog appears.
        try {
            mDialog.show();
        } catch (Exception e) {
            FlkLogger.logTrace("Exception=>" + e);
        }
    }

    /**
     * Builds the request with the application context, registers this activity for the reply,
     * sends it, and only then records the connection method that onNetworkComplete matches
     * against.
     */
    private void sendAddRequest(ArrayList<String> allowNumList) {

        FlkLogger.logTrace("Count =>" + allowNumList.size());

        final AllowNumberAddRequest addRequest = new AllowNumberAddRequest(context, allowNumList);

        addRequest.setNetworkListener(AddAllowNumberActivity.this);

        addRequest.sendRequest();

        mRequestMethod = addRequest.getConnectionMethod();
        FlkLogger.logTrace("mRequestMethod => " + mRequestMethod);
    }

    /**
     * Bound to the main looper, so views, toasts and dialogs are touched on the UI thread whatever
     * thread calls onNetworkComplete. 3004 is success; 3028 carries the failing response code
     * under "rescode"; 3046, 3058, 3037 and 3038 map server results to dialogs.
     */
    final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 3004:
                    // The toast is shown before finish() and stays on screen after the activity
                    // closes.
                    Toast.makeText(context, getString(R.string.allow_text9),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3028:
                    mLoadingLayout.setVisibility(View.GONE);

                    Bundle bundle = msg.getData();
                    int code = bundle.getInt("rescode");
                    // -1002, -1001 and -1000 select dialogs 2132, 2134 and 2133; any other code,
                    // including a non-200 status, shows 2135.
                    switch (code) {
                        case -1002:
                            showAlertDialog(2132, null);
                            break;
                        case -1001:
                            showAlertDialog(2134, null);
                            break;
                        case -1000:
                            showAlertDialog(2133, null);
                            break;
                        default:
                            showAlertDialog(2135, null);
                    }
                    break;
                case 3046:
                    mLoadingLayout.setVisibility(View.GONE);
                    showAlertDialog(2013, null);
                    break;
                case 3058:
                    mLoadingLayout.setVisibility(View.GONE);
                    showAlertDialog(2150, null);
                    break;
                // 3037 and 3038 leave the loading overlay up; their dialogs finish the activity
                // when OK is pressed.
                case 3037:
                    showAlertDialog(2137, null);
                    break;
                case 3038:
                    showAlertDialog(2138, null);
                    break;
                default:
                    break;
            }
        }
    };

    // Accepts only digits, '*' and '#', at most 11 characters in total
    public InputFilter digitFilter = new InputFilter() {
        // Returning null keeps the inserted text, and returning "" drops all of it. With an empty
        // field, dstart and dend are both 0, so replace is just the inserted length. Once the
        // field holds 11 or more characters, any insertion is dropped; otherwise the inserted text
        // must match the pattern. A deletion has empty source, fails the pattern and returns "",
        // which still removes the range. For example, typing '5' after "1234" passes, while
        // pasting "12a" is dropped.
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int dlen = dest.length();

            if (dlen == 0) {
                int replace = (end - start) + dstart - dend;
                if (replace > 11) {
                    return "";
                } else if (!(Pattern.compile("^[0-9*#]+$").matcher(source).matches())) {
                    return "";
                }
            } else if (dlen >= 11) {
                return "";
            } else if (!(Pattern.compile("^[0-9*#]+$").matcher(source).matches())) {
                return "";
            }
            return null;
        }
    };

    /**
     * Only HTTP 200 with a response reads the server result, parsed with Integer.valueOf. Result 0
     * closes the screen only when mRequestMethod is "allow-num-list-add". Result 15 saves the
     * method and, like any unlisted result, posts 3037. Results 21, 30 and 50 post 3038, 3046 and
     * 3058. For example, result 30 ends in dialog 2013, the same one the local ADDCOUNT check
     * shows.
     */
    @Override
    public void onNetworkComplete(final int resCode, final BaseResponse response) {
        FlkLogger.logTrace("resCode => " + resCode + ", result => " + (response != null ? response.getResult() : null)
                + ", mRequestMethod => " + mRequestMethod);

        if (resCode == 200 && response != null) {
            int result = Integer.valueOf(response.getResult());
            if (result == 0) {

                if (mRequestMethod.equals("allow-num-list-add")) {
                    FlkLogger.logTrace("result  :  "
                            + ((ItemListResponse) response).getResult());
                    Message msgAddAllowNumOK = messageHandler.obtainMessage();
                    msgAddAllowNumOK.what = 3004;
                    messageHandler.sendMessage(msgAddAllowNumOK);
                }

            } else if (result == 15) {
                FlkLogger.logTrace("requestMethod  :  " + mRequestMethod);
                savedRequestMethod = mRequestMethod;
                Message msgSessionOut = messageHandler.obtainMessage();
                msgSessionOut.what = 3037;
                messageHandler.sendMessage(msgSessionOut);

            } else if (result == 21) {
                Message msgServerAlive = messageHandler.obtainMessage();
                msgServerAlive.what = 3038;
                messageHandler.sendMessage(msgServerAlive);
            } else if (result == 30) {
                Message msgAllowAddCountOver = messageHandler.obtainMessage();
                msgAllowAddCountOver.what = 3046;
                messageHandler.sendMessage(msgAllowAddCountOver);
            } else if (result == 50) {
                Message msgRegisterError = messageHandler.obtainMessage();
                msgRegisterError.what = 3058;
                messageHandler.sendMessage(msgRegisterError);
            } else {
                Message msgRequestError = messageHandler.obtainMessage();
                msgRequestError.what = 3037;
                messageHandler.sendMessage(msgRequestError);
            }

        } else {
            // A non-200 status and a missing response both end here; resCode is forwarded so the
            // handler can pick the network dialog.
            Message msgNetworkError = messageHandler.obtainMessage();
            msgNetworkError.what = 3028;
            Bundle bundle = new Bundle();
            bundle.putInt("rescode", resCode);
            msgNetworkError.setData(bundle);
            messageHandler.sendMessage(msgNetworkError);
        }
    }

    /**
     * Created in onCreate and given every touch event by dispatchTouchEvent.
     */
    private GestureDetector mGestureDetector;

    /**
     * Only onFling acts; every other callback returns false or does nothing.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        private static final int SWIPE_MIN_DISTANCE = 120;


        private static final int SWIPE_THRESHOLD_VELOCITY = 200;


        @Override
        public boolean onDown(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }


                if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    finish();
                }

            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {

        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

            return false;

        }

        @Override
        public void onShowPress(MotionEvent arg0) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {

            return false;

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

}
