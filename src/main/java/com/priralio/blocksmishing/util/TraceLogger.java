package com.priralio.blocksmishing.util;

/**
 * One of the names the code logs under; the logging itself is FlkLogger's.
 */
public class TraceLogger extends FlkLogger
{
}
