/*
 * Holds a fixed title for a list entry that always reports itself as a section header.
 */
package com.priralio.blocksmishing.util;

public class SectionHeaderItem implements ListItem{
	
	private final String title;
	
	public SectionHeaderItem(final String title){
		this.title = title;
	}
	
	public String getTitle(){
		return title;
	}
	
	@Override
	public boolean isSection(){
		return true;
	}
	
}
