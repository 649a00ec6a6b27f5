/*
 * A ListView with a transparent selector, no fading edge and no scrolling cache, which gives
 * special click handling to a GroupCursorAdapter. When such an adapter is set, the list keeps it
 * and calls its setView with itself. While the adapter's isCheckMode reports true, item clicks go
 * to the row view's performClick instead of the list's own item click handling.
 */
package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UplusListView extends ListView
{
    private GroupCursorAdapter checkAdapter;

    public UplusListView(Context context)
    {
        super(context);
        initListView(context);
    }

    public UplusListView(Context context, AttributeSet atts)
    {
        super(context, atts);
        initListView(context);
    }
    
    public UplusListView(Context context, AttributeSet atts, int defStyle)
    {
        super(context, atts, defStyle);
        initListView(context);
    }
    
    private void initListView(Context context)
    {
        setSelector(new ColorDrawable(0x00000000));
        setFadingEdgeLength(0);
        setScrollingCacheEnabled(false);
    }
    
    public void clearAll()
    {
        // Dropping the adapter reference turns off the check-mode routing in performItemClick; the
        // adapter held by ListView itself is not changed.
        checkAdapter = null;
        setBackgroundDrawable(null);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if(adapter instanceof GroupCursorAdapter)
        {
            checkAdapter = (GroupCursorAdapter)adapter;
            checkAdapter.setView(this);
        }
        super.setAdapter(adapter);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        
        // Redraw the list items when the window regains focus
        if( hasFocus == true )
        {
            // invalidateViews redraws every visible row when the window gets focus back.
            invalidateViews();
        }
    }


    @Override
    public boolean performItemClick(View view, int position, long id)
    {
        if(checkAdapter != null && checkAdapter.isCheckMode())
        {
            if(view.isEnabled())
                view.performClick();
            // true is returned even for a disabled row, so in check mode the list's
            // OnItemClickListener is never called.
            return true;
        }
        return super.performItemClick(view, position, id);
    }
}
