/*
 * Builds a string of HTML text piece by piece, wrapping a piece in a font color tag when the given
 * color matches the expected pattern.
 */
package com.priralio.blocksmishing.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 색이 있는 문자열을 만들기 위한 String 조작용 클래스 
public class HtmlBuilder 
{
    private StringBuilder html = new StringBuilder() ;
    
    public HtmlBuilder() {}
    
    public void append(String str, String color)
    {
        // Only a # followed by exactly six characters matches, so "#FF0000" wraps str in a font
        // tag while "red" or "#F00" appends str with no color.
        Pattern p = Pattern.compile("^#[0-9,A-F,a-f]{6}$") ;
        Matcher m = p.matcher(color) ;
        if ( m.find())
        {
            append("<font color=\"" + color + "\">" + str + "</font>") ;
        }
        else
        {
            html.append(str) ;
        }
    }
    
    public void append(String str)
    {
        html.append(str) ;
    }
    
    @Override
    public String toString()
    {
        return html.toString() ;   
    }
}
