/*
 * Shows installed apps from a cursor as group rows with an icon, a name and a delete button.
 * onCreatedView caches each new row's child views in a ViewHolder tag and wires the button to fire
 * event 102 on that row. bindView reuses the tag to fill the row from the package_name and
 * app_name columns, each passed through HexAesCipher.decrypt.
 */
package com.priralio.blocksmishing.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.widget.UplusButton;
import com.priralio.blocksmishing.widget.UplusLVGroupLayout;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;

public class AppListAdapter extends GroupCursorAdapter {

	/**
	 * Only the three-argument constructor changes this default, and it does so before init reads
	 * it.
	 */
	private boolean highDensity = true;

	public AppListAdapter(Context context) {
		super(context);
		init();
	}

	public AppListAdapter(Context context, boolean autoRequery) {
		super(context, autoRequery);
		init();
	}

	public AppListAdapter(Context context, boolean autoRequery,
			boolean inHighDensity) {
		super(context, autoRequery);
		highDensity = inHighDensity;
		init();
	}

	/**
	 * Picks the row layout resource and is called by every constructor after the superclass is set
	 * up.
	 */
	public void init() {
		if (highDensity == true) {
			setLayoutRes(R.layout.applist2_item_320);
		} else {
			setLayoutRes(R.layout.applist2_item_320);
		}
	}

	public class ViewHolder {
		ImageView iconView;
		TextView nameView;
		UplusButton deleteButton;
	}

	@Override
	protected void onCreatedView(View view) {
		UplusLVGroupLayout child = (UplusLVGroupLayout) view;

		ViewHolder holder = new ViewHolder();

		// The tag is set before the views are looked up, and bindView casts it back to a
		// ViewHolder.
		child.setTag(holder);

		holder.iconView = (ImageView) child.findViewById(R.id.appicon);
		holder.nameView = (TextView) child.findViewById(R.id.name);
		holder.deleteButton = (UplusButton) child.findViewById(R.id.btn_delete);
		// 102: delete button clicked event
		holder.deleteButton.setOnClickListener(new ButtonClickListener(child,
				102));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		UplusLVGroupLayout child = (UplusLVGroupLayout) view;
		ViewHolder holder = (ViewHolder) child.getTag();
		child.clearAnimation();

		PackageManager pManager = context.getPackageManager();
		// If the decrypted package is not installed, NameNotFoundException also skips the name
		// line, so a reused view keeps its old label.
		try {
			holder.iconView.setImageDrawable(pManager
					.getApplicationIcon(HexAesCipher.decrypt(cursor
							.getString(cursor.getColumnIndex("package_name")))));

			holder.nameView.setText(HexAesCipher.decrypt(cursor
					.getString(cursor.getColumnIndex("app_name"))));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	protected class ButtonClickListener implements View.OnClickListener {
		private UplusLVGroupLayout layout = null;
		private int eventId = 0;

		public ButtonClickListener(UplusLVGroupLayout layout, int eventId) {
			this.layout = layout;
			this.eventId = eventId;
		}

		@Override
		public void onClick(View v) {
			// Forwards the fixed event id to the row layout captured when the view was created.
			layout.fireEvent(eventId, true);
		}
	}
}
