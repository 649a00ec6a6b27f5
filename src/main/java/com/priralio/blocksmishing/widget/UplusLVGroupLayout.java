/*
 * A RelativeLayout used as a list row that gives itself a pressed-state background and two hooks.
 * fireEvent hands a numbered event and parameter to a registered Listener, and a ClickListener is
 * told about each click before the normal click handling runs. The layout also stores a cursor
 * position for its user to set and read, and does nothing else with it.
 */
package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.RelativeLayout;

public class UplusLVGroupLayout extends RelativeLayout
{
    /**
     * Event ids meant for fireEvent; this class never fires them itself.
     */
    public static final int EXLV_GROUP_EV_OK_CLICK = 101;
    public static final int EXLV_GROUP_EV_DEL_CLICK = 102;
    public static final int EXLV_GROUP_EV_CHECK_CLICK = 103;
    public static final int EXLV_GROUP_EV_CHECK2_CLICK = 104;
    public static final int EXLV_GROUP_EV_CHECK3_CLICK = 105;
    private Listener listener;
    private ClickListener clickListener;
    private Context context;
    private int cursorPosition;

    public UplusLVGroupLayout(Context context)
    {
        super(context);
        initContext(context);
    }
    
    public UplusLVGroupLayout(Context context, AttributeSet atts)    
    {
        super(context, atts);
        initContext(context);
    }

    private void initContext(Context context)
    {
        this.context = context;
        
        // Set default background
        initBackground(context);        
    }

    private void initBackground(Context context)
    {
        // The default background is white normally and light grey while pressed.
        setBackgroundColor(Color.rgb(255, 255, 255), Color.rgb(242, 242, 240));
    }

    public void setCursorPosition(int position)
    {
        this.cursorPosition = position;
    }
    
    public int getCursorPosition()
    {
        return cursorPosition;
    }
    
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }
    
    public boolean fireEvent(int eventId, Object eventParam)
    {
        // With no listener the event is dropped and false is returned; otherwise the listener's
        // own result is returned.
        if(listener == null) return false;
        return listener.onGroupEvent(this, eventId, eventParam);
    }
    
    public void setBackgroundColor(int backColorNormal, int backColorPressed)
    {
        setBackgroundDrawable(new ColorDrawable(backColorNormal), new ColorDrawable(backColorPressed));
    }
    
    public void setBackgroundDrawable(Drawable drawNormal, Drawable drawPressed)
    {
        StateListDrawable stateDraw = new StateListDrawable();
        // Entries are matched in order, so a disabled or selected row keeps the normal look even
        // while pressed; for example, an enabled, selected row being pressed matches the second
        // entry and stays normal.
        stateDraw.addState(new int[] {-android.R.attr.state_enabled}, drawNormal);
        stateDraw.addState(new int[] {android.R.attr.state_selected}, drawNormal);
        stateDraw.addState(new int[] {android.R.attr.state_pressed, -android.R.attr.state_selected}, drawPressed);
        stateDraw.addState(new int[] {}, drawNormal);
        setBackgroundDrawable(stateDraw);
    }
    
    public void setClickListener(ClickListener listener)
    {
        this.clickListener = listener;
    }
    
    @Override
    public boolean performClick()
    {
        // The ClickListener runs first, whether or not an OnClickListener is set.
        if(clickListener != null) clickListener.onClick();
        boolean ret = super.performClick();
        // super.performClick returns false when no OnClickListener handled the click and plays no
        // sound in that case, so the click sound is played here instead.
        if(!ret)
            playSoundEffect(SoundEffectConstants.CLICK);
        return ret;
    }
    
    public interface Listener
    {
        public boolean onGroupEvent(UplusLVGroupLayout layout, int eventId, Object eventParam);
    }

    public interface ClickListener
    {
        public void onClick();
    }
}
