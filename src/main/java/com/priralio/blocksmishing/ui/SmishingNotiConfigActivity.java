package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

public class SmishingNotiConfigActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

	private Context context;
	private Spinner cycleSpinner, timeSpinner;
	private CheckBox smishingCheckBox, blacklistCheckBox;
	private Button backButton;
	private GestureDetector gestureDetector;
	private MessageDialog dialog = null;
	private LinearLayout cycleLayout, timeLayout;

	private boolean smishingEnabled = true;
	private boolean blacklistEnabled = true;
	private boolean highDensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		gestureDetector = new GestureDetector(this, gestureListener);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;

		// XHIGH density and above uses the 320 layouts, and lower densities use the 240 ones.
		// highDensity must be set before initViews, which picks the spinner layouts from it.
		if (densityDpi >= DisplayMetrics.DENSITY_XHIGH){
			highDensity = true;
			setContentView(R.layout.config_9_main_320);
		}
		else{
			highDensity = false;
			setContentView(R.layout.config_9_main_240);
		}

		initViews();

		smishingEnabled = true;
		blacklistEnabled = true;

		// When the key is missing, true is written, so later comparisons read a stored value.
		if(!PreferenceUtil.containsSP(context, "smishing_check")){
			PreferenceUtil.putSPBoolean(context, "smishing_check", true);
		}
		else{
			smishingEnabled = PreferenceUtil.getSPBoolean(context, "smishing_check", true);
		}

		if (smishingEnabled) {
			smishingCheckBox.setChecked(true);
		} else {
			smishingCheckBox.setChecked(false);
		}

		// The assignment keeps the field in step with the stored value. setChecked also fires
		// onCheckedChanged, which sets visibility again.
		if ((blacklistEnabled = PreferenceUtil.getSPBoolean(context, "blacklist_check", true))) {
			blacklistCheckBox.setChecked(true);
			cycleLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			cycleSpinner.setEnabled(true);
			// blacklist check cycle
			int cycleSelection = PreferenceUtil.getSPInt(this, "blacklist_cycle",
					AppUtils.getRandomInt(7, 1));
			cycleSpinner.setSelection(cycleSelection);
			// blacklist check time
			int timeSelection = PreferenceUtil.getSPInt(this, "blacklist_time", 8);
			timeSpinner.setSelection(timeSelection);
		} else {
			blacklistCheckBox.setChecked(false);
			cycleLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			cycleSpinner.setEnabled(false);
			// blacklist check cycle
			int cycleSelection = PreferenceUtil.getSPInt(this, "blacklist_cycle",
					AppUtils.getRandomInt(7, 1));
			cycleSpinner.setSelection(cycleSelection);
			// blacklist check time
			int timeSelection = PreferenceUtil.getSPInt(this, "blacklist_time", 8);
			timeSpinner.setSelection(timeSelection);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a showing dialog from outliving the activity window.
		FlkLogger.k("CALL");
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * TouchEvent 처리
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent arg0) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A swipe that drifts more than 250 px vertically is not treated as a horizontal
				// swipe.
				if (Math.abs(e1.getY() - e2.getY()) > 250)
					return false;

				// A left-to-right swipe of over 120 px at more than 200 px/s closes the screen
				// like the back key.
				if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
					finish();
				}

			} catch (Exception e) {
			}
			// The fling is reported as consumed even when it did not close the screen.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {
		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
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
	
	private void initViews() {	
		smishingCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		smishingCheckBox.setOnCheckedChangeListener(this);
		
		blacklistCheckBox = (CheckBox) findViewById(R.id.checkBox2);
		blacklistCheckBox.setOnCheckedChangeListener(this);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		cycleLayout = (LinearLayout) findViewById(R.id.spin_layout1);
		timeLayout = (LinearLayout) findViewById(R.id.spin_layout2);
		
		cycleSpinner = (Spinner) findViewById(R.id.spinner1);
		timeSpinner = (Spinner) findViewById(R.id.spinner2);
		
		ConfigSpinnerAdapter adapter1 = null;
		ConfigSpinnerAdapter adapter2 = null;
		
		// Both spinners use the same layout size as the chosen screen layout. The item layouts and
		// the density flag are passed together.
		if(highDensity){
			adapter1 = new ConfigSpinnerAdapter(
					getApplicationContext(),
					R.layout.config_spinner_320,
					getResources().getStringArray(R.array.array_cycle), highDensity,
					cycleSpinner);
			adapter1.setDropDownViewResource(R.layout.spinner_item_320);
			
			adapter2 = new ConfigSpinnerAdapter(
					getApplicationContext(),
					R.layout.config_spinner_320,
					getResources().getStringArray(R.array.array_time), highDensity,
					timeSpinner);
			adapter2.setDropDownViewResource(R.layout.spinner_item_320);
		}
		else{
			adapter1 = new ConfigSpinnerAdapter(
					getApplicationContext(),
					R.layout.config_spinner_240,
					getResources().getStringArray(R.array.array_cycle), highDensity,
					cycleSpinner);
			adapter1.setDropDownViewResource(R.layout.spinner_item_240);
			
			adapter2 = new ConfigSpinnerAdapter(
					getApplicationContext(),
					R.layout.config_spinner_240,
					getResources().getStringArray(R.array.array_time), highDensity,
					timeSpinner);
			adapter2.setDropDownViewResource(R.layout.spinner_item_240);
		}
		
		cycleSpinner.setAdapter(adapter1);
		cycleSpinner.setOnItemSelectedListener(this);
		
		timeSpinner.setAdapter(adapter2);
		timeSpinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {

		// Leaves directly only when the checkboxes and both spinner positions match what is
		// stored. Otherwise it asks whether to save.
		if (v.equals(backButton)) {
			int cycleDefault = PreferenceUtil.getSPInt(this, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
			int timeDefault = PreferenceUtil.getSPInt(this, "blacklist_time", 8);

			if((smishingEnabled == PreferenceUtil.getSPBoolean(context, "smishing_check", true))
					&& (blacklistEnabled == PreferenceUtil.getSPBoolean(context, "blacklist_check", true))
					&& (cycleSpinner.getSelectedItemPosition() == cycleDefault)
					&& (timeSpinner.getSelectedItemPosition() == timeDefault)){
				finish();
			}
			else{
				showMessageDialog(2018, null);
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches go to the gesture detector before the views see them, so a swipe works anywhere
		// on screen. The event is still passed on so the views keep working.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		// Only updates the in-memory flags and visibility. Nothing is stored until the save dialog
		// is confirmed.
		if (view.equals(smishingCheckBox)) {
			smishingEnabled = checked;
		} else if (view.equals(blacklistCheckBox)) {					
			blacklistEnabled = checked;
			// The spinner layouts are shown only while the blacklist check is on.
			if (checked) {
				cycleLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);
				if (cycleSpinner != null) {
					cycleSpinner.setEnabled(true);
				}
				if (timeSpinner != null) {
					timeSpinner.setEnabled(true);
				}
			} else {
				cycleLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
				if (cycleSpinner != null) {
					cycleSpinner.setEnabled(false);
				}
				if (timeSpinner != null) {
					timeSpinner.setEnabled(false);
				}	
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Same check as the back button, so the back key and the on-screen button behave alike.
		int cycleDefault = PreferenceUtil.getSPInt(this, "blacklist_cycle", AppUtils.getRandomInt(7, 1));
		int timeDefault = PreferenceUtil.getSPInt(this, "blacklist_time", 8);

		if((smishingEnabled == PreferenceUtil.getSPBoolean(context, "smishing_check", true))
				&& (blacklistEnabled == PreferenceUtil.getSPBoolean(context, "blacklist_check", true))
				&& (cycleSpinner.getSelectedItemPosition() == cycleDefault)
				&& (timeSpinner.getSelectedItemPosition() == timeDefault)){

			super.onBackPressed();
		}
		else{
			showMessageDialog(2018, null);
		}
	}


	
	private void showMessageDialog(int dialogId, String content) {

		// Only one dialog is kept: any showing dialog is dismissed and the field cleared before a
		// new one is built.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		
		
		// 2018: ask whether to save the changed settings
		if (dialogId == 2018) {
			MessageDialog.Builder builder = new MessageDialog.Builder(this, highDensity);
			builder.setTitle(R.string.dialog_tilte_noti)
					.setMessage(R.string.dialog_config_text5)
					.setPositiveButton(R.string.str_no,
							new DialogInterface.OnClickListener() {
								// Closes without writing anything, so the stored settings stay as
								// they were before this screen opened.
								public void onClick(DialogInterface di, int whichButton) {
									finish();
								}
							})
					.setNegativeButton(R.string.str_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface di, int whichButton) {
									// The button labelled "yes" is wired as the negative button
									// and saves the settings. The button labelled "no" is positive
									// and only closes the screen.
									SmishingNotiConfigActivity.this.dialog.dismiss();
									PreferenceUtil.putSPBoolean(context, "smishing_check", smishingEnabled);

									// The alarm time comes from the time spinner position even
									// when the blacklist check is off, because both branches pass
									// it to the alarm registration.
									long savedDate = AppUtils.setDateTime(timeSpinner.getSelectedItemPosition());

									// Cycle and time are stored only while the blacklist check is
									// on. Turning it off keeps the last saved spinner positions.
									if (blacklistEnabled) {
										PreferenceUtil.putSPBoolean(context, "blacklist_check", true);
										PreferenceUtil.putSPInt(context,
												"blacklist_cycle",
												cycleSpinner.getSelectedItemPosition());
										PreferenceUtil.putSPInt(context,
												"blacklist_time",
												timeSpinner.getSelectedItemPosition());
										AppUtils.registerBlackListAlarm(context, savedDate, true);
									} else {
										PreferenceUtil.putSPBoolean(context, "blacklist_check", false);
										AppUtils.registerBlackListAlarm(context, savedDate, false);
									}

									finish();
								}
							});

			dialog = builder.create();
		}
		// Showing can throw if the window is going away; the error is logged and the screen stays
		// open.
		try{	
		dialog.show();
		}catch(Exception e){
			FlkLogger.k("Exception=>" +e);
		}
	}
}
