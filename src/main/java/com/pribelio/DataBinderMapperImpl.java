/*
 * Maps layout resource ids and view tags to the data-binding classes of seven layouts, for use by
 * the data binding library. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a
 * local constant, and getDataBinder then checks the root view's tag before building the matching
 * binding. getLayoutId does the reverse trip from tag to layout id, and convertBrIdToString names
 * binding variable ids. Ids this class does not know give null or 0, so the mappers returned by
 * collectDependencies can be asked instead.
 */
package com.pribelio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribelio.databinding.ActivityClipBindingImpl;
import com.pribelio.databinding.ActivityConverterBindingImpl;
import com.pribelio.databinding.ActivityMainBindingImpl;
import com.pribelio.databinding.ActivityPlayBindingImpl;
import com.pribelio.databinding.ActivityVideoBindingImpl;
import com.pribelio.databinding.DialogClipBindingImpl;
import com.pribelio.databinding.DialogPermissionBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants run from 1 to 7 and are all positive, because a lookup miss in the
   * SparseIntArray below returns 0, and callers rely on that 0 to mean "not one of ours".
   */
  private static final int LAYOUT_ACTIVITYCLIP = 1;

  private static final int LAYOUT_ACTIVITYCONVERTER = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYPLAY = 4;

  private static final int LAYOUT_ACTIVITYVIDEO = 5;

  private static final int LAYOUT_DIALOGCLIP = 6;

  private static final int LAYOUT_DIALOGPERMISSION = 7;

  /**
   * Keyed by resource id, with a local constant as the value. An initial capacity of 7 fits the
   * seven puts in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    // Each put pairs one resource id with one local constant. A layout left out here falls to the
    // null return in both getDataBinder overloads.
    INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.activity_clip, LAYOUT_ACTIVITYCLIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.activity_converter, LAYOUT_ACTIVITYCONVERTER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.activity_play, LAYOUT_ACTIVITYPLAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.activity_video, LAYOUT_ACTIVITYVIDEO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.dialog_clip, LAYOUT_DIALOGCLIP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(media.video.editor.R.layout.dialog_permission, LAYOUT_DIALOGPERMISSION);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The value is 0 for any id missing from the table. For example, an unknown id skips the whole
    // block and yields null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Views inflated for these layouts are expected to carry a string tag, so a missing tag is
      // treated as an error rather than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the "_0" tag of its own layout. For example, id activity_clip maps
      // to 1, and the case for 1 builds ActivityClipBindingImpl only when the tag is
      // "layout/activity_clip_0". Any other tag throws IllegalArgumentException instead of
      // returning null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLIP: {
          if ("layout/activity_clip_0".equals(tag)) {
            return new ActivityClipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clip is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONVERTER: {
          if ("layout/activity_converter_0".equals(tag)) {
            return new ActivityConverterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_converter is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPLAY: {
          if ("layout/activity_play_0".equals(tag)) {
            return new ActivityPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_play is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEO: {
          if ("layout/activity_video_0".equals(tag)) {
            return new ActivityVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCLIP: {
          if ("layout/dialog_clip_0".equals(tag)) {
            return new DialogClipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_clip is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSION: {
          if ("layout/dialog_permission_0".equals(tag)) {
            return new DialogPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
        }
      }
    }
    // Reached for ids not in INTERNAL_LAYOUT_ID_LOOKUP, so the data binding library can try other
    // mappers.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is only read when at
    // least one view exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // For known layouts only the first view's tag is checked for null. Every path after that
    // returns null, whether or not the id is known.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // A null tag returns 0, the same result as an unknown tag, so callers treat both as "no
    // layout".
    if (tag == null) {
      return 0;
    }
    // For example, "layout/dialog_clip_0" gives R.layout.dialog_clip. Unboxing is guarded because
    // HashMap.get returns null on a miss.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 2, so unknown ids come back as null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Holds one entry, the base adapters mapper, whose bindings are consulted alongside this
    // class's own.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Binding variable ids 0, 1 and 2 map to "_all", "activity" and "dialog". The capacity of 3
     * matches the three puts.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "activity");
      sKeys.put(2, "dialog");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * The keys are the same "_0" tag strings that getDataBinder checks. The value is the resource
     * id also used as a key in INTERNAL_LAYOUT_ID_LOOKUP.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      sKeys.put("layout/activity_clip_0", media.video.editor.R.layout.activity_clip);
      sKeys.put("layout/activity_converter_0", media.video.editor.R.layout.activity_converter);
      sKeys.put("layout/activity_main_0", media.video.editor.R.layout.activity_main);
      sKeys.put("layout/activity_play_0", media.video.editor.R.layout.activity_play);
      sKeys.put("layout/activity_video_0", media.video.editor.R.layout.activity_video);
      sKeys.put("layout/dialog_clip_0", media.video.editor.R.layout.dialog_clip);
      sKeys.put("layout/dialog_permission_0", media.video.editor.R.layout.dialog_permission);
    }
  }
}
