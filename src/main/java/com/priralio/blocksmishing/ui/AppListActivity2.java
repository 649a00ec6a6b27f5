/*
 * Displays a list of apps read from the app-list content provider and lets the user act on each
 * row. A delayed handler message starts an asynchronous query whose result cursor is handed to a
 * list adapter, and the query is rerun after returning from the background, after an uninstall, or
 * after a dialog confirmation. Row events from the adapter either open a confirmation dialog that
 * records the row's app through AppListManager, or launch the system uninstall screen for its
 * package. The `paused` and `queryInProgress` flags coordinate the refreshes, and on destroy the
 * activity releases its cursor and may launch another installed app.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.priralio.blocksmishing.AESCipher.HexAesCipher;
import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.check.AppListManager;
import com.priralio.blocksmishing.provider.AppListField;
import com.priralio.blocksmishing.util.FlkLogger;
import com.priralio.blocksmishing.widget.UplusListView;
import com.priralio.blocksmishing.widget.GroupCursorAdapter;
import com.priralio.blocksmishing.widget.MessageDialog;

public class AppListActivity2 extends Activity implements GroupCursorAdapter.Listener
{
    /**
     * Static, like `adapter`, so the static `getCursorAt` can reach them; each `onCreate` replaces
     * both with the new instance's views.
     */
    public static UplusListView listView;
    
    private AppListQueryHandler queryHandler;
    private TextView emptyText;
	
    private ContentResolver contentResolver;
    private static AppListItemAdapter adapter;
    
    private PackageManager packageManager;
    
    private Context context = null;

	/**
	 * Set once in onCreate and used only to choose the dialog builder's flag.
	 */
	private boolean highDensity;
	/**
	 * Written by event 101 and read later by the dialog's confirm button, so they hold the values
	 * from the most recent row event.
	 */
	private String packageName = null;
	private String appName = null;
    private MessageDialog dialog = null;
    
    /**
     * Set by onPause so onResume refreshes only when returning from the background, not on the
     * first resume after onCreate.
     */
    private boolean paused = false;
    /**
     * True from startQuery until onQueryComplete for token 8001, so onResume skips its refresh
     * while a query is still running.
     */
    private boolean queryInProgress = false;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	
    	// The threshold is DENSITY_XHIGH (320): a 480 dpi screen gives true, and a 240 dpi screen
    	// gives false.
    	if(dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH){
    		highDensity = true;
    	}else{
    		highDensity = false;
    	}
    	
        context = getApplicationContext();
        packageManager = context.getPackageManager();
        paused = false;
        
        initViews();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	FlkLogger.logTrace("CALL");
    	paused = true;
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	FlkLogger.logTrace("CALL");
    	
    	if (paused)
    	{
            paused = false;

            if (!queryInProgress)
            {
                // Refresh data
                AppListManager.refreshAppList(packageManager, contentResolver);
                // The 100 ms delay lets the list refresh run before the provider is queried again.
                uiHandler.sendEmptyMessageDelayed(9999, 100);
            }
    	}

        // Any confirmation dialog left open is closed on every resume.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	FlkLogger.logTrace("CALL");
    	
    	// Detaches the callback, closes the current cursor and clears the static adapter and list
    	// view, which would otherwise keep this activity's data after it is gone.
    	if(adapter != null)
    	{
            adapter.setNotifyCallback(null);
    	
            Cursor c = adapter.getCursor();
            if(c != null)
            {
                c.close();
            }
            adapter.clearAll();
    	}
    	
    	if(listView != null)
    	{
            listView.setOnItemClickListener(null);
            listView.clearAll();
    	}
    	
		// Launches at most one app on destroy: the first of three fixed packages that is
		// installed, checked in this order.
		if (AppListManager.isPackageInstalled(packageManager, "com.estsoft.alyac"))
		{
			Intent it = packageManager.getLaunchIntentForPackage("com.estsoft.alyac");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			startActivity(it);
		}
		else if (AppListManager.isPackageInstalled(packageManager, "com.android.ahnmobilesecurity"))
		{
			Intent it = packageManager.getLaunchIntentForPackage("com.android.ahnmobilesecurity");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			startActivity(it);
		}					
		else if (AppListManager.isPackageInstalled(packageManager, "com.ahnlab.msecurity2"))
		{
			Intent it = packageManager.getLaunchIntentForPackage("com.ahnlab.msecurity2");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			startActivity(it);
		}

    }

    private void initViews()
    {
    	setContentView(R.layout.applist_main);
    	
        listView = (UplusListView)findViewById(R.id.listview);
        emptyText = (TextView)findViewById(R.id.EmptyText);
        
        contentResolver = getContentResolver();

        queryHandler = new AppListQueryHandler(contentResolver);
        
        adapter = new AppListItemAdapter(this, true);
        listView.setAdapter(adapter);
        adapter.setNotifyCallback(this);
        
        // The first load goes through the same delayed message as every later refresh.
        uiHandler.sendEmptyMessageDelayed(9999, 100);
    }

    private final Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Message 9999 is the only one handled, and each one starts a fresh query.
            if (msg.what == 9999)
            {
                startQuery();
            }
        }
    };
    
    private final class AppListQueryHandler extends AsyncQueryHandler
    {
        public AppListQueryHandler(ContentResolver cr)
        {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor)
        {
            // Results for tokens other than 8001 are ignored, and `queryInProgress` then stays
            // set.
            if (token == 8001)
            {
            	adapter.changeCursor(cursor);
            	if(cursor != null){
            		// A null cursor is treated as an empty result, so the empty text is shown.
            		updateEmptyState(cursor.getCount());
                	if(cursor.getCount() > 0){
                		listView.setSelection(0);
                	}
            	}else{
            		updateEmptyState(0);
            	}
                
                queryInProgress = false;
            }
        }
    }
    
    private void startQuery()
    {
    	queryInProgress = true;
        // Cancels any pending query with the same token so that only the newest result reaches
        // onQueryComplete.
        queryHandler.cancelOperation(8001);
        queryHandler.startQuery(8001, null, AppListField.AppList.APPLIST_CONTENT_URI, null, null, null,
                "black_list DESC, priority DESC, app_name ASC");
    }
    
	private void updateEmptyState(int count)
	{
		if (count > 0)
		{
			emptyText.setVisibility(View.GONE);
		}
		else
		{
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onGroupEvent(int groupPosition, int eventId, Object v) {
		FlkLogger.logTrace("groupPosition => " + groupPosition);	
		FlkLogger.logTrace("eventID => " + eventId);		
		
		switch (eventId) {
		case 101:
			// The cursor is positioned on the tapped row before its stored package and app names
			// are decrypted.
			Cursor cursor = getCursorAt(groupPosition);
			packageName = null;
			
			packageName = HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name")));
			appName = null;
			appName = HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("app_name")));		
			
			FlkLogger.logTrace("packagename => " + packageName);
			
			// The dialog opens only when the decrypted package name is non-empty.
			if (packageName != null && packageName.length() > 0)
			{			
	            showMessageDialog(2001, null);
			}
			
			break;
		case 102:		
			Cursor cursor1 = getCursorAt(groupPosition);
			packageName = null;
			packageName = HexAesCipher.decrypt(cursor1.getString(cursor1.getColumnIndex("package_name")));
				
			FlkLogger.logTrace("packagename => " + packageName);
			
			if (packageName != null && packageName.length() > 0)
			{			            
				// Request code 9997 lets onActivityResult recognise the return from the uninstall
				// screen.
				Intent intent = new Intent("android.intent.action.DELETE");
				intent.setData(Uri.fromParts("package", packageName, null));
				startActivityForResult(intent, 9997);
			}
			
			break;
		}
		
		return false;
	}

    /**
     * Moves the shared cursor to the row and returns it; an empty cursor is returned unmoved, and
     * null is returned when the adapter has no cursor.
     */
    private static Cursor getCursorAt(int position)
    {
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToPosition(position);
        }
        return cursor;
    }		

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FlkLogger.logTrace("requestCode => " + requestCode);	
		FlkLogger.logTrace("resultCode => " + resultCode);			
		
		// Only an OK result for request 9997 triggers a refresh; any other result leaves the list
		// as it is.
		if(resultCode == RESULT_OK){
			
			if(requestCode == 9997){
				// Refresh data
				AppListManager.refreshAppList(packageManager, contentResolver);
				uiHandler.sendEmptyMessageDelayed(9999, 100);			
			}
		}
	}	
	
	private void showMessageDialog(int dialogId, String args)
	{
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        
        // Any previous dialog is closed and dropped first, so at most one is tracked at a time;
        // only id 2001 builds a new one.
        dialog = null;

		// Create dialog.        
        if (dialogId == 2001)
        {
            MessageDialog.Builder builder;

            if(highDensity){
    			builder = new MessageDialog.Builder(AppListActivity2.this, true);	
    		}else{
    			builder = new MessageDialog.Builder(AppListActivity2.this, false);
    		}     
            
            builder.setTitle(R.string.dialog_tilte_noti);
            builder.setMessage(R.string.dialog_insert);
            
            // The positive button carries the cancel label and only closes the dialog; the confirm
            // action is on the negative button.
            builder.setPositiveButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    AppListActivity2.this.dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {          
                    
                	AppListActivity2.this.dialog.dismiss();
                	// Records the row saved by event 101 with type 3, then rebuilds the app list
                	// and requeries it after 100 ms.
                	AppListManager.insertSpamcopEntry(contentResolver, 3, packageName, appName);
                	
                    // refresh data.
                	AppListManager.refreshAppList(packageManager, contentResolver);
                    uiHandler.sendEmptyMessageDelayed(9999, 100);
                }
            });
            
            dialog = builder.create();
            
        }
		
		try
		{
			// Any exception from show is only logged, so a failed display does not crash the
			// activity.
			dialog.show();
		}
		catch(Exception e)
		{
			FlkLogger.logTrace("Exception=>"+e);
		}
		
	}
    
}
