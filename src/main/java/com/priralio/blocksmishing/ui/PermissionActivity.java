/*
 * Shows a screen describing the phone permission and records the user's answer. onCreate inflates
 * the layout, adds one PermissionItem view to the container and attaches the button listeners.
 * Agreeing stores a PERMISSION_CHECK flag of true and returns RESULT_OK. Cancelling returns
 * RESULT_CANCELED and stores nothing. The back key is disabled, so the screen ends only through
 * one of the two buttons.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.PreferenceUtil;

public class PermissionActivity extends Activity {

	private Button agreeButton;
	private Button cancelButton;
	private LinearLayout permissionContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.below_m_permission_layout);
		
		// The views must be looked up before bindListeners runs, or the button fields would still
		// be null when listeners are attached.
		initViews();
		bindListeners();
	}
	
	private void initViews() {

		agreeButton = (Button) findViewById(R.id.btn_agree);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		permissionContainer = (LinearLayout) findViewById(R.id.ll_perm_container);
		
		PermissionItem telPerm = new PermissionItem(this, 
				getResString(R.string.below_m_tel_perm_title),
				getResString(R.string.below_m_tel_perm_desc));

		permissionContainer.addView(telPerm.getView());
	}
	
	private void bindListeners() {
		agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the agree path writes the flag; cancelling leaves any earlier stored value
				// as it was.
				PreferenceUtil.putSharedPreferenceBoolean(PermissionActivity.this,
						"PERMISSION_CHECK", true);
				PermissionActivity.this.setResult(Activity.RESULT_OK);
				PermissionActivity.this.finish();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PermissionActivity.this.setResult(Activity.RESULT_CANCELED);
				PermissionActivity.this.finish();
			}
		});
	}
	
	private String getResString(int id) {
		return this.getResources().getString(id);
	}
	
	/**
	 * Left empty so the back key does nothing, and the caller receives a result only from the
	 * agree or cancel button.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Holds one title and description and builds a view for them; every getView call inflates a
	 * new view.
	 */
	public class PermissionItem {
		private String title;
		private String message;
		private Context context;
		
		public PermissionItem(Context context, String title, String message) {
			this.title = title;
			this.message = message;
			this.context = context;
		}
		
		public PermissionItem(Context context, int title_id, int message_id) {
			this.title = context.getResources().getString(title_id);
			this.message = context.getResources().getString(message_id);
			this.context = context;
		}
		
		public View getView() {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null parent, the root layout parameters from the XML are not applied; the
			// container assigns its own when the view is added.
			View ret = li.inflate(R.layout.permission_desc, null);
			
			TextView titleText = (TextView) ret.findViewById(R.id.txt_title);
			TextView messageText = (TextView) ret.findViewById(R.id.txt_message);
			
			titleText.setText(title);
			messageText.setText(message);
			
			return ret;
		}
	}
}
