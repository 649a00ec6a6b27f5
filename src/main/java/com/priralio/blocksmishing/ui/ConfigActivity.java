/*
 * A settings screen that turns a scheduled check on or off and picks a cycle and a time from two
 * spinners. The values are kept in shared preferences under V3CHECKED, V3CYCLE and V3TIME.
 * onCreate picks a layout by screen density, and initViews loads the stored values into the
 * widgets. The back button and the back key compare the widgets with the stored values: they close
 * at once if nothing changed, or open a confirmation dialog whose "yes" handler saves the values
 * and calls AppUtils.registerV3Alarm. A rightward fling closes the screen without that check.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

public class ConfigActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemSelectedListener {

	private Context appContext;
	/**
	 * Holds at most one dialog at a time: showChangeDialog dismisses and replaces it, and
	 * onDestroy dismisses it if it is still showing.
	 */
	private MessageDialog dialog = null;
	private Button backButton;
	private CheckBox enableCheckBox;

	private GestureDetector gestureDetector;
	/**
	 * Set once in onCreate and reused to choose the _320 or _240 resources for the screen, the
	 * spinner adapters and the dialog builder.
	 */
	private boolean isHighDensity;

	private LinearLayout cycleLayout;
	private LinearLayout timeLayout;

	private Spinner cycleSpinner;
	private Spinner timeSpinner;

	private TextView firstLabel;
	private TextView secondLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector does nothing by itself; dispatchTouchEvent feeds it every touch.
		gestureDetector = new GestureDetector(this, gestureListener);
		appContext = getApplicationContext();

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// DENSITY_XHIGH is 320 dpi, so a 480 dpi screen gets the _320 layout and a 240 dpi screen
		// gets the _240 layout.
		if (dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			isHighDensity = true;
			setContentView(R.layout.config_6_main_320);
		} else {
			isHighDensity = false;
			setContentView(R.layout.config_6_main_240);
		}
		// Must run after setContentView, because every findViewById in initViews looks in the
		// layout inflated above.
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		FlkLogger.logTrace("CALL");

		if (this.dialog != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		super.onDestroy();
	}

	private void initViews() {
		boolean checked = PreferenceUtil.getSharedPreferenceBoolean(
				ConfigActivity.this, "V3CHECKED");

		this.enableCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		// The listener is attached before setChecked runs below. If that call changes the box
		// state, onCheckedChanged also runs and applies the same visibility and colours.
		this.enableCheckBox.setOnCheckedChangeListener(this);

		this.backButton = (Button) findViewById(R.id.btn_back);
		this.backButton.setOnClickListener(this);

		this.cycleLayout = ((LinearLayout) findViewById(R.id.spin_layout1));
		this.timeLayout = ((LinearLayout) findViewById(R.id.spin_layout2));

		this.cycleSpinner = ((Spinner) findViewById(R.id.spinner1));
		this.timeSpinner = ((Spinner) findViewById(R.id.spinner2));

		// Each adapter gets the density flag and its own spinner, and the dropdown resource
		// matches the density chosen in onCreate.
		ConfigSpinnerAdapter cycleAdapter;
		ConfigSpinnerAdapter timeAdapter;
		if (isHighDensity) {
			cycleAdapter = new ConfigSpinnerAdapter(this.getApplicationContext(),
					R.layout.config_spinner_320, getResources().getStringArray(
							R.array.array_cycle), isHighDensity, this.cycleSpinner);
			cycleAdapter
					.setDropDownViewResource(R.layout.spinner_item_320);
			timeAdapter = new ConfigSpinnerAdapter(this.getApplicationContext(),
					R.layout.config_spinner_320, getResources().getStringArray(
							R.array.array_time), isHighDensity, this.timeSpinner);
			timeAdapter
					.setDropDownViewResource(R.layout.spinner_item_320);
		} else {
			cycleAdapter = new ConfigSpinnerAdapter(this.getApplicationContext(),
					R.layout.config_spinner_240, getResources().getStringArray(
							R.array.array_cycle), isHighDensity, this.cycleSpinner);
			cycleAdapter
					.setDropDownViewResource(R.layout.spinner_item_240);
			timeAdapter = new ConfigSpinnerAdapter(this.getApplicationContext(),
					R.layout.config_spinner_240, getResources().getStringArray(
							R.array.array_time), isHighDensity, this.timeSpinner);
			timeAdapter
					.setDropDownViewResource(R.layout.spinner_item_240);
		}
		this.cycleSpinner.setAdapter(cycleAdapter);
		this.cycleSpinner.setOnItemSelectedListener(this);
		this.timeSpinner.setAdapter(timeAdapter);
		this.timeSpinner.setOnItemSelectedListener(this);

		// The labels are looked up before setChecked, so onCheckedChanged has non-null labels if
		// it fires from that call.
		this.firstLabel = ((TextView) findViewById(R.id.text1));
		this.secondLabel = ((TextView) findViewById(R.id.text2));

		// Enabled: restore the stored positions, defaulting to 0 and 7 when no value is stored.
		// Disabled: hide the rows and show positions 0 and 7, the same values the "yes" handler
		// writes when the check is turned off.
		if (checked) {
			this.enableCheckBox.setChecked(true);
			this.firstLabel.setTextColor(Color.rgb(76, 76, 76));
			this.secondLabel.setTextColor(Color.rgb(76, 76, 76));
			this.cycleLayout.setVisibility(View.VISIBLE);
			this.timeLayout.setVisibility(View.VISIBLE);
			this.cycleSpinner.setEnabled(true);

			int cycleIndex = PreferenceUtil
					.getSharedPreferenceInt(ConfigActivity.this,
							"V3CYCLE", 0);
			this.cycleSpinner.setSelection(cycleIndex);

			int timeIndex = PreferenceUtil
					.getSharedPreferenceInt(ConfigActivity.this,
							"V3TIME", 7);
			this.timeSpinner.setSelection(timeIndex);
		} else {
			this.enableCheckBox.setChecked(false);
			this.firstLabel.setTextColor(Color.rgb(196, 196, 196));
			this.secondLabel.setTextColor(Color.rgb(196, 196, 196));
			this.cycleLayout.setVisibility(View.GONE);
			this.timeLayout.setVisibility(View.GONE);
			this.cycleSpinner.setEnabled(false);

			int cycleIndex = 0;
			this.cycleSpinner.setSelection(cycleIndex);

			int timeIndex =7;
			this.timeSpinner.setSelection(timeIndex);
		}
		// The time spinner's enabled state always follows the cycle spinner's state set in the
		// branch above.
		if (this.cycleSpinner.isEnabled()) {
			this.timeSpinner.setEnabled(true);
		} else {
			this.timeSpinner.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		boolean checked;
		int cycleIndex;
		int timeIndex;
		// Same unsaved-change test as onBackPressed, with finish() instead of the default back
		// action.
		if (v.equals(backButton)) {
			checked = PreferenceUtil.getSharedPreferenceBoolean(
					ConfigActivity.this, "V3CHECKED");
			cycleIndex = PreferenceUtil.getSharedPreferenceInt(
					ConfigActivity.this, "V3CYCLE", 0);
			timeIndex = PreferenceUtil.getSharedPreferenceInt(
					ConfigActivity.this, "V3TIME", 7);

			FlkLogger.logFlk2("isCheked : " + checked + ", "
					+ this.enableCheckBox.isChecked());
			FlkLogger.logFlk2("cycle : " + cycleIndex + ", "
					+ this.cycleSpinner.getSelectedItemPosition());
			FlkLogger.logFlk2("time : " + timeIndex + ", "
					+ this.timeSpinner.getSelectedItemPosition());

			// Example: stored true/0/7 with widgets true/0/3 makes the time test fail, so the
			// dialog opens. If all three match, the screen closes without saving anything.
			if ((this.enableCheckBox.isChecked() == checked)
					&& (this.cycleSpinner.getSelectedItemPosition() == cycleIndex)
					&& (this.timeSpinner.getSelectedItemPosition() == timeIndex)) {
				finish();
			} else {
				// 2018 is the only id that showChangeDialog builds a dialog for.
				showChangeDialog(2018, null);
			}
		}
	}

	/**
	 * Selections are not saved here. Positions are read only when the user leaves or confirms the
	 * dialog.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Mirrors the two branches of initViews, but does not reset the spinner positions. Turning
		// the box on and back off with no other change still matches the stored state, so no
		// dialog appears.
		if (isChecked) {
			this.cycleLayout.setVisibility(View.VISIBLE);
			this.timeLayout.setVisibility(View.VISIBLE);

			this.firstLabel.setTextColor(Color.rgb(76, 76, 76));
			this.secondLabel.setTextColor(Color.rgb(76, 76, 76));

			if (this.cycleSpinner != null) {
				this.cycleSpinner.setEnabled(true);
			}

			if (this.timeSpinner != null) {
				this.timeSpinner.setEnabled(true);
			}
		} else {
			this.cycleLayout.setVisibility(View.GONE);
			this.timeLayout.setVisibility(View.GONE);

			this.firstLabel.setTextColor(Color.rgb(196, 196, 196));
			this.secondLabel.setTextColor(Color.rgb(196, 196, 196));

			if (this.cycleSpinner != null) {
				this.cycleSpinner.setEnabled(false);
			}

			if (this.timeSpinner != null) {
				this.timeSpinner.setEnabled(false);
			}
		}
	}

	/**
	 * With no change the default back action runs; otherwise the confirmation dialog opens and the
	 * activity stays open.
	 */
	@Override
	public void onBackPressed() {
		FlkLogger.logFlk2("onBackPressed");
		boolean checked;
		int cycleIndex;
		int timeIndex;

		checked = PreferenceUtil.getSharedPreferenceBoolean(ConfigActivity.this,
				"V3CHECKED");
		cycleIndex = PreferenceUtil.getSharedPreferenceInt(ConfigActivity.this,
				"V3CYCLE", 0);
		timeIndex = PreferenceUtil.getSharedPreferenceInt(ConfigActivity.this,
				"V3TIME", 7);

		FlkLogger.logFlk2("isCheked : " + checked + ", "
				+ this.enableCheckBox.isChecked());
		FlkLogger.logFlk2("cycle : " + cycleIndex + ", "
				+ this.cycleSpinner.getSelectedItemPosition());
		FlkLogger.logFlk2("time : " + timeIndex + ", "
				+ this.timeSpinner.getSelectedItemPosition());

		if ((this.enableCheckBox.isChecked() == checked)
				&& (this.cycleSpinner.getSelectedItemPosition() == cycleIndex)
				&& (this.timeSpinner.getSelectedItemPosition() == timeIndex)) {
			super.onBackPressed();
		} else {
			showChangeDialog(2018, null);
		}
	}

	/**
	 * An open dialog is dismissed and the reference cleared before building a new one, so two
	 * dialogs are never stacked.
	 */
	private void showChangeDialog(int id, String arrayName) {
		if (this.dialog != null) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}
		this.dialog = null;

		// For any id other than 2018, dialog stays null. show() then throws inside the try below,
		// and the exception is only logged.
		switch (id) {
		case 2018:
			MessageDialog.Builder builder = new MessageDialog.Builder(this, isHighDensity);
			builder.setTitle(R.string.dialog_tilte_noti)
					.setMessage(R.string.dialog_config_text5)
					.setPositiveButton(R.string.str_no,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ConfigActivity.this.dialog.dismiss();
									finish();
								}
							})
					.setNegativeButton(R.string.str_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The alarm time is computed from the time spinner position
									// before the branch, so the same value is passed to
									// registerV3Alarm whether the alarm is being enabled or
									// disabled.
									long setTime = com.priralio.blocksmishing.util.AppUtils.setDateTime(timeSpinner
											.getSelectedItemPosition());
									// Turning the check on stores the current widget values.
									// Turning it off stores false, 0 and 7, so the next visit
									// shows the same defaults as the unchecked branch of
									// initViews.
									if (enableCheckBox.isChecked()) {
										PreferenceUtil
												.putSharedPreferenceBoolean(
														appContext,
														"V3CHECKED",
														enableCheckBox.isChecked());
										PreferenceUtil
												.putSharedPreferenceInt(
														appContext,
														"V3CYCLE",
														cycleSpinner.getSelectedItemPosition());
										PreferenceUtil
												.putSharedPreferenceInt(
														appContext,
														"V3TIME",
														timeSpinner.getSelectedItemPosition());

										// The preferences are written before the alarm call. The
										// boolean argument passes the new enabled state, true here
										// and false in the other branch.
										com.priralio.blocksmishing.util.AppUtils.registerV3Alarm(
												appContext, setTime, true);
									} else {

										PreferenceUtil
												.putSharedPreferenceBoolean(
														appContext,
														"V3CHECKED",
														false);
										PreferenceUtil
												.putSharedPreferenceInt(
														appContext,
														"V3CYCLE",
														0);
										PreferenceUtil
												.putSharedPreferenceInt(
														appContext,
														"V3TIME",
														7);
										com.priralio.blocksmishing.util.AppUtils.registerV3Alarm(
												appContext, setTime, false);
									}
									// Runs after either branch, so confirming always closes the
									// screen.
									finish();
								}
							});
			this.dialog = builder.create();
			break;
		}
		// A failure to show the dialog is logged instead of propagated, and the activity stays
		// open.
		try {
			this.dialog.show();
		} catch (Exception e) {
			FlkLogger.logTrace("Exception=>" + e);
		}
	}


	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Distances are in pixels and velocity in pixels per second. A fling that drifts
				// more than 250 px vertically is ignored.
				if (Math.abs(e1.getY() - e2.getY()) > 250.0F)
					return false;
				else {
					// Example: start (100, 400), end (260, 450), velocityX 800 gives dx 160 > 120,
					// dy 50 and speed 800 > 200, so the screen closes. This path never compares
					// against the stored preferences.
					if (e2.getX() - e1.getX() > 120.0F
							&& Math.abs(velocityX) > 200.0F) {
						finish();
					}
				}
			} catch (Exception e) {
			}
			// Returns true whether or not the screen closed. Any exception, such as a null first
			// event, is swallowed.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored and normal dispatch always follows, so the child
		// views still get every touch event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
