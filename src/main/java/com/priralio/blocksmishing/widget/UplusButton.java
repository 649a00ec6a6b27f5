/*
 * A Button whose background can be set from separate normal, pressed and disabled images, combined
 * into one StateListDrawable that switches with the button's state. Each constructor keeps the
 * Context so setBackgroundResource can load drawables by id.
 */
package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class UplusButton extends Button
{
    private Context context ;
    
    public UplusButton(Context context)
    {
        super(context);
        initContext(context);
    }
    
    public UplusButton(Context context, AttributeSet atts)    
    {
        super(context, atts);
        initContext(context);
    }

    public UplusButton(Context context, AttributeSet atts, int defStyle)    
    {
        super(context, atts, defStyle);
        initContext(context);
    }

    private void initContext(Context context)
    {
        this.context = context ;
    }

    // Note : use state name : state_pressed, state_enabled, state_focused, state_selected, state_checkable
    public void setBackgroundResource(int backIdNormal, int backIdPressed, int backIdDisabled)
    {
        // An id of zero or below means no image for that state, and null is passed on for it.
        Drawable normalDraw = (backIdNormal > 0) ? context.getResources().getDrawable(backIdNormal) : null;
        Drawable pressedDraw = (backIdPressed > 0) ? context.getResources().getDrawable(backIdPressed) : null;
        Drawable disabledDraw = (backIdDisabled > 0) ? context.getResources().getDrawable(backIdDisabled) : null;
        setBackgroundDrawable(normalDraw, pressedDraw, disabledDraw);
    }

    // Note : use state name : state_pressed, state_enabled, state_focused, state_selected, state_checkable
    public void setBackgroundDrawable(Drawable drawNormal, Drawable drawPressed, Drawable drawDisabled)
    {
        // Without a normal image the background is left unchanged, even if pressed or disabled
        // images were given.
        if(drawNormal == null) return;
        
        StateListDrawable stateDraw = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so disabled is added before
        // pressed, and the empty set, which matches any state, goes last.
        if(drawDisabled != null)
            stateDraw.addState(new int[] {-android.R.attr.state_enabled}, drawDisabled);
        if(drawPressed != null)
            stateDraw.addState(new int[] {android.R.attr.state_pressed}, drawPressed);
        else
        {
            // With no pressed image, the pressed state shows the normal image.
            stateDraw.addState(new int[] {android.R.attr.state_pressed}, drawNormal);
        }
        stateDraw.addState(new int[] {}, drawNormal);
        
        setBackgroundDrawable(stateDraw);
    }
}
