/*
 * Lets the user pick numbers from the device call log and passes them to the allow-number or
 * block-number screen, chosen by the boolean "type" extra. Once permissions are confirmed, a chain
 * of delayed mainHandler messages runs loadContacts, then checkDeviceModel, whose background
 * thread copies call log rows through a model-specific importer into the OEM call log table, then
 * queryCallLog, whose asynchronous result fills the list. The adapter tracks checked rows under
 * keys built as check`id`number, and ignoreCheckChange keeps the select-all box in step with
 * single-row toggles. openSelectedNumbers validates, de-duplicates and limits the selection before
 * it launches the next screen and finishes. Cancel and back with nothing checked, and a rightward
 * fling, finish with result code 5008.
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
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds;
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
import com.priralio.blocksmishing.ui.AddAllowNumberActivity;
import com.priralio.blocksmishing.ui.AddBlockNumberActivity;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.ContactLookup.ContactInfo;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.HtmlBuilder;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.UplusListView;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BlockCallLogActivity extends Activity implements AdapterView.OnItemClickListener,
        GroupCursorAdapter.Listener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Runs the list query off the main thread under token 8001 only, and delivers the cursor to
     * onQueryComplete.
     */
    private CallLogQueryHandler queryHandler;

    private Context context;
    private CallLogAdapter callLogAdapter;

    private UplusListView listView = null;
    private TextView emptyTextView;

    /**
     * True, which is also the default when the "type" extra is absent, selects the allow-number
     * flow; false selects the block-number flow. It chooses the title image, the dialog texts, the
     * target activity and which add limit applies.
     */
    private boolean allowType;

    private CheckBox selectAllCheckBox;
    /**
     * Set just before this code calls setChecked on the select-all box itself, so that
     * onCheckedChanged consumes the flag and skips its bulk check or clear. Without it, checking
     * the last row would clear and re-add every row.
     */
    private boolean ignoreCheckChange = false;
    private ImageView titleImage;
    private Button cancelButton;
    private Button addButton;

    private boolean isHighDensity;

    private RelativeLayout loadingLayout;

    private ContentResolver contentResolver;
    /**
     * Contact lookup keyed by the number after removeDashes. loadContacts fills it before any
     * importer reads it through contactInfoFor.
     */
    private Hashtable<String, ContactInfo> contactInfoByNumber;

    /**
     * Buttons of tracked dialogs dismiss through this field rather than through their own dialog
     * argument, so the field must still point at the dialog when a button fires.
     */
    private MessageDialog dialog = null;

    private GestureDetector gestureDetector;

    private static final int REQUEST_CODE_PERMISSION = 1000;

    private int sdkVersion = 0;

    /**
     * Mirrors the CHECK_PERMISSION2 preference, which onPause writes as true and onResume and
     * onDestroy write as false. A true value read in onCreate means the last lifecycle write was a
     * pause.
     */
    private boolean checkPermission2 = false;

    /**
     * Drives the load chain: 9995 runs loadContacts, 9997 runs checkDeviceModel, 9999 runs
     * queryCallLog, and 9993 shows dialog 2146 when no importer matches the model. It is built
     * with the no-argument constructor during construction on the main thread, so every step runs
     * there even when the import thread posts it.
     */
    private final Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 9999:
                queryCallLog();
                break;
            case 9997:
                checkDeviceModel();
                break;
            case 9995:
                loadContacts();
                break;
            case 9993:
                showAlertDialog(2146, null);
                break;
            }
        }
    };

    /**
     * Carries out the two recovery actions offered by dialogs 2147 and 2148.
     */
    final Handler settingsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3056:
                // Opens this app's system settings page. Request code 9997 brings control back to
                // onActivityResult, which checks both permissions again.
                Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                startActivityForResult(intent, 9997);
                break;
            case 3055:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Asks for both permissions again. The answer arrives in
                // onRequestPermissionsResult under REQUEST_CODE_PERMISSION.
                requestPermissions(new String[] { Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS}, REQUEST_CODE_PERMISSION);
                break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        gestureDetector = new GestureDetector(this, gestureListener);

        allowType = getIntent().getBooleanExtra("type", true);
        checkPermission2 = false;

        // Read before the preference is reset, so the value reflects the previous lifecycle write.
        checkPermission2 = PreferenceUtil.getSharedPreferenceBoolean(context, "CHECK_PERMISSION2");

        if (checkPermission2) {
            FlkLogger.k("CALL#######");
            PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION2", false);
        }

        // Must run after allowType is read, because it picks the title image from it.
        initViews();
    }

    @Override
    protected void onPause() {
        FlkLogger.k("CALL");
        PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION2", true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        FlkLogger.k("CALL");
        PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION2", false);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        FlkLogger.k("CALL");

        PreferenceUtil.putSharedPreferenceBoolean(context, "CHECK_PERMISSION2", false);

        if (callLogAdapter != null) {
            // The callback is detached first, so the adapter cannot call back into this activity
            // while it is torn down.
            callLogAdapter.setNotifyCallback(null);

            // The adapter still holds the cursor delivered by onQueryComplete, so it is closed
            // here before the adapter is cleared.
            Cursor cursor = callLogAdapter.getCursor();

            if (cursor != null) {
                cursor.close();
            }
            callLogAdapter.clearAll();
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

    @Override
    public void onBackPressed() {
        // With at least one row checked, leaving needs confirmation through dialog 2142; otherwise
        // the screen closes at once with 5008.
        if (callLogAdapter.GetCount_CheckedItem() > 0) {
            showAlertDialog(2142, null);
        } else {
            setResult(5008);
            finish();
        }
    }

    /**
     * Clears the OEM call log table before anything else, so each visit rebuilds it from the
     * device call log. Stale rows from an earlier visit are never shown. Screens at 320 dpi or
     * more (DENSITY_XHIGH) get the 320 layout and the high-density adapter. The same
     * flag later sizes every dialog.
     */
    private void initViews() {
        contentResolver = getContentResolver();
        contentResolver.delete(AppListField.SpamList.OEM_CALL_LOG_CONTENT_URI, null, null);

        // getMetrics fills densityDpi. For example, a 480 dpi screen passes the 320 threshold,
        // while a 240 dpi screen gets the 240 layout.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            isHighDensity = true;
            setContentView(R.layout.oem_msglist_320);
            callLogAdapter = new CallLogAdapter(this, true, true);
        } else {
            isHighDensity = false;
            setContentView(R.layout.oem_msglist_240);
            callLogAdapter = new CallLogAdapter(this, true, false);
        }

        listView = (UplusListView) findViewById(R.id.listview);
        emptyTextView = (TextView) findViewById(R.id.EmptyText);

        queryHandler = new CallLogQueryHandler(contentResolver);

        listView.setAdapter(callLogAdapter);
        listView.setOnItemClickListener(this);

        // Routes row checkbox toggles to onGroupEvent.
        callLogAdapter.setNotifyCallback(this);

        selectAllCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        selectAllCheckBox.setOnCheckedChangeListener(this);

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
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);

        sdkVersion = Build.VERSION.SDK_INT;

        // From API 23 the two permissions are granted at run time, so only the missing ones are
        // requested and the chain waits for onRequestPermissionsResult. If nothing is missing, or
        // on older devices, the chain starts directly.
        if (sdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CALL_LOG);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }

            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSION);
            } else {
                // Both branches start the chain in the same way, with message 9995 after 100 ms.
                mainHandler.sendEmptyMessageDelayed(9995, 100);
            }
        } else {
            mainHandler.sendEmptyMessageDelayed(9995, 100);
        }
    }

    private void queryCallLog() {
        // Cancels any pending query with the same token that has not started yet, so repeated
        // calls do not queue duplicate results.
        queryHandler.cancelOperation(8001);

        // Reads every column of the OEM table, newest call first.
        queryHandler.startQuery(8001, null, AppListField.SpamList.OEM_CALL_LOG_CONTENT_URI, null, null, null,
                "clog_date DESC");
    }

    /**
     * A zero count, which includes a null cursor, shows dialog 2131. Its OK button finishes the
     * screen with 5008.
     */
    private void updateEmptyView(int count) {
        if (count > 0) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            showAlertDialog(2131, null);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onGroupEvent(int position, int event, Object data) {
        // Only event 103 is handled, and data carries the row checkbox's new state as a Boolean.
        // The method returns false in every case.
        switch (event) {
        case 103:
            Cursor c = cursorAt(position);

            if (c != null) {
                // The row's _id and callback number form the selection key check`id`number.
                // onItemClick and select-all build the same key, so all three agree on a row.
                long id = c.getLong(c.getColumnIndex("_id"));
                String number = c.getString(c.getColumnIndex("callback"));
                // A number for which endsWithHash holds is keyed by its removeTrailingHash form.
                if (AppUtils.endsWithHash(number)) {
                    number = AppUtils.removeTrailingHash(c.getString(c
                            .getColumnIndex("callback")));
                }

                // Unchecking removes the key only if it is present. If every row was checked
                // before, the select-all box is also cleared with ignoreCheckChange set, so the
                // other selections survive.
                if (!(Boolean) data) {
                    if (callLogAdapter.getCheckedType("check`" + id + "`" + number) != null) {
                        if (c.getCount() == callLogAdapter.GetCount_CheckedItem()) {
                            ignoreCheckChange = true;
                            callLogAdapter.removeCheckedItem("check`" + id + "`" + number);
                            selectAllCheckBox.setChecked(false);
                        } else {
                            callLogAdapter.removeCheckedItem("check`" + id + "`" + number);
                        }
                    }
                } else {
                    // Example: with 5 rows and 4 checked, checking the fifth gives 5 == 4 + 1. The
                    // key is added and the select-all box is ticked silently.
                    if (c.getCount() == callLogAdapter.GetCount_CheckedItem() + 1) {
                        ignoreCheckChange = true;
                        callLogAdapter.addCheckedItem("check`" + id + "`" + number, id);
                        selectAllCheckBox.setChecked(true);
                    } else {
                        callLogAdapter.addCheckedItem("check`" + id + "`" + number, id);
                    }
                }
            }

            // Redraws the visible rows so their checkboxes show the adapter's checked set.
            listView.invalidateViews();

            return false;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the select-all box is handled. A flag left by a single-row toggle is consumed here,
        // and no bulk change happens.
        if (buttonView.equals(selectAllCheckBox)) {
            if (ignoreCheckChange) {
                ignoreCheckChange = false;
                return;
            }

            if (isChecked) {
                // Clearing first avoids adding rows that were already checked a second time. Every
                // row from 0 to listView.getCount() - 1 is then added again by key.
                callLogAdapter.ClearCheckedItem();

                int count = listView.getCount();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Cursor c = cursorAt(i);

                        if (c != null) {
                            long id = c.getLong(c.getColumnIndex("_id"));
                            String callback = c.getString(c.getColumnIndex("callback"));
                            if (AppUtils.endsWithHash(callback)) {
                                callback = AppUtils.removeTrailingHash(c.getString(c
                                        .getColumnIndex("callback")));
                            }

                            callLogAdapter.addCheckedItem("check`" + id + "`" + callback, id);
                        }
                    }

                    listView.invalidateViews();
                }

            } else {
                // Unticking by the user clears every selection.
                callLogAdapter.ClearCheckedItem();
                listView.invalidateViews();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row toggles the same key as the row's checkbox. The select-all test here
        // compares against the adapter's row count rather than the cursor's count.
        Cursor c = cursorAt(position);

        if (c != null) {
            long _id = c.getLong(c.getColumnIndex("_id"));
            String number = c.getString(c.getColumnIndex("callback"));

            if (AppUtils.endsWithHash(number)) {
                number = AppUtils.removeTrailingHash(c.getString(c
                        .getColumnIndex("callback")));
            }

            if (callLogAdapter.getCheckedType("check`" + _id + "`" + number) != null) {
                // Example: with 3 rows all checked, tapping one removes its key and silently
                // unticks select-all, which leaves 2 rows checked.
                if (callLogAdapter.getCount() == callLogAdapter.GetCount_CheckedItem()) {
                    ignoreCheckChange = true;
                    callLogAdapter.removeCheckedItem("check`" + _id + "`" + number);
                    selectAllCheckBox.setChecked(false);
                } else {
                    callLogAdapter.removeCheckedItem("check`" + _id + "`" + number);
                }
            } else {
                if (callLogAdapter.getCount() == callLogAdapter.GetCount_CheckedItem() + 1) {
                    ignoreCheckChange = true;
                    callLogAdapter.addCheckedItem("check`" + _id + "`" + number, _id);
                    selectAllCheckBox.setChecked(true);
                } else {
                    callLogAdapter.addCheckedItem("check`" + _id + "`" + number, _id);
                }
            }
        }

        listView.invalidateViews();
    }

    private Cursor cursorAt(int position) {
        // Moves the cursor held by the adapter, so the adapter shares its position; callers read
        // the row straight away. An empty cursor is returned unmoved, and a null cursor is
        // returned as null.
        Cursor cursor = callLogAdapter.getCursor();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToPosition(position);
            }
        }

        return cursor;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_cancel:
            // Cancel behaves like back: when rows are checked, leaving is confirmed through dialog
            // 2142.
            if (callLogAdapter.GetCount_CheckedItem() > 0) {
                showAlertDialog(2142, null);
            } else {
                setResult(5008);
                finish();
            }
            break;
        case R.id.btn_add:
            // Add does nothing until at least one row is checked.
            if (callLogAdapter.GetCount_CheckedItem() > 0) {
                openSelectedNumbers();
            }
            break;
        }
    }

    private void openSelectedNumbers() {
        String number;
        boolean valid = true;
        int addCount = 0;
        Hashtable<String, Long> hashtable = new Hashtable<String, Long>();

        hashtable.clear();

        // The checked keys have the form check`id`number. getThirdField and getSecondField take
        // the number and the id back out of each key.
        Object[] dataArray = callLogAdapter.getCheckedItem().toArray();

        StringBuffer sb = new StringBuffer();
        sb.append("type = 1 AND content IN ( ");

        for (int i = 0; i < callLogAdapter.GetCount_CheckedItem(); i++) {
            number = AppUtils.getThirdField(dataArray[i].toString());

            // Each number must be all digits and 3 to 11 characters long. The first number that
            // fails stops the loop, shows dialog 2023 and adds nothing. For example, 01012345678
            // has 11 digits and passes, but one 12-digit number rejects the whole selection.
            if (AppUtils.isAllDigits(number)) {
                if (number == null || number.length() < 3 || number.length() > 11) {
                    valid = false;
                    break;
                }
            } else {
                valid = false;
                break;
            }

            // Duplicate numbers collapse into one entry that keeps the first row's id, so two
            // calls from the same number count once.
            if (hashtable.get(number) == null) {
                hashtable.put(number, Long.parseLong(AppUtils.getSecondField(dataArray[i].toString())));
                if (addCount > 0) {
                    sb.append(", ");
                }
                sb.append("'");
                sb.append(number);
                sb.append("'");

                addCount++;
            }
        }

        sb.append(")");

        if (valid == false) {
            showAlertDialog(2023, null);
            return;
        }

        // The limit is checked against distinct numbers, not against checked rows.
        addCount = hashtable.size();

        // Allow mode compares against ADDCOUNT with a default of 30, block mode with a default of
        // 50. Going over shows dialog 2013 and keeps the screen open. Example: 31 distinct numbers
        // in allow mode with no stored ADDCOUNT gives 31 > 30, so nothing is sent.
        if (allowType) {
            if (checkAddLimit(addCount)) {
                return;
            }
        } else {
            if (checkAddLimitLong(addCount)) {
                return;
            }
        }

        // The list follows the hashtable's key order, which is neither the order in which rows
        // were checked nor the order in which they are shown.
        Object[] keys = hashtable.keySet().toArray();

        Intent intent;
        if (allowType) {
            intent = new Intent(this, AddAllowNumberActivity.class);
        } else {
            intent = new Intent(this, AddBlockNumberActivity.class);
        }

        ArrayList<String> nums = new ArrayList<String>();

        for (int i = 0; i < addCount; i++) {
            nums.add(keys[i].toString());
        }

        // The numbers go to the next screen as the num_list extra, and this screen finishes right
        // after without setting a result.
        intent.putExtra("num_list", nums);
        startActivity(intent);
        finish();
    }

    /**
     * Created in initViews on the main thread, so onQueryComplete runs there and can touch views
     * directly.
     */
    private final class CallLogQueryHandler extends AsyncQueryHandler {
        public CallLogQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Only the list query's token is handled. The loading overlay is hidden before the new
            // cursor is installed.
            if (token == 8001) {
                loadingLayout.setVisibility(View.GONE);
                callLogAdapter.changeCursor(cursor);

                if (cursor != null) {
                    updateEmptyView(cursor.getCount());

                    if (cursor.getCount() > 0) {
                        // Moves the list back to the newest entry after each load.
                        listView.setSelection(0);
                    }
                } else {
                    updateEmptyView(0);
                }
            }
        }
    }

    /**
     * Any dialog already showing is dismissed and the field reset, so at most one MessageDialog is
     * tracked at a time. The permission cases (2151 to 2155) are shown directly and never stored
     * in the dialog field. onDestroy therefore does not dismiss them.
     */
    private void showAlertDialog(int type, String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = null;

        switch (type) {
        // 2013: the add limit was exceeded. OK only dismisses the dialog.
        case 2013:
            MessageDialog.Builder mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_msg_text1);
            mbuilder.setNegativeButton(this.getResources().getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BlockCallLogActivity.this.dialog.dismiss();
                        }
                    });
            dialog = mbuilder.create();
            break;
        // 2023: a selected number failed validation. The text depends on allowType.
        case 2023:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            if (allowType) {
                mbuilder.setMessage(R.string.dialog_msg_text22);
            } else {
                mbuilder.setMessage(R.string.dialog_msg_text30);
            }

            mbuilder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlockCallLogActivity.this.dialog.dismiss();
                }
            });
            dialog = mbuilder.create();
            break;
        // 2101 and 2201 show the caller's message text with a single OK button that only
        // dismisses.
        case 2101:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti).setMessage(message)
                    .setNegativeButton(this.getResources().getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BlockCallLogActivity.this.dialog.dismiss();
                                }
                            });
            dialog = mbuilder.create();
            break;

        // 2131: the list is empty. OK also closes the screen with 5008.
        case 2131:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_msg_text31);

            mbuilder.setNegativeButton(this.getResources().getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BlockCallLogActivity.this.dialog.dismiss();
                            setResult(5008);
                            finish();
                        }
                    });
            dialog = mbuilder.create();
            break;

        // 2142: confirms leaving while rows are checked. The positive button, labelled no, only
        // dismisses; the negative button, labelled yes, closes with 5008.
        case 2142:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            if (allowType) {
                mbuilder.setMessage(R.string.dialog_msg_text18);
            } else {
                mbuilder.setMessage(R.string.dialog_msg_text20);
            }
            mbuilder.setPositiveButton(R.string.str_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlockCallLogActivity.this.dialog.dismiss();
                }
            });
            mbuilder.setNegativeButton(this.getResources().getString(R.string.str_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BlockCallLogActivity.this.dialog.dismiss();
                            setResult(5008);
                            finish();
                        }
                    });
            dialog = mbuilder.create();
            break;

        // 2146: no importer matches the device model. OK closes the screen.
        case 2146:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_msg_text32);

            mbuilder.setNegativeButton(this.getResources().getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            BlockCallLogActivity.this.dialog.dismiss();
                            setResult(5008);
                            finish();
                        }
                    });
            dialog = mbuilder.create();
            break;

        // 2147: a denied permission can still be asked for. Agreeing posts 3055 to
        // settingsHandler, which dismisses this dialog and asks again; cancel closes the screen
        // with 5008.
        case 2147:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_permission_5);

            mbuilder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlockCallLogActivity.this.dialog.dismiss();

                    setResult(5008);
                    finish();
                }
            }).setNegativeButton(R.string.str_agree, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Message msg = settingsHandler.obtainMessage();
                    msg.what = 3055;
                    settingsHandler.sendMessage(msg);
                }
            });
            dialog = mbuilder.create();
            break;

        // 2148: the system will no longer prompt for the permission. The settings button posts
        // 3056, which opens the app's settings page.
        case 2148:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_permission_6);

            mbuilder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    BlockCallLogActivity.this.dialog.dismiss();

                    setResult(5008);
                    finish();
                }
            }).setNegativeButton(R.string.str_setting, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Message msg = settingsHandler.obtainMessage();
                    msg.what = 3056;
                    settingsHandler.sendMessage(msg);
                }
            });
            dialog = mbuilder.create();
            break;
        // 2149: OK closes the screen with 5008.
        case 2149:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti);
            mbuilder.setMessage(R.string.dialog_permission_9);

            mbuilder.setNegativeButton(this.getResources().getString(R.string.str_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                             BlockCallLogActivity.this.dialog.dismiss();
                            setResult(5008);
                            finish();
                        }
                    });
            dialog = mbuilder.create();
            break;
        // 2151 explains the call log permission and 2152 the contacts permission. Each then
        // requests only that one permission, under request code 3 or 4 rather than
        // REQUEST_CODE_PERMISSION.
        case 2151:
            HtmlBuilder htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("선택적 접근권한", "#ff0000");
            String title = htmlBuilder.toString();

            htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("전화", "#ff0000");
            htmlBuilder.append("권한 : 통화 목록에서 선택 기능을 이용하기 위해 접근이 필요합니다.");
            String body = htmlBuilder.toString();

            MessageDialog.Builder mBuilder = new MessageDialog.Builder(this, isHighDensity);
            mBuilder.setTitle(Html.fromHtml(title));
            mBuilder.setMessage(Html.fromHtml(body));

            mBuilder.setSubMessage(getText(R.string.optional_permission));

            mBuilder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestPermissions(new String[] {Manifest.permission.READ_CALL_LOG}, 3);
                }
            });
            mBuilder.create().show();
            break;

        case 2152:
            htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("선택적 접근권한", "#ff0000");
            title = htmlBuilder.toString();

            htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("주소록", "#ff0000");
            htmlBuilder.append("권한 : 통화 목록에서 선택 기능을 이용하기 위해 접근이 필요합니다.");
            body = htmlBuilder.toString();

            mBuilder = new MessageDialog.Builder(this, isHighDensity);
            mBuilder.setTitle(Html.fromHtml(title));
            mBuilder.setMessage(Html.fromHtml(body));

            mBuilder.setSubMessage(getText(R.string.optional_permission));

            mBuilder.setPositiveButton("다음", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4);
                }
            });
            mBuilder.create().show();
            break;
        // 2154 and 2155 offer the app's settings page or closing, and both buttons finish this
        // screen. Before leaving for settings, 2154 also sets 5008, while 2155 does not set a
        // result.
        case 2154:
            htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("U+스팸차단", "#ff0000");
            htmlBuilder.append("이 통화목록 선택을 위해 ");
            htmlBuilder.append("전화", "#ff0000");
            htmlBuilder.append(" 에 접근하려고 합니다.'앱 정보 > 권한'에서 ");
            htmlBuilder.append("전화", "#ff0000");
            htmlBuilder.append("권한을 허용해 주세요.");
            body = htmlBuilder.toString();


            mBuilder = new MessageDialog.Builder(this, isHighDensity);
            mBuilder.setMessage(Html.fromHtml(body));

            mBuilder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                    startActivityForResult(intent, 9997);
                    setResult(5008);
                    finish();
                }
            });
            mBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(5008);
                    finish();
                }
            });
            mBuilder.create().show();
            break;
        case 2155:
            htmlBuilder = new HtmlBuilder();
            htmlBuilder.append("U+스팸차단", "#ff0000");
            htmlBuilder.append("이 통화목록 선택을 위해 ");
            htmlBuilder.append("주소록", "#ff0000");
            htmlBuilder.append(" 에 접근하려고 합니다.'앱 정보 > 권한'에서 ");
            htmlBuilder.append("주소록", "#ff0000");
            htmlBuilder.append(" 권한을 허용해 주세요.");
            body = htmlBuilder.toString();


            mBuilder = new MessageDialog.Builder(this, isHighDensity);
            mBuilder.setMessage(Html.fromHtml(body));

            mBuilder.setPositiveButton("설정", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
                    startActivityForResult(intent, 9997);
                    finish();
                }
            });
            mBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    setResult(5008);
                    finish();
                }
            });
            mBuilder.create().show();
            break;
        case 2201:
            mbuilder = new MessageDialog.Builder(this, isHighDensity);
            mbuilder.setTitle(R.string.dialog_tilte_noti).setMessage(message)
                    .setNegativeButton(this.getResources().getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BlockCallLogActivity.this.dialog.dismiss();
                                }
                            });
            dialog = mbuilder.create();
            break;
        }

        // The show call is wrapped, so any exception from it is only logged.
        try {
            dialog.show();
        } catch (Exception e) {
            FlkLogger.k("Exception=>" + e);
        }
    }

    // Picks the call log importer that matches the vendor's call log columns.
    private void checkDeviceModel() {
        // The import runs on a new thread because each importer queries and inserts every
        // qualifying call log row. It reports back only through mainHandler.
        new Thread() {
            @Override
            public void run() {
                String model = Build.MODEL;

                // The importer is chosen by model prefix and then by exact model name. For
                // example, a model in the second prefix family that is not one of its three listed
                // names uses importer 11.
                if (model.startsWith("LG")) {
                    importCallLogByType(0);
                } else if (model.startsWith("SHV") || model.startsWith("SM") || model.startsWith("SHW")) {
                    if (model.equals("SHV-E140L") || model.equals("SHV-E210L") || model.equals("SHV-E170L")) {
                        importCallLogByType(12);
                    } else {
                        importCallLogByType(11);
                    }
                } else if (model.startsWith("IM") || model.startsWith("EF")) {
                    if (model.equals("IM-A780L") || model.equals("IM-A820L")) {
                        importCallLogByType(21);
                    } else if (model.equals("IM-A725L") || model.equals("IM-A720L") || model.equals("IM-A690L")) {
                        importCallLogByType(23);
                    } else {
                        importCallLogByType(22);
                    }
                } else {
                    mainHandler.sendEmptyMessageDelayed(9993, 100);
                }
            }
        }.start();
    }

    /**
     * Maps the importer number to its method, and an unknown number imports nothing. Either way
     * 9999 is posted afterwards, so the list query runs only after the import on this thread has
     * finished.
     */
    private void importCallLogByType(int type) {
        switch (type) {
        case 0:
            importDefaultCallLog();
            break;
        case 11:
            importCallLogBasic();
            break;
        case 12:
            importCallLogByLogType();
            break;
        case 21:
            importCallLogByMsgTypeReject();
            break;
        case 22:
            importCallLogByFeature();
            break;
        case 23:
            importCallLogByTypeEx();
            break;
        }

        mainHandler.sendEmptyMessageDelayed(9999, 100);
    }

    private void importDefaultCallLog() {
        int type = 0;
        long callDate = 0;
        String number = null;

        // Excludes type 2, the platform's outgoing call type, along with four more codes. The
        // query keeps numbers of 3 or more characters, but the loop requires more than 3, so a
        // 3-character number such as 123 is skipped.
        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2, 6, 6502, 813, 819) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
                    // Raw type codes are folded into the stored clog_type values 1, 3, 5, 101 and
                    // 201. For example, type 6503 is stored as 3, 820 as 201, and any code not
                    // listed as 1.
                    switch (type) {
                    case 3:
                    case 6503:
                        type = 3;
                        break;
                    case 10:
                    case 619:
                    case 4001:
                    case 4501:
                    case 6504:
                        type = 5;
                        break;
                    case 820:
                        type = 201;
                        break;
                    case 814:
                    case 815:
                        type = 101;
                        break;
                    default:
                        type = 1;
                        break;
                    }
                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    // Rows are inserted one at a time in query order, newest first.
                    insertBlockEntry(number, type, callDate);
                }
            }
            cursor.close();
        }
    }

    private void importCallLogBasic() {
        int type = 0;
        long callDate = 0;
        String number = null;

        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));

                    // Only types 3 and 5 keep their value; every other non-outgoing type becomes
                    // 1.
                    switch (type) {
                    case 3:
                        type = 3;
                        break;
                    case 5:
                        type = 5;
                        break;
                    default:
                        type = 1;
                        break;
                    }

                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    insertBlockEntry(number, type, callDate);
                }
            }

            cursor.close();
        }
    }

    private void importCallLogByLogType() {
        int type = 0;
        int logtype = 0;
        long callDate = 0;
        String number = null;

        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));

                    switch (type) {
                    case 3:
                        type = 3;
                        break;
                    case 5:
                        type = 5;
                        break;
                    default:
                        // For other types the logtype column decides: 200 gives 201, 300 gives
                        // 101, and anything else gives 1.
                        logtype = cursor.getInt(cursor.getColumnIndex("logtype"));
                        switch (logtype) {
                        case 200:
                            type = 201;
                            break;
                        case 300:
                            type = 101;
                            break;
                        default:
                            type = 1;
                            break;
                        }
                        break;
                    }
                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    insertBlockEntry(number, type, callDate);
                }
            }

            cursor.close();

        }
    }

    private void importCallLogByMsgTypeReject() {
        int type = 0;
        long callDate = 0;
        String number = null;
        String msgType = null;

        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));

                    switch (type) {
                    case 3:
                        type = 3;
                        break;
                    default:
                        // Rows other than type 3 are classified by msgtype. With no msgtype the
                        // reject column decides between 5 and 1; otherwise SMS gives 101 and MMS
                        // gives 201. Only all-upper or all-lower spellings match, so "Sms" becomes
                        // 1.
                        msgType = cursor.getString(cursor.getColumnIndex("msgtype"));
                        if (msgType == null) {
                            type = cursor.getInt(cursor.getColumnIndex("reject")) == 1 ? 5
                                    : 1;
                        } else {
                            if (msgType.equals("SMS") || msgType.equals("sms")) {
                                type = 101;
                            } else if (msgType.equals("MMS") || msgType.equals("mms")) {
                                type = 201;
                            } else {
                                type = 1;
                            }
                        }
                        break;
                    }
                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    insertBlockEntry(number, type, callDate);
                }
            }

            cursor.close();
        }
    }

    private void importCallLogByFeature() {
        int type = 0;
        long callDate = 0;
        String number = null;
        String msgType = null;

        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
                    switch (type) {
                    case 3:
                        type = 3;
                        break;
                    default:
                        // Same rules as importCallLogByMsgTypeReject, except that the feature
                        // column, not reject, marks a row as 5.
                        msgType = cursor.getString(cursor.getColumnIndex("msgtype"));
                        if (msgType == null) {
                            type = cursor.getInt(cursor.getColumnIndex("feature")) == 1 ? 5
                                    : 1;
                        } else {
                            if (msgType.equals("SMS") || msgType.equals("sms")) {
                                type = 101;
                            } else if (msgType.equals("MMS") || msgType.equals("mms")) {
                                type = 201;
                            } else {
                                type = 1;
                            }
                        }
                        break;
                    }
                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    insertBlockEntry(number, type, callDate);
                }
            }

            cursor.close();
        }
    }

    private void importCallLogByTypeEx() {
        int type = 0;
        int typeEx = 0;
        long callDate = 0;
        String number = null;

        Cursor cursor = contentResolver.query(Calls.CONTENT_URI, null,
                "type NOT IN (2) AND LENGTH(number) >= 3", null, "date DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));

                if (number != null && number.length() > 3) {
                    type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
                    switch (type) {
                    case 3:
                        type = 3;
                        break;
                    default:
                        // type_ex 0 falls back to the reject column, 3 gives 101, and any other
                        // value gives 201.
                        typeEx = cursor.getInt(cursor.getColumnIndex("type_ex"));
                        switch (typeEx) {
                        case 0:
                            type = cursor.getInt(cursor.getColumnIndex("reject")) == 1 ? 5
                                    : 1;
                            break;
                        case 3:
                            type = 101;
                            break;
                        default:
                            type = 201;
                            break;
                        }
                        break;
                    }
                    callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    insertBlockEntry(number, type, callDate);
                }
            }

            cursor.close();
        }
    }

    private void insertBlockEntry(String number, int type, long callDate) {
        // Runs on the import thread. A number shorter than 3 characters, or one for which
        // containsNonDigitOrHash holds, is dropped without adding a row.
        if (number == null || number.length() < 3 || AppUtils.containsNonDigitOrHash(number)) {
            return;
        }

        // Capacity 6 covers the most keys one row gets: dual_check, callback, clog_type,
        // clog_date, contact_id and contact_name.
        ContentValues cv = new ContentValues(6);
        boolean noContact = false;

        // When endsWithHash holds, the stored number is the removeTrailingHash result and
        // dual_check is 1. Otherwise the number is kept as it is and dual_check is 0.
        if (!AppUtils.endsWithHash(number)) {
            cv.put("dual_check", 0);
        } else {
            number = AppUtils.removeTrailingHash(number);
            cv.put("dual_check", 1);
        }

        // The lookup uses the possibly stripped number, so it matches only contacts that
        // loadContacts keyed in the same form.
        ContactInfo contactInfo = contactInfoFor(number);

        if (null != contactInfo) {
            noContact = false;
        } else {
            noContact = true;
        }

        // Contact columns are written only on a match; unmatched rows leave them unset.
        if (!noContact) {
            cv.put("callback", number);
            cv.put("clog_type", type);
            cv.put("clog_date", callDate);

            cv.put("contact_id", contactInfo.contactId);
            cv.put("contact_name", contactInfo.displayName);
        } else {
            cv.put("callback", number);
            cv.put("clog_type", type);
            cv.put("clog_date", callDate);
        }

        contentResolver.insert(AppListField.SpamList.OEM_CALL_LOG_CONTENT_URI, cv);
    }

    private void loadContacts() {
        String number = null;
        // Runs on the main thread from message 9995. It must finish before the importers call
        // contactInfoFor, which is why it posts 9997 only at its end.
        contactInfoByNumber = new Hashtable<String, ContactInfo>();

        contactInfoByNumber.clear();

        Cursor cursor = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            FlkLogger.k("count => " + cursor.getCount());
            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                number = AppUtils.removeDashes(address);

                // Applies the same length and character checks as insertBlockEntry. When several
                // contacts share a number, the first row read keeps it.
                if (number != null && number.length() >= 3
                        && !AppUtils.containsNonDigitOrHash(number) && contactInfoByNumber.get(number) == null) {
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.contactId = cursor.getLong(cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID));
                    contactInfo.displayName = cursor
                            .getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));

                    contactInfoByNumber.put(number, contactInfo);
                }
            }
            cursor.close();
        }

        FlkLogger.k("count => " + contactInfoByNumber.size());

        mainHandler.sendEmptyMessageDelayed(9997, 100);
    }

    /**
     * Returns null when the number has no contact.
     */
    private ContactInfo contactInfoFor(String address) {
        ContactInfo contactInfo = null;
        if (contactInfoByNumber.get(address) != null) {
            contactInfo = contactInfoByNumber.get(address);
        }
        return contactInfo;
    }

    private boolean checkAddLimit(int count) {
        // Returns true, after showing dialog 2013, when count exceeds the stored ADDCOUNT, or 30
        // if none is stored. A count equal to the limit passes.
        boolean result = false;
        int maxcount = PreferenceUtil.getSharedPreferenceInt(context, "ADDCOUNT", 30);

        if (count > maxcount) {
            showAlertDialog(2013, null);
            result = true;
        }
        return result;
    }

    private boolean checkAddLimitLong(int count) {
        // Same rule as checkAddLimit, with a default limit of 50 when no ADDCOUNT is stored.
        boolean result = false;
        int maxcount = PreferenceUtil.getSharedPreferenceInt(context, "ADDCOUNT", 50);

        if (count > maxcount) {
            showAlertDialog(2013, null);
            result = true;
        }
        return result;
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent ev) {

        }

        @Override
        public boolean onScroll(MotionEvent ev1, MotionEvent ev2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Exceptions, such as one from a null start event, are swallowed, and the fling still
            // reports true.
            try {
                // A fling with more than 250 pixels of vertical travel is treated as scrolling and
                // ignored.
                if (Math.abs(e1.getY() - e2.getY()) > 250) {
                    return false;
                }
                // 좌우 이동인 경우
                if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {

                    // Example: a fling from x 100 to x 260 at 500 pixels per second with 40 pixels
                    // of vertical travel gives 160 > 120 and 500 > 200, so the screen closes with
                    // 5008.
                    setResult(5008);
                    finish();

                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to the detector first and is then dispatched normally, whatever the
        // detector returned, so the list also receives a fling that closes the screen.
        gestureDetector.onTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }

    public void showReadContactsPermissionDialog() {
        // Shows dialog 2155, the settings path, when READ_CONTACTS_CHECK_CNT is above 0 and the
        // system no longer offers a rationale; otherwise shows dialog 2152, which explains and
        // then requests.
        if (PreferenceUtil.getSharedPreferenceInt(this, "READ_CONTACTS_CHECK_CNT", 0) > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
            showAlertDialog(2155, null);
        } else {
            showAlertDialog(2152, null);
        }
    }

    /**
     * Permanently denied permissions show 2148 with a path to settings; a denial the system can
     * still ask about shows 2147, which asks again. The import chain starts only when every
     * requested permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FlkLogger.k("requestCode => " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // One dialog is shown for each denied permission, but showAlertDialog dismisses
                // the previous one, so only the last denied permission's dialog stays. Example:
                // call log denied with a rationale still available and contacts denied for good
                // gives 2147 and then 2148, which leaves 2148.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            FlkLogger.d("??");
                            showAlertDialog(2147, null);
                        } else {
                            FlkLogger.d("다시 묻지 않기 check");
                            showAlertDialog(2148, null);
                        }
                    }
                }

                if (allGranted(grantResults)) {
                    FlkLogger.d("All Result is granted. finish!!");
                    mainHandler.sendEmptyMessageDelayed(9995, 100);
                }

                break;
        }
    }

    private boolean allGranted(int[] results) {
        // Returns true for an empty array, since no entry fails the check.
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FlkLogger.k("requestCode => " + requestCode + ", resultCode => " + resultCode);

        // Only 9997 is handled: the settings page opened through settingsHandler message 3056.
        switch (requestCode) {
            case 9997:
                // The chain restarts from loadContacts only when neither permission is denied.
                // Otherwise the same rationale test as in onRequestPermissionsResult picks dialog
                // 2147 or 2148.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_DENIED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    mainHandler.sendEmptyMessageDelayed(9995, 100);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    showAlertDialog(2147, null);
                } else {
                    showAlertDialog(2148, null);
                }
                break;
        }
    }
}
