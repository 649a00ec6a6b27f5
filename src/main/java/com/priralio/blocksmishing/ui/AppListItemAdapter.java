/*
 * Binds each row of the push-list cursor to an item view with an app icon, a status icon, the app
 * name and two buttons. onCreatedView builds a ViewHolder once per view, stores it as the view's
 * tag and gives the ok and delete buttons listeners that fire event 101 or 102 on the row layout.
 * bindView reads the holder back and fills it from the current cursor row. The package and app
 * names are decrypted with HexAesCipher before use.
 */
package com.priralio.blocksmishing.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.widget.UplusButton;
import com.priralio.blocksmishing.widget.UplusLVGroupLayout;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;

public class AppListItemAdapter extends GroupCursorAdapter
{
	public class ViewHolder {
		ImageView appIcon;
		ImageView eventIcon;
		TextView nameText;
		UplusButton okButton;
		UplusButton deleteButton;
	}
	
	/**
	 * Turns a button click into an event fired on the row layout, so the event carries the row
	 * rather than the button.
	 */
	protected class ButtonClickListener implements View.OnClickListener {
		private UplusLVGroupLayout itemLayout = null;
		private int eventId = 0;
		
		public ButtonClickListener(UplusLVGroupLayout itemLayout, int eventId) {
			this.itemLayout = itemLayout;
			this.eventId = eventId;
		}
		
		@Override
		public void onClick(View v) {
			itemLayout.fireEvent(eventId, true);
		}
	}
	

	public AppListItemAdapter(Context context) {
		super(context);
		init();
	}

	public AppListItemAdapter(Context context, boolean autoRequery) {
		super(context, autoRequery);
		init();
	}

	/**
	 * Both constructors call this, so every instance uses the applist_item row layout.
	 */
	public void init() {
		setLayoutRes(R.layout.applist_item);
	}

	@Override
	protected void onCreatedView(View view) {
		UplusLVGroupLayout itemLayout = (UplusLVGroupLayout)view;

		ViewHolder vh = new ViewHolder();
		// The holder is stored as the tag so bindView can reuse these lookups instead of calling
		// findViewById on every bind.
		itemLayout.setTag(vh);

		vh.appIcon = (ImageView)itemLayout.findViewById(R.id.appicon);
		vh.eventIcon = (ImageView)itemLayout.findViewById(R.id.eIcon);
		vh.nameText = (TextView)itemLayout.findViewById(R.id.name);
		vh.okButton = (UplusButton)itemLayout.findViewById(R.id.btn_ok);
		vh.deleteButton = (UplusButton)itemLayout.findViewById(R.id.btn_delete);
		
		// 101 marks the ok button and 102 the delete button; AppListActivity treats 102 as an
		// uninstall request.
		vh.okButton.setOnClickListener(new ButtonClickListener(itemLayout, 101));
		vh.deleteButton.setOnClickListener(new ButtonClickListener(itemLayout, 102));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		UplusLVGroupLayout itemLayout = (UplusLVGroupLayout)view;
		
		ViewHolder vh = (ViewHolder)itemLayout.getTag();
		// Stops any animation still running on a reused row view.
		itemLayout.clearAnimation();
		
		// If the package is no longer installed, getApplicationIcon throws NameNotFoundException
		// and the rest of the block is skipped, so the row keeps the name, icon and buttons from
		// its previous bind.
		try {
			Drawable icon = context.getPackageManager().getApplicationIcon(HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name"))));
			vh.appIcon.setImageDrawable(icon);
			vh.nameText.setText(HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("app_name"))));
			
			// black_list equal to 1 hides the ok button, and any other value shows it.
			if (cursor.getInt(cursor.getColumnIndex("black_list")) == 1)// 블랙 리스트인 경우
				vh.okButton.setVisibility(View.GONE);
			else
				vh.okButton.setVisibility(View.VISIBLE);

			// Yellow is the default. black_list 1, or priority above 0, turns the icon red; for
			// example black_list 0 with priority 2 gives red, and black_list 0 with priority 0
			// stays yellow.
			vh.eventIcon.setImageResource(R.drawable.ic_yellow);// 화이트 리스트와 우선순위 적용이 되지 않은 경우 노란색아이콘.후보.
			if (cursor.getInt(cursor.getColumnIndex("black_list")) == 1)// 블랙 리스트인 경우 빨간색 아이콘.
				vh.eventIcon.setImageResource(R.drawable.ic_red);
			else if (cursor.getInt(cursor.getColumnIndex("priority")) > 0)// 우선순위가 적용된 화이트 경우 빨간색 아이콘.
				vh.eventIcon.setImageResource(R.drawable.ic_red);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
