/*
 * Holds a package name and its description as a pair of mutable strings.
 */
package com.priralio.blocksmishing.util;

public class PackageDescriptor
{
    private String packageName  ;
    private String description ;
    
    public PackageDescriptor()
    {
        packageName = "" ;
        description = "" ;
    }
    public PackageDescriptor(String aPackageName)
    {
        // Only the name is set here, so description stays null, whereas the no-argument
        // constructor starts both fields as empty strings.
        packageName = aPackageName ;
    }
    
    public PackageDescriptor(String aPackageName, String aDesc)
    {
        this( aPackageName ) ;
        description = aDesc ;
    }
    
    public String getPackageName()
    {
        return packageName ;
    }
    
    public String getDescription()
    {
        return description ;
    }
    
    public void setPackageName(String str)
    {
        packageName = str;
    }

    public void setDescription(String str)
    {
        description = str;
    }
}
