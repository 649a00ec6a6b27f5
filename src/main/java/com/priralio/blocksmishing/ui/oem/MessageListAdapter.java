/*
 * Lists blocked text messages from a cursor, each row showing the contact name or formatted
 * number, the message body, a relative date and a checkbox. onCreatedView builds a ViewHolder once
 * for each new row view and stores it as the view's tag, and bindView refills it for whichever
 * cursor row the view is reused for. Checked state is held in the checkedItems map, keyed by row
 * id and address, and bindView restores each checkbox from it. Callers add, remove and count keys
 * through the public methods, while a checkbox change only fires an event on the row's group.
 */
package com.priralio.blocksmishing.ui.oem;

import android.content.Context;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.DateTimeUtil;
import com.priralio.blocksmishing.widget.UplusLVGroupLayout;
import com.priralio.blocksmishing.widget.ThemeCompoundButton;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.ThemeCheckBox;

import java.util.Hashtable;
import java.util.Set;

/**
 * <pre>
 *
 * Description :
 *    차단 문자의 목록을 표시하기 위한 Adapter
 *
 * </pre>
 *
 */
public class MessageListAdapter extends GroupCursorAdapter {
    /**
     * View holder
     */
    public class ViewHolder {
        TextView dateView;
        TextView addressView;
        TextView bodyView;
        ThemeCheckBox checkBox;
    }

    /**
     * Checked rows, keyed by "check`<row id>`<address>" and mapped to a type value the caller
     * supplies; the presence of a key is what marks its row as checked.
     */
    protected Hashtable<String, Long> checkedItems;
    /**
     * Read by init to choose the 320 or 240 layout, so the three-argument constructor assigns it
     * before calling init.
     */
    private boolean useLargeLayout = false;

    /**
     * Constructor
     * @param context context
     */
    public MessageListAdapter(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor
     * @param context context
     * @param isCheckable isCheckable
     */
    public MessageListAdapter(Context context, boolean isCheckable) {
        super(context, isCheckable);
        init();
    }

    /**
     * Constructor
     * @param context context
     * @param isCheckable isCheckable
     * @param useLargeLayout UseLargeLayout
     */
    public MessageListAdapter(Context context, boolean isCheckable, boolean useLargeLayout) {
        super(context, isCheckable);
        this.useLargeLayout = useLargeLayout;
        init();
    }

    /**
     * Initialize
     */
    public void init() {
        if (useLargeLayout)
            setLayoutRes(R.layout.msglist_item_320);
        else
            setLayoutRes(R.layout.msglist_item_240);

        // A new empty map on each call, so calling init again drops all checked keys.
        checkedItems = new Hashtable<String, Long>();
        checkedItems.clear();
    }

    /*
     * (non-Javadoc)
     * @see com.priralio.blocksmishing.widget.GroupCursorAdapter#onCreatedView(android.view.View)
     */
    @Override
    protected void onCreatedView(View view) {
        UplusLVGroupLayout group = (UplusLVGroupLayout) view;
        ViewHolder holder = new ViewHolder();
        // Tagged so bindView can reuse the looked-up views instead of searching the row again.
        group.setTag(holder);
        holder.addressView = (TextView) group.findViewById(R.id.msg_address);
        holder.bodyView = (TextView) group.findViewById(R.id.msg_msg);
        holder.dateView = (TextView) group.findViewById(R.id.msg_date);
        holder.checkBox = (ThemeCheckBox) group.findViewById(R.id.Func_checkbox);
        // Forwards each checkbox change to this row's group as event 103 with the new state.
        holder.checkBox.setChangeListener(new ButtonChangeListener(group, 103));
    }

    /*
     * (non-Javadoc)
     * @see com.priralio.blocksmishing.widget.GroupCursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        UplusLVGroupLayout group = (UplusLVGroupLayout) view;
        ViewHolder holder = (ViewHolder)group.getTag();
        // Clears any animation left on a recycled view.
        group.clearAnimation();

        String strAddress = cursor.getString(cursor.getColumnIndex("callback"));
        StringBuffer recipients = new StringBuffer();
        int contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
        // With no contact (id 0), the formatted number is shown in place of a name.
        if (contact_id == 0) {
            recipients.append(PhoneNumberUtils.formatNumber(strAddress));
        } else {
            recipients.append(cursor.getString(cursor.getColumnIndex("contact_name")));
        }

        if (recipients.length() > 0) {
            // dual_check is read only when there is a name or number. A value of 1 appends "#", so
            // a row with a contact_name and dual_check 1 shows that name followed by "#".
            int dualCheck = cursor.getInt(cursor.getColumnIndex("dual_check"));
            if (dualCheck == 1 ) {
                recipients.append("#");
            }
        } else {
            recipients.append(context.getResources().getString(R.string.str_empty_number));
        }

        holder.addressView.setText(recipients.toString());

        String strBody = cursor.getString(cursor.getColumnIndex("body"));
        // A null or empty body shows the empty-body string resource instead.
        if (strBody == null || strBody.length() <= 0) {
            strBody = context.getResources().getString(R.string.str_empty_body);
            holder.bodyView.setText(strBody);
        } else {
            holder.bodyView.setText(strBody);
        }

        // msg_date is read as a long and passed to the relative-time formatter, just as the call
        // log passes clog_date.
        holder.dateView.setText(DateTimeUtil.formatRelativeTime(context, cursor.getLong(cursor.getColumnIndex("msg_date"))));
        // Checked items are keyed as "check`<row id>`<address>"
        String strKeySearch = "check`" + cursor.getLong(cursor.getColumnIndex("_id")) + "`" + strAddress;
        // Only the presence of the key matters. The checkbox is set both ways because a recycled
        // view may still show a previous row's state.
        if(getCheckedType(strKeySearch) != null) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Button change listener.
     */
    protected class ButtonChangeListener implements ThemeCompoundButton.ThemeCompoundButtonListener {

        private UplusLVGroupLayout group = null;
        private int event = 0;
        /**
         * Constructor
         * @param group UplusLVGroupLayout
         * @param event int
         */
        public ButtonChangeListener(UplusLVGroupLayout group, int event) {
            super();
            this.group = group;
            this.event = event;
        }

        @Override
        public void onChange(View v) {
            ThemeCompoundButton toggle = (ThemeCompoundButton) v;
            boolean toggleValue = toggle.isChecked();
            // Reports the state after the change; checkedItems is not updated here.
            group.fireEvent(event, toggleValue);
        }
    }

    @Override
    public void clearAll() {
        // Clears and releases the map along with the base adapter state; only init creates a new
        // one.
        super.clearAll();
        if (checkedItems != null) {
            checkedItems.clear();
            checkedItems =null;
        }
    }

    public Set<String> getCheckedItem() {
        // A live key view of the Hashtable, so later changes to the map show through it.
        return checkedItems.keySet();
    }

    public Long getCheckedType(String strKey) {
        return checkedItems.get(strKey);
    }

    public void addCheckedItem(String strKey, long lType) {
        // Skips null keys, which Hashtable would reject; an existing key has its value replaced.
        if (strKey != null) {
            checkedItems.put(strKey, lType);
        }
    }

    public void removeCheckedItem(String strKey) {
        if (strKey != null) {
            checkedItems.remove(strKey);
        }
    }

    public void ClearCheckedItem() {
        // Empties the map but keeps the instance, unlike clearAll.
        checkedItems.clear();
    }

    public int GetCount_CheckedItem() {
        return checkedItems.size();
    }
}
