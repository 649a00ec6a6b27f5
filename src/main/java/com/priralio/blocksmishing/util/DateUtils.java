package com.priralio.blocksmishing.util;

/** DateTimeUtil under the name the list adapters use. */
public class DateUtils extends DateTimeUtil {
}
