/*
 * Connects layout resources and root-view tags to generated binding classes for the data binding
 * runtime. A static table turns the one registered layout resource into a small local id.
 * getDataBinder switches on that id, checks the root view's tag and builds ActivityMyLgIdBinding.
 * getLayoutId goes the other way, from tag string to resource id, and convertBrIdToString names
 * binding variables; both return 0 or null for unknown keys. collectDependencies lists the
 * base-adapters mapper as its single dependency.
 */
package com.wellevel.mylgid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wellevel.mylgid.databinding.ActivityMyLgIdBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for a missing key, so 0 means "not a layout of this mapper";
   * local ids therefore start at 1.
   */
  private static final SparseIntArray layoutIdsByTag = new SparseIntArray(1);

  private static final int ACTIVITY_MYLGID_LAYOUT_ID = 1;

  static {
    layoutIdsByTag.put(
        R.layout.activity_mylgid, ACTIVITY_MYLGID_LAYOUT_ID);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIdsByTag.get(layoutId);
    // An unregistered layoutId reads as 0 here and falls through to the final null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  ACTIVITY_MYLGID_LAYOUT_ID: {
          // Only the "_0" tag variant is accepted; any other non-null tag for this layout throws
          // instead of returning null.
          if("layout/activity_mylgid_0".equals(tag)) {
            return new ActivityMyLgIdBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mylgid is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdsByTag.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Only id 0 is mapped; any other id returns null from SparseArray.get.
      sKeys.put(0, "_all");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_mylgid_0", com.wellevel.mylgid.R.layout.activity_mylgid);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
