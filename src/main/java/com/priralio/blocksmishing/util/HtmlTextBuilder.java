package com.priralio.blocksmishing.util;

/** HtmlBuilder under the name MessageListActivity uses. */
public class HtmlTextBuilder extends HtmlBuilder {
}
