/*
 * Lists blocked call-log rows from a cursor, one group layout per row, showing the contact name or
 * formatted number, a contact photo, a relative date, an icon chosen by log type and a checkbox.
 * onCreatedView runs once for each new row view and stores a ViewHolder as its tag, and bindView
 * then refills that holder for whichever cursor position the view is reused for. Checked state
 * lives in the checkedItems map rather than in the views, so bindView restores each checkbox from
 * it by a key built from the row id and address. Callers add and remove keys through the public
 * methods. Toggling a checkbox only fires an event on the row's group and does not change the map.
 */
package com.priralio.blocksmishing.ui.oem;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.DateTimeUtil;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.widget.UplusLVGroupLayout;
import com.priralio.blocksmishing.widget.ThemeCompoundButton;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.ThemeCheckBox;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Set;

/**
 * <pre>
 *
 * Description :
 *    차단 전화 로그 Adapter
 *
 * </pre>
 *
 */
public class CallLogAdapter extends GroupCursorAdapter {
    /**
     * Checked rows, keyed by the "check`<row id>`<address>" string and mapped to a type value the
     * caller supplies. In bindView, the presence of a key alone marks its row as checked.
     * Hashtable rejects null keys, which is why add and remove skip null.
     */
    protected Hashtable<String, Long> checkedItems;

    /**
     * View holder
     */
    public class ViewHolder {
        ImageView iconView;
        QuickContactBadge contactBadge;
        ImageView contactBadgeBackground;
        TextView dateView;
        TextView addressView;
        TextView bodyView;
        ThemeCheckBox checkBox;
    }

    /**
     * Read by init to pick the 320 or 240 row layout, so it must be set before init runs, as the
     * three-argument constructor does.
     */
    private boolean useLargeLayout = false;
    /**
     * Kept so loadContactPhoto can reach a ContentResolver; init sets it from the constructor's
     * context.
     */
    private Context context = null;

