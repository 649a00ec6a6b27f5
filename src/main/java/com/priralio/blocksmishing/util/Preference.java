package com.priralio.blocksmishing.util;

/** PreferenceUtil under the name MessageListActivity uses. */
public class Preference extends PreferenceUtil {
}
