/*
 * Lets the user upload the phone numbers from the device's contacts to a server as an allowed
 * list, or delete that whole list, and remembers the choice and the time of the last upload. Work
 * flows as numbered messages: button and back handlers call startUpdate or open a numbered dialog
 * through showAlertDialog, a worker thread collects the numbers into phoneNumberMap, and the
 * network callback posts result codes to the handler. The handler runs the next step on the UI
 * thread. The "ADDRESSCHECK" preference holds the saved checkbox state, and "NOTIFICATION" holds
 * the last upload stamp read by the five-minute guard. requestMethod records which request was
 * sent last so onNetworkComplete can tell an upload reply from a delete reply.
 */
package com.priralio.blocksmishing.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.priralio.blocksmishing.HybridMainActivity;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.network.NetworkListener;
import com.priralio.blocksmishing.request.AllowAddressAddRequest;
import com.priralio.blocksmishing.request.AllowAddressDeleteAllRequest;
import com.priralio.blocksmishing.response.BaseResponse;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.HtmlBuilder;
import com.priralio.blocksmishing.util.PreferenceUtil;
import com.priralio.blocksmishing.widget.MessageDialog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Acts as its own click, checkbox and network listener, so one instance owns the whole update flow
 * and its dialogs.
 */
public class AddressBookUpdateActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetworkListener {

	private TextView	updateTextView;
	private CheckBox	addressCheckBox;
	private Button		updateButton, backButton;
	/**
	 * Used from the worker thread in collectContactNumbers to query the contacts provider.
	 */
	private ContentResolver contentResolver;
	/**
	 * Maps each normalized number to the order in which it was first accepted; the key set is what
	 * gets uploaded. It is filled on a worker thread and read on the UI thread, and Hashtable's
	 * synchronized methods cover each single call. Numbers from an earlier run in the same
	 * activity instance stay in it.
	 */
	private Hashtable<String, Integer> phoneNumberMap;
	
	/**
	 * requestMethod is set right after each request is sent and is compared in onNetworkComplete.
	 * notificationMessage holds the text of the last notification so the success toast can repeat
	 * it.
	 */
	private String requestMethod, notificationMessage, contactsTag;
	private Context context;
	
	private RelativeLayout loadingLayout;
	private GestureDetector gestureDetector;
	/**
	 * Chosen once in onCreate from the screen density and passed to every MessageDialog.Builder,
	 * so dialogs match the chosen layout.
	 */
	private boolean isHighDensity;
	
	/**
	 * The one dialog that showAlertDialog tracks; it is used to refuse a second dialog while one
	 * is showing and to dismiss it from button handlers and onDestroy.
	 */
	private MessageDialog dialog = null;

	private int sdkVersion = 0;
	
