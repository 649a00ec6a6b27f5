package com.priralio.blocksmishing.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

/**
 * UplusLVGroupLayout 으로 item을 표시하는 CursorAdapter.
 * 사용방법.
 * 1. constructor
 * 2. setLayoutRes, setView, setMode, setNotifyCallback 설정
 * 3. changeCursor
 *
 * @see UplusLVGroupLayout, UplusLVGroupLayout.Listener
 */
abstract public class GroupCursorAdapter extends CursorAdapter implements AbsListView.RecyclerListener, UplusLVGroupLayout.Listener {


    /**
     * Declared here but not read by this class.
     */
    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    // mode
    public static final int NORMAL_MODE = 0;    // 일반모드.
    public static final int CHECK_MODE = 1;     // 체크모드.

    /**
     * mode는 체크모드와 일반모드 2가지가 존재한다.
     */
    private int mode = NORMAL_MODE;

    /**
     * item layout resource, setLayoutRes에서 설정함
     */
    private int layoutRes;

    private Context context;

    /**
     * @see #setNotifyCallback
     */
    private Listener notifyListener;

    protected LayoutInflater inflater;

    /**
     * uplusListView,  setView를 통해 설정되며, item view가 재사용될 때
     * animation을 제거하기 위해 필요함.
     */
    protected UplusListView listView;

    public interface Listener {
        /**
         * 표준 callback
         *
         * @param cursorPos touch일어난 item에 대한 position
         * @param event event type,  longtouch, touch, checkbox action...
         * @param value event에 함께 전달되는 값
         * @return onGroupEvent의 결과로 그대로 반환됨
         */
        public boolean onGroupEvent(int cursorPos, int event, Object value);
    }

    /**
     * @see #setView(UplusListView) 의 interface 참조.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        // Recycled rows might otherwise keep running an animation when they are shown for another
        // position.
        view.clearAnimation();  // clear animation
    }

    public GroupCursorAdapter(Context context) {
        // The cursor starts as null and is set later through changeCursor.
        super(context, null, true);
        init(context);
    }

    public GroupCursorAdapter(Context context, boolean autoRequery) {
        super(context, null, autoRequery);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mode = NORMAL_MODE;
    }

    /**
     * item layout resource를 설정한다.
     *
     * @param rsc layout resource id
     */
    protected void setLayoutRes(int rsc) {
        layoutRes = rsc;
    }

    /**
     * set listView
     *
     * @param listView 이 adapter를 사용하는 list view
     */
    public void setView(UplusListView listView) {
        this.listView = listView;
        // The adapter registers itself so onMovedToScrapHeap runs for views this list recycles.
        this.listView.setRecyclerListener(this);
    }

    /**
     * set notifyCallback
     * group layout에서 event가 발생하면 call됨
     *
     * @param listener {@link Listener}
     */
    public void setNotifyCallback(Listener listener) {
        this.notifyListener = listener;
    }

    /**
     * call from group Layout
     *
     * @return listener가 없으면 true, 있으면 listener의 결과
     */
    @Override
    public boolean onGroupEvent(UplusLVGroupLayout view, int event, Object value) {
        // With no view the event is reported for position 0.
        int cursorPos = 0;
        if (view != null) {
            cursorPos = view.getCursorPosition();
        }

        // Without a callback every event reports true.
        if (null == notifyListener) {
            return true;
        }
        return notifyListener.onGroupEvent(cursorPos, event, value);
    }

    /**
     * collapse group, 기본 구현 없음.
     */
    public void collapse() {
    }

    /**
     * all cursor clear
     */
    public void clearAll() {
        // Calls the base class directly, so an override of changeCursor in a subclass does not run
        // here.
        super.changeCursor(null);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public boolean isCheckMode() {
        return (this.mode == CHECK_MODE);
    }

    /**
     * cursor를 pos로 이동한 뒤 UplusLVGroupLayout 으로 item view를 만든다.
     *
     * @param pos         Position of the item whose data we want within the adapter's data set.
     * @param view        The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     * @param parentGroup            The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int pos, View view, ViewGroup parentGroup) {
        final Cursor cursor = getCursor();

        // 1.request position
        if (cursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Binding reads the cursor's current row, so the cursor must sit on pos before bindView.
        if (!cursor.moveToPosition(pos)) {
            throw new IllegalStateException("couldn't move cursor to position " + pos);
        }

        // 2.create new if null
        if (view == null) {
            // layoutRes must be set through setLayoutRes before the first getView, and its root
            // must be a UplusLVGroupLayout or the cast below throws.
            view = newView(layoutRes, parentGroup);
        }
        UplusLVGroupLayout groupLayout = (UplusLVGroupLayout) view;
        // Position and listener are reset on every bind, because a reused view still carries the
        // previous row's values.
        groupLayout.setCursorPosition(pos);
        groupLayout.setListener(this);

        //3. fill data.
        bindView(view, context, cursor);
        return view;
    }


    /**
     * layout inflation and,
     * initialize
     *
     * @param aLayoutRes layout resource id
     * @return 생성된 view
     */
    protected View newView(int aLayoutRes, ViewGroup parent) {
        View retView = inflater.inflate(aLayoutRes, parent, false);
        onCreatedView(retView);

        return retView;
    }


    /**
     * abstract method..
     * 새롭게 create된 view class에 대한 initialize를 진행할수 있다.
     *
     * @param retView 새로 생성된 view
     */
    abstract protected void onCreatedView(View retView);

    @Override
    public long getItemId(int position) {
        // Ids are positions rather than row ids, so they do not stay stable across cursor changes.
        return position;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // getView에서 사용하지 않음
        return null;
    }
}
