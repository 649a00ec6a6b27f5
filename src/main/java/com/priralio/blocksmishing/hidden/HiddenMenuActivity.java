/*
 * Shows a screen of four buttons, and each one opens a notice dialog with its own fixed message
 * text. onCreate inflates the layout, looks up the buttons and then registers the activity as
 * their click listener, in that order. onClick maps each button to a numeric id, and showDialog
 * builds the matching dialog into the shared dialog field. showDialog closes any dialog that is
 * still visible before it builds a new one. onDestroy closes any dialog still on screen.
 */
package com.priralio.blocksmishing.hidden;

import static com.priralio.blocksmishing.util.FlkLogger.logTrace;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.widget.MessageDialog;

/**
 * - 히든 메뉴
 */
public class HiddenMenuActivity extends Activity implements OnClickListener{

	/**
	 * Filled by initViews; setListeners dereferences them, so it must run after initViews or it
	 * throws a NullPointerException.
	 */
	private Button button1, button2, button3, button4;
	private Context context;
	/**** dialog ****/
	private MessageDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because findViewById only finds views in the
		// inflated content.
		setContentView(R.layout.activity_hidden_menu);

		initViews();
        setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
				// A dialog left showing after its activity is destroyed leaks that activity's
				// window, so a visible one is closed here.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
	}
	
	private void initViews() {
		context = getApplicationContext();
		button1 = (Button)findViewById(R.id.btn_hidden_1);
		button2 = (Button)findViewById(R.id.btn_hidden_2);
		button3 = (Button)findViewById(R.id.btn_hidden_3);
		button4 = (Button)findViewById(R.id.btn_hidden_4);
	}
	
	private void setListeners() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each button id maps to one dialog id: btn_hidden_1 to 2132, btn_hidden_2 to 2135,
		// btn_hidden_3 to 2137 and btn_hidden_4 to 2138; no URL is passed.
		switch (v.getId()) {
		case R.id.btn_hidden_1:
			showDialog(2132, (String) null);
			break;
		case R.id.btn_hidden_2:
			showDialog(2135, (String) null);
			break;
		case R.id.btn_hidden_3:
			showDialog(2137, (String) null);
			break;
		case R.id.btn_hidden_4:
			showDialog(2138, (String) null);
			break;

		default:
			break;
		}
	}
	
	
	private void showDialog(int id, String url) {
		// The visible dialog is closed and the field cleared before the switch assigns a new one,
		// so two dialogs never stack; a failure while closing is only printed.
		if(dialog != null && dialog.isShowing()) {
			logTrace("Show_Dialog Before dlg dismiss");
			try{
				dialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
			dialog = null;
		}

		switch (id) {
		case 2132:
			MessageDialog.Builder message = new MessageDialog.Builder(HiddenMenuActivity.this, true);
			message.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_network_text1)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The listener parameter named dialog shadows the field, so the qualified this
					// is needed to dismiss the stored MessageDialog.
					HiddenMenuActivity.this.dialog.dismiss();
				}
			});
			dialog = message.create();
			break;
		case 2135:
			MessageDialog.Builder message5 = new MessageDialog.Builder(HiddenMenuActivity.this, true);
			message5.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_network_text4)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					HiddenMenuActivity.this.dialog.dismiss();
				}
			});
			dialog = message5.create();
			break;
		case 2137:
			MessageDialog.Builder message3 = new MessageDialog.Builder(HiddenMenuActivity.this, true);
			message3.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_error_text1)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					HiddenMenuActivity.this.dialog.dismiss();
				}
			});
			dialog = message3.create();
			break;
		case 2138:
			MessageDialog.Builder message4 = new MessageDialog.Builder(HiddenMenuActivity.this, true);
			message4.setTitle(R.string.dialog_tilte_noti)
			.setMessage(R.string.dialog_error_text2)
			.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					HiddenMenuActivity.this.dialog.dismiss();
				}
			});
			dialog = message4.create();
			break;
		default:

			break;
		}

		try{			
			if(dialog != null){	
				// Showing is done once after the switch, so each case only builds its dialog; ids
				// 2021, 2020 and 2032 are built but never shown here.
				if(id != 2021 && id != 2020 && id != 2032)
					dialog.show();	//함수 마지막에.
			}					
		}catch(Exception e){
			// Any exception from show() is logged, so a failed display does not crash the
			// activity.
			logTrace("Exception=>"+e);
		}

	}
	
	
}