	/**
	 * Created in a field initializer, so it binds to the thread that builds the activity, the main
	 * thread; worker-thread and network results posted here therefore touch views safely. Each
	 * case is one step of the flow, keyed by the numbers sent from showAlertDialog buttons,
	 * collectContactNumbers and onNetworkComplete.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			
				// Transport failure: anything other than HTTP 200 with a body. The known negative
				// codes each get their own dialog and every other code, such as 500 or 404, falls
				// to dialog 2135. All of these dialogs re-enable the update button.
				case 3028: {
					loadingLayout.setVisibility(View.GONE);
					int rescode = msg.getData().getInt("rescode");
					switch (rescode) {
						case -2000:
							showAlertDialog(2141, null);
							break;
						case -1002:
							showAlertDialog(2132, null);
							break;
						case -1001:
							showAlertDialog(2134, null);
							break;
						case -1000:
							showAlertDialog(2133, null);
							break;
						default:
							showAlertDialog(2135, null);
							break;
					}
				}
				break;
				
				// Upload succeeded. The stamp uses "yyyy.MM.dd.HH.mm" because startUpdate later
				// parses it back for the 5-minute guard. The text view shows only the first 10
				// characters, the date part.
				case 3031: {
					loadingLayout.setVisibility(View.GONE);
					String updateTime = new SimpleDateFormat("yyyy.MM.dd.HH.mm").format(new Date());

					PreferenceUtil.putSharedPreference(context, "NOTIFICATION", updateTime);
					// showNotification must run before the toast because it overwrites
					// notificationMessage, which the toast then shows; swapping the two lines
					// would toast the previous "in progress" text.
					showNotification(getString(R.string.notification_process_success));
					updateButton.setEnabled(true);
					updateTextView.setText(getString(R.string.config5_text4) + " " + updateTime.substring(0, 10));
					Toast.makeText(context, notificationMessage, Toast.LENGTH_SHORT).show();
				}
				break;
				
				case 3032: {
					// After the server list is deleted, the stored stamp is cleared so the date
					// line and the five-minute guard no longer apply, then the screen closes.
					PreferenceUtil.putSharedPreference(context, "NOTIFICATION", "");
					finish();
				}
				break;
			
				// Reached from the "update" button of dialog 2017. It closes that dialog, shows
				// the in-progress state and uploads the first 2970 numbers, as 3042 does.
				case 3033: {
	            	dialog.dismiss();
	            	loadingLayout.setVisibility(View.VISIBLE);
	            	updateButton.setEnabled(false);
	            	// The checkbox state is saved here, at upload time, so that onBackPressed
	            	// treats it as committed.
	            	PreferenceUtil.putSharedPreferenceBoolean(context, "ADDRESSCHECK", addressCheckBox.isChecked());
	            	sendAllowedNumbers();
	            	showNotification(getString(R.string.notification_process));
				}
				break;
				
				case 3037: {
					showAlertDialog(2137, null);
				}
				break;
				
				case 3038: {
					showAlertDialog(2138, null);
				}
				break;
				
				// "Yes" on dialog 2018 lands here. Saving the checkbox makes the stored value
				// match the screen; an unchecked box also asks the server to delete all allowed
				// numbers and the screen closes later through 3032, while a checked box closes at
				// once without an upload.
				case 3041: {
					dialog.dismiss();
					
					PreferenceUtil.putSharedPreferenceBoolean(context, "ADDRESSCHECK", addressCheckBox.isChecked());
					if(addressCheckBox.isChecked() == false){
				    	loadingLayout.setVisibility(View.VISIBLE);
						sendDeleteAllAddresses();
					}else{
						finish();	
					}
				}
				break;
				
				// Runs after collectContactNumbers finishes. No usable number shows 2016, more
				// than 2970 asks for confirmation with 2017, and anything in between uploads
				// directly. The loading view set by startUpdate stays visible until the reply is
				// handled.
				case 3042: {
					FlkLogger.logTrace("CheckCount => "+phoneNumberMap.size());
					if(phoneNumberMap.size() == 0){
						showAlertDialog(2016, null);
					}else if(phoneNumberMap.size() > 2970){
						showAlertDialog(2017, null);
					}else{
						PreferenceUtil.putSharedPreferenceBoolean(context, "ADDRESSCHECK", addressCheckBox.isChecked());
						updateButton.setEnabled(false);
						sendAllowedNumbers();
						showNotification(getString(R.string.notification_process));
					}
				}
				break;
				
				case 3043: {
					showAlertDialog(2141, null);
				}
				break;
	            
	            case 3055: {
	            	if(dialog != null && dialog.isShowing()){
	            		dialog.dismiss();
	            	}
				    // Request code 4 is matched in onRequestPermissionsResult.
				    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4);
	            }
	            break;
	            
	            case 3056: {
	            	// 권한설정으로 보내기
					Intent intent = new Intent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
							.setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));
					// Request code 9997 brings control back through onActivityResult, which
					// re-checks the contacts permission.
					startActivityForResult(intent, 9997);
	            }
	            break;
				
				case 3058: {
					if(loadingLayout != null)
						loadingLayout.setVisibility(View.GONE);
					showAlertDialog(2150, null);
				}
				break;
				
				case 3059: {
					if(loadingLayout != null)
						loadingLayout.setVisibility(View.GONE);
					showAlertDialog(2157, null);
				}
				break;

			}
		}
	};
	
	/**
	 * Chooses the layout by density: at 320 dpi (DENSITY_XHIGH) and above the _320 layout, below
	 * it the _240 layout. The map and SDK level must be set before initViews, which reads neither
	 * but whose listeners lead to code that does.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gestureDetector = new GestureDetector(this, gestureListener);
		
		context = getApplicationContext();
		contentResolver = getContentResolver();
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        if(dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH){
        	isHighDensity = true;
        	setContentView(R.layout.config_5_main_320);
        }else{
        	isHighDensity = false;
        	setContentView(R.layout.config_5_main_240);
        }
		
		phoneNumberMap = new Hashtable<String, Integer>();
    	phoneNumberMap.clear();
    	sdkVersion = Build.VERSION.SDK_INT;
    	initViews();
	}
	
	/**
	 * Dismisses a showing dialog before the window goes away, so the dialog is not left attached
	 * to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		FlkLogger.logTrace("CALL");

		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
		super.onDestroy();
	}
	
	/**
	 * The checked-change listener is attached before setChecked, so restoring the saved value also
	 * runs onCheckedChanged; the explicit enable after it keeps the button consistent either way.
	 * The date line shows the first 10 characters of the stamp and is skipped for a missing or
	 * empty stamp, such as the "" written by 3032.
	 */
	private void initViews(){
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		addressCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		addressCheckBox.setOnCheckedChangeListener(this);
		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		updateTextView = (TextView) findViewById(R.id.update_text);
		
		boolean addressCheck = PreferenceUtil.getSharedPreferenceBoolean(this, "ADDRESSCHECK");
		addressCheckBox.setChecked(addressCheck);
		if (addressCheckBox.isChecked()) {
			updateButton.setEnabled(true);
		} else {
			updateButton.setEnabled(false);
		}
		
		String notification = PreferenceUtil.getSharedPreference(context, "NOTIFICATION");
		if(notification != null && notification.length() > 0){
			updateTextView.setText(getString(R.string.config5_text4)+ " " +notification.substring(0, 10));
		}
	}
	
