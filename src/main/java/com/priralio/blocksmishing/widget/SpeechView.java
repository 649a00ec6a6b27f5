/*
 * Shows a title above a dialogue text in a vertical LinearLayout, with the dialogue shown or
 * hidden by an expanded flag at construction and by setExpanded afterwards.
 */
package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpeechView extends LinearLayout
{
    private TextView titleView, dialogueView;

    public SpeechView( Context context , String title, String dialogue, boolean expanded )
    {
        super( context ) ;
        this.setOrientation( LinearLayout.VERTICAL ) ;
        titleView = new TextView( context ) ;
        titleView.setText( title ) ;
        addView( titleView , new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) ) ;
        dialogueView = new TextView( context ) ;
        dialogueView.setText( dialogue ) ;
        addView( dialogueView, new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ) ) ;
        // GONE rather than INVISIBLE removes the dialogue from layout, so a collapsed view is only
        // as tall as its title.
        dialogueView.setVisibility( expanded ? View.VISIBLE : View.GONE ) ;
    }
    
    public void setTitle( String title )
    {
        titleView.setText( title ) ;
    }
    
    public void setDialogue( String dialogue )
    {
        dialogueView.setText( dialogue ) ;
    }
    
    public void setExpanded( boolean expanded )
    {
        dialogueView.setVisibility( expanded ? View.VISIBLE : View.GONE ) ;
    }
}
