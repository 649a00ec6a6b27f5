package com.priralio.blocksmishing.widget;

/** Holds the row-event listener under the name MessageListActivity implements. */
public class GroupEventNotifier {
    public interface Listener extends GroupCursorAdapter.Listener {
    }
}
