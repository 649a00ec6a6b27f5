/*
 * Binds app-list cursor rows to item views that show each app's icon and name and carry a delete
 * button. Package and app names are stored encrypted and are decrypted in bindView, and the icon
 * is looked up through the package manager. onCreatedView caches the child views in a holder tag,
 * and it wires the delete button so a tap fires event 102 through the row's group layout.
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

public class AppListAdapter2 extends GroupCursorAdapter
{
	/**
	 * Defaults to true for the two constructors that take no density flag.
	 */
	private boolean highDensity = true;
	
    public AppListAdapter2(Context context)
    {
        super(context);
        init();
    }
    
    public AppListAdapter2(Context context, boolean auto)
    {
        super(context, auto);
        init();
    }
    
    public AppListAdapter2(Context context, boolean auto, boolean hd)
    {
        super(context, auto);
        highDensity = hd;
        init();
    }
    
    public void init()
    {
    	// Either value of the flag selects the same item layout.
    	if(highDensity){
    		setLayoutRes(R.layout.applist2_item_320);
    	}else{
    		setLayoutRes(R.layout.applist2_item_320);
    	}
        
    }

	@Override
	protected void onCreatedView(View view) {
		UplusLVGroupLayout layout = (UplusLVGroupLayout)view;
		ViewHolder holder = new ViewHolder();
		
		// The holder is stored as the view's tag so that bindView can reuse the cached children
		// without looking them up again.
		layout.setTag(holder);

		holder.iconView	= (ImageView)layout.findViewById(R.id.appicon);
		holder.nameView = (TextView)layout.findViewById(R.id.name);
		
		holder.deleteButton = (UplusButton)layout.findViewById(R.id.btn_delete);
		holder.deleteButton.setOnClickListener(new ButtonClickListener(layout, 102));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		UplusLVGroupLayout layout = (UplusLVGroupLayout)view;
		ViewHolder holder = (ViewHolder)layout.getTag();
        layout.clearAnimation();
        
        try{
        	// If the decrypted package is no longer installed, getApplicationIcon throws, and the
        	// name line is then skipped as well, so the row keeps whatever values it showed
        	// before.
        	holder.iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("package_name")))));
        	holder.nameView.setText(HexAesCipher.decrypt(cursor.getString(cursor.getColumnIndex("app_name"))));
        }catch (PackageManager.NameNotFoundException e){
        	e.printStackTrace();
        }

	}
	
    public class ViewHolder
    {
    	ImageView iconView;
    	TextView nameView;
    	UplusButton deleteButton;
    	
    }    
    	
    /**
     * The value stored as eventId is passed to fireEvent; it is not a row index.
     */
    protected class ButtonClickListener implements View.OnClickListener {    
    	/**
    	 * The row layout whose fireEvent reports the tap.
    	 */
    	private UplusLVGroupLayout layout = null;
    	private int eventId = 0;
        public ButtonClickListener(UplusLVGroupLayout l, int p) 
        {
        	layout = l;
        	eventId = p;
        }

        @Override
        public void onClick(View v) {
            layout.fireEvent(eventId, true);
        }
    }  
    
}
