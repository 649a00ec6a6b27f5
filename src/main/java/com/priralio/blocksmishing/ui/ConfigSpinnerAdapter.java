/*
 * Spinner adapter that keeps the default ArrayAdapter view for the closed spinner but builds its
 * own drop-down rows from one of two layouts. Each row shows its label and a check icon, which is
 * visible only on the row matching the spinner's current selection.
 */
package com.priralio.blocksmishing.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralio.blocksmishing.R;

public class ConfigSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Chosen once in the constructor: true inflates spinner_item_320, false inflates
	 * spinner_item_240.
	 */
	private boolean useWideLayout = false;
	/**
	 * The same array passed to the superclass, indexed directly by drop-down position.
	 */
	private String[] items = new String[] {};
	private Context context;
	private Spinner spinner;

	public ConfigSpinnerAdapter(Context context, int textViewResourceId,
                                String[] objects, boolean useWideLayout, Spinner spinner) {
		super(context, textViewResourceId, objects);
		this.context = context;
		items = objects;
		this.useWideLayout = useWideLayout;
		this.spinner = spinner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

		// A recycled convertView is reused as is; only newly created rows are inflated.
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (useWideLayout)
				row = inflater.inflate(R.layout.spinner_item_320, null);
			else
				row = inflater.inflate(R.layout.spinner_item_240, null);

		}

		TextView item = (TextView) row.findViewById(R.id.tv_item);
		ImageView check = (ImageView) row.findViewById(R.id.iv_check);

		item.setText(items[position]);

		// The selection is read from the spinner each time a row is drawn, so the check follows
		// the current choice; GONE frees the icon's space on unselected rows.
		if (spinner.getSelectedItemPosition() == position) {
			check.setVisibility(View.VISIBLE);
		} else {
			check.setVisibility(View.GONE);
		}

		return row;
	}

}