	/**
	 * A difference between the saved "ADDRESSCHECK" value and the checkbox means an unsaved
	 * change, so dialog 2018 asks about it instead of leaving.
	 */
	@Override
	public void onBackPressed() {
		if(PreferenceUtil.getSharedPreferenceBoolean(AddressBookUpdateActivity.this, "ADDRESSCHECK") != addressCheckBox.isChecked()){
			showAlertDialog(2018, null);
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * From Android 6.0 (API 23), contacts access is a runtime permission and is checked before
	 * each update; on older versions the install-time grant is assumed.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(updateButton)){
			
			if(sdkVersion < Build.VERSION_CODES.M){
					startUpdate();
			}else{
				if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
					startUpdate();
				}else{
					showReadContactsPermissionDialog();
				}
			}

		} else if(v.equals(backButton)){

			if(PreferenceUtil.getSharedPreferenceBoolean(AddressBookUpdateActivity.this, "ADDRESSCHECK") != addressCheckBox.isChecked()){
				showAlertDialog(2018, null);
			}else{
				finish();
			}
			
		} 
	}
	
	/**
	 * Checks run in order: low storage shows 2145, an unchecked box does nothing, a stamp within
	 * five minutes shows 2136, and otherwise the loading view appears and numbers are collected.
	 * The length check sends an empty or short stamp straight to collection.
	 */
	private void startUpdate(){
		if (!AppUtils.isStorageLow()) {

			if (addressCheckBox.isChecked()) {
				String notification = PreferenceUtil.getSharedPreference(AddressBookUpdateActivity.this, "NOTIFICATION");
				if (notification != null && notification.length() > 4) {
					// Compares the whole stored stamp with now. For example, a stored
					// "2024.01.01.10.30" and a current time of 2024.01.01.10.34 are 4 minutes
					// apart, which is 5 or less, so dialog 2136 is shown instead of a new upload.
					String currentString = new SimpleDateFormat("yyyy.MM.dd.hh.mm").format(new Date()).substring(11).replace(".", "");
					FlkLogger.logFlk2("updateTime  :  "+notification.substring(11).replace(".", ""));
					FlkLogger.logFlk2("currentTime  :  "+currentString);
					if(notification != null && notification.length() > 0 && new Date().getTime() - new SimpleDateFormat("yyyy.MM.dd.HH.mm").parse(notification, new ParsePosition(0)).getTime() <= 5 * 60 * 1000){
						showAlertDialog(2136, null);
					}else{
						loadingLayout.setVisibility(View.VISIBLE);
						collectContactNumbers();
					}
				}else{
					loadingLayout.setVisibility(View.VISIBLE);
					collectContactNumbers();
				}
			}
		} else {
			showAlertDialog(2145, null);
		}
	}
	
	/**
	 * Keeps the update button enabled exactly when the box is checked; this is not saved until an
	 * upload or dialog 2018 saves it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		FlkLogger.logFlk2("isChecked  :  "+isChecked);
		if (isChecked) {
			updateButton.setEnabled(true);
		} else {
			updateButton.setEnabled(false);
		}
	}
	
	/**
	 * Builds and shows the dialog for a numbered case. If the tracked dialog is already showing
	 * the call is dropped, so a second error while one dialog is open is not shown. Cases that
	 * assign the field are shown by the shared show call at the end, and a failure there is logged
	 * rather than thrown.
	 */
	private void showAlertDialog(int aDlgNo, String alterText) {
		
		if (dialog != null) { // 다이얼로그 창이 이미 있으면 그냥 리턴
			if (dialog.isShowing()) {
				return;
			}
		}

		dialog = null; // 다이얼로그 넘버를 받아서 다이얼로그 처리 객체 생성
		
		switch (aDlgNo) {
            
            // Shown for transport code -2000 and server result 14; OK restores the button and
            // hides the loading view.
            case 2141: {
				dialog = null ;
				MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
				builder.setTitle(R.string.dialog_tilte_noti)
						   .setMessage(R.string.dialog_error_text5)
						   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
			                	   AddressBookUpdateActivity.this.updateButton.setEnabled(true);
			                	   loadingLayout.setVisibility(View.GONE);
			                	   AddressBookUpdateActivity.this.dialog.dismiss();
		               			   }
							});

				dialog = builder.create();
			}
			break;
			
			case 2145: {
		        dialog = null;
		        MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
			    builder.setTitle(R.string.dialog_tilte_noti)
			           .setMessage(R.string.dialog_memory_text1)
			           .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                   AddressBookUpdateActivity.this.dialog.dismiss();
			               }
			           });
			    
			    dialog = builder.create();
			}
			break;
			
			// Server result 50; OK opens HybridMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
			// removes the activities above an existing instance of it.
			case 2150: {
		        dialog = null;
		        MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
			    builder.setTitle(R.string.dialog_tilte_noti)
			           .setMessage(R.string.dialog_error_text6)
			           .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                   Intent intent = new Intent(AddressBookUpdateActivity.this, HybridMainActivity.class);
			           		   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        	   startActivity(intent);
			               }
			           });
			    
			    dialog = builder.create();
			}
			break;
			
			// Shows its own dialog instead of assigning the tracked field, and its button asks for
			// the contacts permission with request code 4.
			case 2152: {
				//시스템 권한 팝업 
				HtmlBuilder titleBuilder = new HtmlBuilder();
				titleBuilder.append("선택적 접근권한",  "#ff0000");
				String title = titleBuilder.toString();
				HtmlBuilder messageBuilder = new HtmlBuilder();
				messageBuilder.append("주소록",  "#ff0000");
				messageBuilder.append("권한 : 메세지 함에서 선택 기능을 이용하기 위해 접근이 필요합니다.");
				MessageDialog.Builder builder2 = new MessageDialog.Builder(this,isHighDensity);
				builder2.setTitle(Html.fromHtml(title));
				builder2.setMessage(Html.fromHtml(messageBuilder.toString()));
				CharSequence optionalText = getText(R.string.optional_permission);
				builder2.setSubMessage(optionalText);
				builder2.setPositiveButton("다음", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 4);
					}});
				builder2.create().show();
			}
			break;
			
			// Used once the user has denied the permission and the system no longer shows a
			// rationale; the settings button opens the app details page without a request code, so
			// returning does not trigger onActivityResult.
			case 2155: {
				//안내문구 AND 권한설정으로 이동하는 버튼 제공
				HtmlBuilder builder = new HtmlBuilder();
				builder.append("U+스팸차단", "#ff0000");
				builder.append("이 메세지 함에서 선택을 위해 ");
				builder.append("주소록",  "#ff0000");
				builder.append(" 에 접근하려고 합니다."+"'"+"앱 정보 > 권한"+"'"+"에서 ");
				builder.append("주소록", "#ff0000");
				builder.append(" 권한을 허용해 주세요.");
				MessageDialog.Builder builder2 = new MessageDialog.Builder(this,isHighDensity);
				builder2.setMessage(Html.fromHtml(builder.toString()));
				builder2.setPositiveButton("설정", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent()
								.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
								.setData(Uri.fromParts("package", "com.priralio.blocksmishing", null));		
						startActivity(intent);
					}
				});
				builder2.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder2.create().show();
			}
			break;
	        
    		case 2157: {
                dialog = null;
                MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
        		builder.setTitle(R.string.dialog_tilte_noti)
               		   .setMessage(R.string.dialog_error_text7)
               		   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
		                   }
		               });
        		dialog = builder.create();
			}
            break;
	        
            // Agree posts 3055, which closes the tracked dialog and asks for the contacts
            // permission.
            case 2147: {
            	dialog = null;
    			MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
    			builder.setTitle(R.string.dialog_tilte_noti)
    					.setMessage(R.string.dialog_permission_7)
    					.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							AddressBookUpdateActivity.this.dialog.dismiss();
    						}
    					})
    					.setNegativeButton(R.string.str_agree, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							
    							Message msg = handler.obtainMessage();
    							msg.what = 3055;
    							handler.sendMessage(msg);
    						}
    					});
    			
    			dialog = builder.create();
			}   			
    		break;
            
            // The settings button posts 3056, which opens the app details page for result 9997.
            case 2148: {
                dialog = null ;
                MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
				builder.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_permission_8)
						.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AddressBookUpdateActivity.this.dialog.dismiss();
							}
						})
						.setNegativeButton(R.string.str_setting, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Message msg = handler.obtainMessage();
								msg.what = 3056;
								handler.sendMessage(msg);
							}
						});
				dialog = builder.create();
			}
			break;
		        
			// No usable number was collected; OK hides the loading view that startUpdate showed.
			case 2016: {
				dialog = null ;
			    MessageDialog.Builder builder2 = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
				builder2.setTitle(R.string.dialog_tilte_noti)
						.setMessage(R.string.dialog_config_text6)
						.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								AddressBookUpdateActivity.this.dialog.dismiss();
								loadingLayout.setVisibility(View.GONE);
							}
						});
			    
	        	dialog = builder2.create();
			}
			break;
	        			
    		// More than 2970 numbers. Cancel hides the loading view without uploading, and update
    		// posts 3033, which uploads a capped list.
    		case 2017: {
	        	dialog = null ;
                MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
				builder.setTitle(R.string.dialog_tilte_address)
					   .setMessage(R.string.dialog_config_text4)
					   .setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
				        	   	AddressBookUpdateActivity.this.dialog.dismiss();
				        	   	loadingLayout.setVisibility(View.GONE);
			               		}
			               })
			               .setNegativeButton(R.string.str_update, new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                	   	Message msg = handler.obtainMessage();
			                	   	msg.what = 3033;
					           	    handler.sendMessage(msg);
			                   }
			               });
        		
        		dialog = builder.create();
    		}
		    break;
                      	    
    		// Asked when leaving with an unsaved checkbox change. "No" closes without saving, and
    		// "Yes" posts 3041.
    		case 2018: {
    			dialog = null;
    			MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
    			builder.setTitle(R.string.dialog_tilte_noti)
    					.setMessage(R.string.dialog_config_text5)
    					.setPositiveButton(R.string.str_no, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							finish();
    						}
    					})
    					.setNegativeButton(R.string.str_yes, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int id) {
    							Message msg = handler.obtainMessage();
    							msg.what = 3041;
    							handler.sendMessage(msg);
    						}
    					});
    			
    			dialog = builder.create();
			}
    		break;
				
			case 2132: {
	            dialog = null;
	            MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
	        	builder.setTitle(R.string.dialog_tilte_noti)
	               	   .setMessage(R.string.dialog_network_text1)
	               	   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   		public void onClick(DialogInterface dialog, int id) {
	                   			updateButton.setEnabled(true);
					        	loadingLayout.setVisibility(View.GONE);
			                	AddressBookUpdateActivity.this.dialog.dismiss();
	               		   }
	                  });
	            
	            dialog = builder.create();
			}
			break;
				
			case 2133: {
	            dialog = null;
	            MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
	        	builder.setTitle(R.string.dialog_tilte_noti)
	               	   .setMessage(R.string.dialog_network_text2)
	               	   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   		public void onClick(DialogInterface dialog, int id) {
	                   			updateButton.setEnabled(true);
					        	loadingLayout.setVisibility(View.GONE);
			                	AddressBookUpdateActivity.this.dialog.dismiss();
	               		   }
	                });
	            
	            dialog = builder.create();
			}
			break;
				
			case 2134: {
	            dialog = null;
	            MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
	        	builder.setTitle(R.string.dialog_tilte_noti)
	               	   .setMessage(R.string.dialog_network_text3)
	               	   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   		public void onClick(DialogInterface dialog, int id) {
	                   			updateButton.setEnabled(true);
					        	loadingLayout.setVisibility(View.GONE);
			                	AddressBookUpdateActivity.this.dialog.dismiss();
	               		   }
	                  });
	            
	            dialog = builder.create();
			}
			break;
				
			case 2135: {
	            dialog = null;
	            MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
	        	builder.setTitle(R.string.dialog_tilte_noti)
	               	   .setMessage(R.string.dialog_network_text4)
	               	   .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   		public void onClick(DialogInterface dialog, int id) {
	                   			updateButton.setEnabled(true);
					        	loadingLayout.setVisibility(View.GONE);
			                	AddressBookUpdateActivity.this.dialog.dismiss();
	               		   }
	                  });
	            
	            dialog = builder.create();
			}
			break;
			
			// The five-minute guard in startUpdate blocked a new upload; nothing else changes.
			case 2136: {
                
    			dialog = null;
                MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
    			builder.setTitle(R.string.dialog_tilte_noti)
    				  .setMessage(R.string.config5_text6)
    				  .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
				        	   AddressBookUpdateActivity.this.dialog.dismiss();
		                   }
		             });
    			
    			dialog = builder.create();
			}
    		break;
				
			case 2137: {
				dialog = null;
		        MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
			    builder.setTitle(R.string.dialog_tilte_noti)
			           .setMessage(R.string.dialog_error_text1)
			           .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                   updateButton.setEnabled(true);
			                   loadingLayout.setVisibility(View.GONE);
			                   AddressBookUpdateActivity.this.dialog.dismiss();
			               }
			           });
			    
			    dialog = builder.create();
			}
			break;
				
			case 2138: {
		        dialog = null;
		        MessageDialog.Builder builder = new MessageDialog.Builder(AddressBookUpdateActivity.this, isHighDensity);
			    builder.setTitle(R.string.dialog_tilte_noti)
			    .setMessage(R.string.dialog_error_text2)
			    .setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int id) {
			         	updateButton.setEnabled(true);
			         	loadingLayout.setVisibility(View.GONE);
			         	AddressBookUpdateActivity.this.dialog.dismiss();
			        }
			    });
			    
			    dialog = builder.create();
			}
	        break;
               
		}
		
		try {
			dialog.show();
		} catch(Exception e) {
			FlkLogger.logTrace("Exception=>"+e);
		}
	}
		
	//주소록 수집 
	private void collectContactNumbers(){
		
		// Runs the query on a new thread so a large contacts table does not block the UI, then
		// posts 3042 whether or not the cursor was null. Each number has its dashes removed, for
		// example "010-1234-5678" becomes "01012345678". A number is kept only if
		// AppUtils.isAllDigits accepts it, it has 3 to 11 digits and it is not already in the map.
		// So "01012345678" (11 digits) is kept while "+82 10 1234 5678" is skipped.
		new Thread(){
			public void run() {
				
				Cursor contactCursor = contentResolver.query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME);
				if (contactCursor != null) {
					
					int index = 0;

					while (contactCursor.moveToNext()) {
						String rawNumber = contactCursor.getString(contactCursor.getColumnIndex(Phone.NUMBER));
						
						if(rawNumber != null && rawNumber.length() > 0){
							String[] arrayNumber = rawNumber.split("-");
							
							String number = "";
							
							for(String arr : arrayNumber){
								number += arr;
							}
							
							if(number != null && number.length() > 0 && AppUtils.isAllDigits(number)){
								if((number.length() >= 3 && number.length() <= 11) && phoneNumberMap.get(number) == null){
									index++;
									phoneNumberMap.put(number, index);
									FlkLogger.logTrace("number => "+ number);
								}
							 }
						}
						FlkLogger.logTrace("NAME => "+contactCursor.getString(contactCursor.getColumnIndex(Phone.DISPLAY_NAME)));
					}
					FlkLogger.logTrace("Count_allow => "+index);
					// Closed only inside the null check, since a null cursor has nothing to close.
					contactCursor.close();
				}
				
                Message msg = handler.obtainMessage();
                msg.what = 3042;
                handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Uses the fixed id 5590, so each call replaces the previous notification, for example "in
	 * progress" replaced by "success".
	 */
	private void showNotification(String message) {
		notificationMessage = message;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notificationManager.notify(5590,new NotificationCompat.Builder(context, getString(R.string.default_notification_channel_id))
															.setContentTitle(getString(R.string.notification_title))
															.setContentText(message)
															.setSmallIcon(R.drawable.white_spam_filter_notification)
															.build());
	}
	
	
	/**
	 * Sends at most 2970 numbers; with 3100 collected, sendCount becomes 2970. Which numbers are
	 * kept follows the Hashtable's key iteration order, not the index values stored in the map.
	 * requestMethod is read right after sending so the reply can be matched to this request.
	 */
	private void sendAllowedNumbers(){
		Object[] objects = phoneNumberMap.keySet().toArray();
		ArrayList<String> addressArrayList = new ArrayList<String>();
		
		int sendCount = phoneNumberMap.size();
		
		FlkLogger.logTrace("Count1 => "+sendCount);
		
		if(sendCount > 2970 ){
			
			sendCount  =  2970 ;
			
		}
		
		
		FlkLogger.logTrace("Count2 => "+sendCount);
		
		for(int i = 0; i < sendCount; i++){
			addressArrayList.add(objects[i].toString());
		}
		  
		AllowAddressAddRequest allowAddressRequest = new AllowAddressAddRequest(this, addressArrayList);
		allowAddressRequest.setNetworkListener(this);
		allowAddressRequest.setTimeout(true);
		allowAddressRequest.sendRequest();
		requestMethod = allowAddressRequest.getConnectionMethod();
		FlkLogger.logTrace("mRequestMethod => "+requestMethod);
    }
	
	/**
	 * Sends the request that removes every allowed number on the server; its reply is matched by
	 * the "address-all-del" method name.
	 */
	private void sendDeleteAllAddresses(){

		AllowAddressDeleteAllRequest allowAddressDeleteAllRequest = new AllowAddressDeleteAllRequest(this);
		allowAddressDeleteAllRequest.setNetworkListener(this);
		allowAddressDeleteAllRequest.sendRequest();
		requestMethod = allowAddressDeleteAllRequest.getConnectionMethod();
		FlkLogger.logTrace("mRequestMethod => "+requestMethod);
    }
	
	/**
	 * Runs the switch on the numeric result: 15 and any unlisted code go to 3037, 21 to 3038, 14
	 * to 3043, 50 to 3058 and 43 to 3059. Each branch only posts a message, so the dialogs are
	 * built on the handler's thread.
	 */
	@Override
	public void onNetworkComplete(int resCode, BaseResponse baseResponse) {
		
		FlkLogger.logTrace("resCode => "+resCode+", result => "+(baseResponse != null ? baseResponse.getResult() : null)+", mRequestMethod => "+requestMethod);
		
		// A 200 response with a body is routed by its numeric result code. Result 0 with any other
		// request method posts nothing.
		if (resCode == 200 && baseResponse != null) {

				if(Integer.valueOf(baseResponse.getResult()) == 0){
					
					if(requestMethod.equals("current-address-allow-num-reg")){
						Message msg = handler.obtainMessage();
						msg.what = 3031;
						handler.sendMessage(msg);
					} else if(requestMethod.equals("address-all-del")){
						Message msg = handler.obtainMessage();
						msg.what = 3032;
						handler.sendMessage(msg);
					}
				} else if(Integer.valueOf(baseResponse.getResult()) == 15){
					Message msg = handler.obtainMessage();
					msg.what = 3037;
					handler.sendMessage(msg);
				} else if(Integer.valueOf(baseResponse.getResult()) == 21){
					
					Message msg = handler.obtainMessage();
					msg.what = 3038;
					handler.sendMessage(msg);
				} else if(Integer.valueOf(baseResponse.getResult()) == 14){
					Message msg = handler.obtainMessage();
					msg.what = 3043;
					handler.sendMessage(msg);
				} else if(Integer.valueOf(baseResponse.getResult()) == 50){
					Message msg = handler.obtainMessage();
					msg.what = 3058;
					handler.sendMessage(msg);
				} else if(Integer.valueOf(baseResponse.getResult()) == 43){ 
					Message msg = handler.obtainMessage();
					msg.what = 3059;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 3037;
					handler.sendMessage(msg);
				} 
			
		} else{
			Message msg = handler.obtainMessage();
			msg.what = 3028;
			Bundle data = new Bundle();
			data.putInt("rescode", resCode);
			msg.setData(data);
	        handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * For request code 4, a grant closes any dialog and starts the update. A denial sets
	 * "READ_CONTACTS_CHECK_CNT" to 1, which lets showReadContactsPermissionDialog switch to the
	 * settings dialog later.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		FlkLogger.logTrace("requestCode => "+requestCode);
		switch (requestCode) {
			
			case 4: {
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED){
					//연락처 권한 없음 
					if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED){
						startUpdate();
					}else{
						PreferenceUtil.putSharedPreferenceInt(this, "READ_CONTACTS_CHECK_CNT", 1);
					}
				}else{
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					startUpdate();
				}
			}
	        break;
	        
	        default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	
	
	
	/**
	 * Returning from the settings page opened by 3056 re-checks the permission: granted starts the
	 * update, and otherwise the permission dialog is chosen again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlkLogger.logTrace("requestCode => "+requestCode+", resultCode => "+resultCode);
		switch (requestCode) {
			
	        case 9997: {
	            //권한 받아왔는지 확인
	        	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
	        		startUpdate();
	            }else{
	        		showReadContactsPermissionDialog();
	            }
	        }
	        break;
		}
	}
	
	/**
	 * Only onFling acts; the other callbacks return false or do nothing, so taps and scrolls keep
	 * their usual handling.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		
		// A rightward swipe closes the screen: vertical drift over 250 px is ignored, then more
		// than 120 px rightward at more than 200 px/s finishes. For example, from (100, 500) to
		// (300, 520) at 800 px/s moves 200 px right and 20 px down, so it finishes. Exceptions are
		// swallowed, which covers the null first event that onFling can receive.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > 250) {
					return false;
                }
					
                if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
                	//오른쪽으로 넘기는 부분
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
	
	/**
	 * Every touch goes to the gesture detector first and then to normal dispatch regardless of the
	 * detector's result, so the swipe works over child views without taking touches from them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * shouldShowRequestPermissionRationale is false both before the first request and after a
	 * "don't ask again" denial, so the stored counter tells them apart. Counter above 0 with no
	 * rationale shows 2155 and points to settings, while every other case shows 2152, which asks
	 * through the system prompt.
	 */
	public void showReadContactsPermissionDialog(){
		if( PreferenceUtil.getSharedPreferenceInt(this, "READ_CONTACTS_CHECK_CNT", 0) > 0 &&
				!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)){
			showAlertDialog(2155, null);
		}else{
			showAlertDialog(2152, null);
		}
	}
}