    /**
     * Constructor
     * @param context context
     */
    public CallLogAdapter(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     * @param context context
     * @param isCheckable isCheckable
     */
    public CallLogAdapter(Context context, boolean isCheckable) {
        super(context, isCheckable);
        init(context);
    }

    /**
     * Constructor
     * @param context context
     * @param isCheckable isCheckable
     * @param useLargeLayout UseLargeLayout
     */
    public CallLogAdapter(Context context, boolean isCheckable, boolean useLargeLayout) {
        super(context, isCheckable);
        this.useLargeLayout = useLargeLayout;
        init(context);
    }

    /**
     * Initialize
     * @param context context
     */
    public void init(Context context) {
        this.context = context;
        if (useLargeLayout)
            setLayoutRes(R.layout.calllog_list_item_320);
        else
            setLayoutRes(R.layout.calllog_list_item_240);

        // A fresh empty map on each call, so calling init again drops every checked key.
        checkedItems = new Hashtable<String, Long>();
        checkedItems.clear();
    }

    /*
     * (non-Javadoc)
     * @see com.priralio.blocksmishing.widget.GroupCursorAdapter#onCreatedView(android.view.View)
     */
    @Override
    protected void onCreatedView(View view) {
        // The root of the inflated row layout must be the group layout. The holder is stored as
        // its tag so bindView can skip the findViewById lookups when the view is reused.
        UplusLVGroupLayout group = (UplusLVGroupLayout) view;
        ViewHolder holder = new ViewHolder();
        group.setTag(holder);
        holder.addressView = (TextView) group.findViewById(R.id.msg_address);
        holder.bodyView = (TextView) group.findViewById(R.id.msg_msg);
        holder.dateView = (TextView) group.findViewById(R.id.msg_date);
        holder.iconView = (ImageView) group.findViewById(R.id.msg_icon);
        holder.contactBadge = (QuickContactBadge) group.findViewById(R.id.contactbadge);
        holder.contactBadgeBackground = (ImageView) group.findViewById(R.id.contactbadge_bg);
        holder.checkBox = (ThemeCheckBox) group.findViewById(R.id.Func_checkbox);
        // Each row gets its own listener, which forwards every checkbox change to this row's group
        // as event 103 with the new checked value.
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
        // Clears any animation left on a recycled view before rebinding it.
        group.clearAnimation();
        String strAddress = cursor.getString(cursor.getColumnIndex("callback"));
        int dualCheck = cursor.getInt(cursor.getColumnIndex("dual_check"));

        StringBuffer recipients = new StringBuffer();
        int contact_id = cursor.getInt(cursor.getColumnIndex("contact_id"));
        // A contact_id of 0 means no matched contact, so the formatted number stands in for a
        // name.
        if (contact_id == 0) {
            recipients.append(PhoneNumberUtils.formatNumber(strAddress));
        } else {
            recipients.append(cursor.getString(cursor.getColumnIndex("contact_name")));
        }

        // For example, contact_id 0 and dual_check 1 with a number that formats to a non-empty
        // string give that number followed by "#". If the name or number comes out empty, the
        // empty-number string is shown instead and no "#" is added.
        if (recipients.length() > 0) {
            if (dualCheck == 1 ) {
                recipients.append("#");
            }
        } else {
            recipients.append(context.getResources().getString(R.string.str_empty_number));
        }

        holder.addressView.setText(recipients.toString());

        // Uses the adapter's stored context, not the context argument, to get the resolver.
        loadContactPhoto(this.context.getContentResolver(), holder.contactBadge, contact_id, cursor.getPosition());
        // Disabled so that tapping the badge does nothing.
        holder.contactBadge.setEnabled(false);

        // The badge background shows only for a positive contact id, the same test
        // loadContactPhoto uses for the placeholder.
        if (contact_id <= 0) {
            holder.contactBadgeBackground.setVisibility(View.GONE);
        } else {
            holder.contactBadgeBackground.setVisibility(View.VISIBLE);
        }

        holder.dateView.setText(DateTimeUtil.formatRelativeTime(context, cursor.getLong(cursor.getColumnIndex("clog_date"))));

        int iLogType = cursor.getInt(cursor.getColumnIndex("clog_type"));

        // Icon by log type: 101 SMS, 3 missed call, 5 rejected call, 201 MMS, anything else voice call
        switch (iLogType) {
            case 101:
                holder.iconView.setImageResource(R.drawable.icon_sms);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.log_missed_call);
                break;
            case 5:
                holder.iconView.setImageResource(R.drawable.log_rejected_call);
                break;
            case 201:
                holder.iconView.setImageResource(R.drawable.icon_mms);
                break;
            default:
                holder.iconView.setImageResource(R.drawable.logs_list_icon_voice_call);
                break;
        }

        // The second line always shows the formatted raw number, even when the first line shows a
        // contact name, with the same "#" mark for dual_check 1.
        if (dualCheck != 1 ) {
            holder.bodyView.setText(PhoneNumberUtils.formatNumber(strAddress));
        } else {
            holder.bodyView.setText(PhoneNumberUtils.formatNumber(strAddress) + "#");
        }

        // Checked items are keyed as "check`<row id>`<address>"
        String strKeySearch = "check`" + cursor.getLong(cursor.getColumnIndex("_id")) + "`" + strAddress;
        // Only the presence of the key matters, and the stored type value is ignored. The checkbox
        // is set both ways because a recycled view may still show a previous row's state.
        if(getCheckedType(strKeySearch) != null) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * Shows the contact's photo when contactId is positive and a bitmap decodes from the contact's
     * photo stream. Otherwise it shows the placeholder drawable, which also covers a contact with
     * no photo, where the stream is null.
     */
    private void loadContactPhoto(ContentResolver contentResolver, QuickContactBadge quickContactBadge, long contactId, int position) {
        if (contactId <= 0) {
            quickContactBadge.setImageResource(R.drawable.contact_non_img);
        } else {
            InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
            Bitmap bmp = BitmapFactory.decodeStream(photo);
            // The stream is closed after decoding. An IOException on close is ignored, since the
            // bitmap is already decoded by then.
            if (photo != null) {
                try {
                    photo.close();
                } catch (IOException e) {
                }
            }
            if (bmp != null) {
                quickContactBadge.setImageBitmap(bmp);
            } else {
                quickContactBadge.setImageResource(R.drawable.contact_non_img);
            }
        }
    }

    /**
     * Button change listener.
     */
    protected class ButtonChangeListener implements ThemeCompoundButton.ThemeCompoundButtonListener {
        /**
         * The row this listener reports to, fixed when onCreatedView creates the listener for that
         * row.
         */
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
            // Passes the checkbox state after the change; checkedItems is not touched here.
            group.fireEvent(event, toggleValue);
        }
    }

    @Override
    public void clearAll() {
        // Releases the map as well as the base adapter's state; only init assigns a new map.
        super.clearAll();
        if (checkedItems != null) {
            checkedItems.clear();
            checkedItems = null;
        }
    }

    public Set<String> getCheckedItem() {
        // Hashtable's key set is a live view, so later adds and removes show through it, and
        // removing a key from the set removes it from the map.
        return checkedItems.keySet();
    }

    public Long getCheckedType(String strKey) {
        return checkedItems.get(strKey);
    }

    public void addCheckedItem(String strKey, long lType) {
        FlkLogger.logTrace("addCheckedItem =>" + strKey);

        // Adding an existing key replaces its type value. A null key is skipped because Hashtable
        // would throw on it.
        if (strKey != null) {
            checkedItems.put(strKey, lType);
        }
    }

    public void removeCheckedItem(String strKey) {
        FlkLogger.logTrace("removeCheckedItem =>" + strKey);
        if (strKey != null) {
            // Removing a key that is not present leaves the map unchanged.
            checkedItems.remove(strKey);
        }
    }

    public void ClearCheckedItem() {
        // Empties the map but keeps the instance, unlike clearAll.
        checkedItems.clear();
    }

    public int GetCount_CheckedItem() {
        // Counts the keys in the map, not the checkboxes currently shown on screen.
        return checkedItems.size();
    }
}
