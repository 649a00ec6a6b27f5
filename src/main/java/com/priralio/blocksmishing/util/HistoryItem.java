/*
 * Holds one unmodifiable history entry (time, text, count, detail and whether it is selected) and
 * always reports itself as an ordinary row, never a section header.
 */
package com.priralio.blocksmishing.util;

public class HistoryItem implements ListItem
{
    public final long timestamp ;
    public final String text ;
    public final int count ;
    public final String detail ;
    public final boolean checked ; // 선택 유무
    
    public HistoryItem(long timestamp, String text, int count, String detail, boolean checked)
    {
        this.timestamp = timestamp ;
        this.text = text ;
        this.count = count ;
        this.detail = detail ;
        this.checked = checked ;
    }
    
    @Override
    public boolean isSection()
    {
        return false ;
    }
}
