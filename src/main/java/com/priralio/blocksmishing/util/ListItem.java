/*
 * Lets list entries say whether they are section headers rather than ordinary rows.
 */
package com.priralio.blocksmishing.util;

public interface ListItem
{
    boolean isSection() ;
}
