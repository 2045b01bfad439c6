/*
 * Resolves the data-binding layouts in this package's R.layout to their binding classes and back
 * again. A layout resource id goes through layoutIdToCode to a code from 1 to 37. getDataBinder
 * switches on that code, checks the root view's tag against the layout's expected string, and
 * builds the matching binding object. getLayoutId runs the other way, from such a tag string to
 * the layout id, through LayoutIdMap. convertBrIdToString turns a bindable variable id into its
 * name through BrIdMap. The two layout tables and the switch must list the same layouts, and
 * collectDependencies hands back three further mappers from other packages.
 */
package com.calvelin.xcamera;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.calvelin.xcamera.databinding.ActivityContainFragmentBindingImpl;
import com.calvelin.xcamera.databinding.ActivityMainBindingImpl;
import com.calvelin.xcamera.databinding.ActivitySplashBindingImpl;
import com.calvelin.xcamera.databinding.BottomFragmentFilterBindingImpl;
import com.calvelin.xcamera.databinding.BottomFragmentLocationBindingImpl;
import com.calvelin.xcamera.databinding.BottomFragmentWatermarkBindingImpl;
import com.calvelin.xcamera.databinding.DialogShareBindingImpl;
import com.calvelin.xcamera.databinding.EmptyViewBindingImpl;
import com.calvelin.xcamera.databinding.FragmentAboutUsBindingImpl;
import com.calvelin.xcamera.databinding.FragmentBuildingEditBindingImpl;
import com.calvelin.xcamera.databinding.FragmentLocalPicPreviewBindingImpl;
import com.calvelin.xcamera.databinding.FragmentPermissionBindingImpl;
import com.calvelin.xcamera.databinding.FragmentPicturePreviewBindingImpl;
import com.calvelin.xcamera.databinding.FragmentSettingBindingImpl;
import com.calvelin.xcamera.databinding.FragmentWaterMarkClassificationBindingImpl;
import com.calvelin.xcamera.databinding.FragmentWebViewBindingImpl;
import com.calvelin.xcamera.databinding.FragmentWelcomeBindingImpl;
import com.calvelin.xcamera.databinding.ItemBuildingBindingImpl;
import com.calvelin.xcamera.databinding.ItemFilterBindingImpl;
import com.calvelin.xcamera.databinding.ItemLocationBindingImpl;
import com.calvelin.xcamera.databinding.ItemPicPreviewBindingImpl;
import com.calvelin.xcamera.databinding.ItemWaterMarkBindingImpl;
import com.calvelin.xcamera.databinding.LayoutLocationGuideBindingImpl;
import com.calvelin.xcamera.databinding.LayoutPreviewMainBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkBabyBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkBigTimeBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkCheckInBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkContainerBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkFulllBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkGeneralBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkLocationlBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkProjectBindingImpl;
import com.calvelin.xcamera.databinding.LayoutWatermarkTimeBindingImpl;
import com.calvelin.xcamera.databinding.TabWatermarkBabyBindingImpl;
import com.calvelin.xcamera.databinding.TabWatermarkRecordBindingImpl;
import com.calvelin.xcamera.databinding.TabWatermarkWorkBindingImpl;
import com.calvelin.xcamera.databinding.WelcomeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For a layout id missing from its tables, getDataBinder gives null and getLayoutId gives 0.
 * collectDependencies lists the mappers that can be asked instead.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each R.layout id to its case number in getDataBinder's switch, and the capacity of 37
     * fits all 37 puts below. SparseIntArray.get yields 0 for a missing key, and no code stored
     * here is 0, so 0 can only mean the layout is not one of these.
     */
    private static final SparseIntArray layoutIdToCode = new SparseIntArray(37);

    static {
        // Codes start at 1 and follow the alphabetical order of the layout names. Each code must
        // equal the case that builds the same layout's binding: item_filter is 19 here, and case
        // 19 builds ItemFilterBindingImpl. A new layout needs a code here, a case, a key in
        // LayoutIdMap and larger capacities.
        layoutIdToCode.put(R.layout.activity_contain_fragment, 1);
        layoutIdToCode.put(R.layout.activity_main, 2);
        layoutIdToCode.put(R.layout.activity_splash, 3);
        layoutIdToCode.put(R.layout.bottom_fragment_filter, 4);
        layoutIdToCode.put(R.layout.bottom_fragment_location, 5);
        layoutIdToCode.put(R.layout.bottom_fragment_watermark, 6);
        layoutIdToCode.put(R.layout.dialog_share, 7);
        layoutIdToCode.put(R.layout.empty_view, 8);
        layoutIdToCode.put(R.layout.fragment_about_us, 9);
        layoutIdToCode.put(R.layout.fragment_building_edit, 10);
        layoutIdToCode.put(R.layout.fragment_local_pic_preview, 11);
        layoutIdToCode.put(R.layout.fragment_permission, 12);
        layoutIdToCode.put(R.layout.fragment_picture_preview, 13);
        layoutIdToCode.put(R.layout.fragment_setting, 14);
        layoutIdToCode.put(R.layout.fragment_water_mark_classification, 15);
        layoutIdToCode.put(R.layout.fragment_web_view, 16);
        layoutIdToCode.put(R.layout.fragment_welcome, 17);
        layoutIdToCode.put(R.layout.item_building, 18);
        layoutIdToCode.put(R.layout.item_filter, 19);
        layoutIdToCode.put(R.layout.item_location, 20);
        layoutIdToCode.put(R.layout.item_pic_preview, 21);
        layoutIdToCode.put(R.layout.item_water_mark, 22);
        layoutIdToCode.put(R.layout.layout_location_guide, 23);
        layoutIdToCode.put(R.layout.layout_preview_main, 24);
        layoutIdToCode.put(R.layout.layout_watermark_baby, 25);
        layoutIdToCode.put(R.layout.layout_watermark_big_time, 26);
        layoutIdToCode.put(R.layout.layout_watermark_check_in, 27);
        layoutIdToCode.put(R.layout.layout_watermark_container, 28);
        layoutIdToCode.put(R.layout.layout_watermark_fulll, 29);
        layoutIdToCode.put(R.layout.layout_watermark_general, 30);
        layoutIdToCode.put(R.layout.layout_watermark_locationl, 31);
        layoutIdToCode.put(R.layout.layout_watermark_project, 32);
        layoutIdToCode.put(R.layout.layout_watermark_time, 33);
        layoutIdToCode.put(R.layout.tab_watermark_baby, 34);
        layoutIdToCode.put(R.layout.tab_watermark_record, 35);
        layoutIdToCode.put(R.layout.tab_watermark_work, 36);
        // Code 37 is the highest stored, and every number from 1 to 37 is used exactly once, so
        // the switch has no gaps.
        layoutIdToCode.put(R.layout.welcome, 37);
    }

    /**
     * Builds the binding for a single root view. A layout id not in layoutIdToCode returns null at
     * once, without reading the tag. A known layout whose root is untagged throws
     * RuntimeException. A tag that is not exactly the expected string throws
     * IllegalArgumentException. Example: R.layout.dialog_share gives code 7, and a root tagged
     * "layout/dialog_share_0" yields a new DialogShareBindingImpl(mapper, view).
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
        // Holds the switch code, not a layout id, and is 0 for a layout this mapper does not hold.
        int localizedLayoutId = layoutIdToCode.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is read only after the layout is known to be one of these, so views of other
            // layouts are never required to carry a tag here.
            Object tag = view.getTag();
            if (tag != null) {
                // layoutIdToCode holds only codes 1 to 37, and each has a case that either returns
                // or throws. So every positive code ends inside its case, and none reaches the
                // return after the switch.
                switch (localizedLayoutId) {
                    case 1:
                        // The literal is on the left, so a tag that is not a String, or a String
                        // for another layout or another suffix, simply fails the test instead of
                        // throwing a ClassCastException.
                        if ("layout/activity_contain_fragment_0".equals(tag)) {
                            return new ActivityContainFragmentBindingImpl(mapper, view);
                        }
                        // Reached when the root view carries some tag other than this layout's own
                        // string. The message names the layout and echoes the tag that was
                        // received.
                        throw new IllegalArgumentException("The tag for activity_contain_fragment is invalid. Received: " + tag);
                    case 2:
                        if ("layout/activity_main_0".equals(tag)) {
                            return new ActivityMainBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                    case 3:
                        if ("layout/activity_splash_0".equals(tag)) {
                            return new ActivitySplashBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
                    case 4:
                        if ("layout/bottom_fragment_filter_0".equals(tag)) {
                            return new BottomFragmentFilterBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for bottom_fragment_filter is invalid. Received: " + tag);
                    case 5:
                        if ("layout/bottom_fragment_location_0".equals(tag)) {
                            return new BottomFragmentLocationBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for bottom_fragment_location is invalid. Received: " + tag);
                    case 6:
                        if ("layout/bottom_fragment_watermark_0".equals(tag)) {
                            return new BottomFragmentWatermarkBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for bottom_fragment_watermark is invalid. Received: " + tag);
                    case 7:
                        if ("layout/dialog_share_0".equals(tag)) {
                            return new DialogShareBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for dialog_share is invalid. Received: " + tag);
                    case 8:
                        if ("layout/empty_view_0".equals(tag)) {
                            return new EmptyViewBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for empty_view is invalid. Received: " + tag);
                    case 9:
                        if ("layout/fragment_about_us_0".equals(tag)) {
                            return new FragmentAboutUsBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
                    // Same pattern as every case: the tag string, the layout name in the message
                    // and the binding class must all name the same layout, here
                    // fragment_building_edit.
                    case 10:
                        if ("layout/fragment_building_edit_0".equals(tag)) {
                            return new FragmentBuildingEditBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_building_edit is invalid. Received: " + tag);
                    case 11:
                        if ("layout/fragment_local_pic_preview_0".equals(tag)) {
                            return new FragmentLocalPicPreviewBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_local_pic_preview is invalid. Received: " + tag);
                    case 12:
                        if ("layout/fragment_permission_0".equals(tag)) {
                            return new FragmentPermissionBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_permission is invalid. Received: " + tag);
                    case 13:
                        if ("layout/fragment_picture_preview_0".equals(tag)) {
                            return new FragmentPicturePreviewBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_picture_preview is invalid. Received: " + tag);
                    case 14:
                        if ("layout/fragment_setting_0".equals(tag)) {
                            return new FragmentSettingBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
                    case 15:
                        if ("layout/fragment_water_mark_classification_0".equals(tag)) {
                            return new FragmentWaterMarkClassificationBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_water_mark_classification is invalid. Received: " + tag);
                    case 16:
                        if ("layout/fragment_web_view_0".equals(tag)) {
                            return new FragmentWebViewBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_web_view is invalid. Received: " + tag);
                    case 17:
                        if ("layout/fragment_welcome_0".equals(tag)) {
                            return new FragmentWelcomeBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_welcome is invalid. Received: " + tag);
                    case 18:
                        if ("layout/item_building_0".equals(tag)) {
                            return new ItemBuildingBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for item_building is invalid. Received: " + tag);
                    case 19:
                        if ("layout/item_filter_0".equals(tag)) {
                            return new ItemFilterBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for item_filter is invalid. Received: " + tag);
                    case 20:
                        if ("layout/item_location_0".equals(tag)) {
                            return new ItemLocationBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for item_location is invalid. Received: " + tag);
                    case 21:
                        if ("layout/item_pic_preview_0".equals(tag)) {
                            return new ItemPicPreviewBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for item_pic_preview is invalid. Received: " + tag);
                    case 22:
                        if ("layout/item_water_mark_0".equals(tag)) {
                            return new ItemWaterMarkBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for item_water_mark is invalid. Received: " + tag);
                    case 23:
                        if ("layout/layout_location_guide_0".equals(tag)) {
                            return new LayoutLocationGuideBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_location_guide is invalid. Received: " + tag);
                    case 24:
                        if ("layout/layout_preview_main_0".equals(tag)) {
                            return new LayoutPreviewMainBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_preview_main is invalid. Received: " + tag);
                    case 25:
                        if ("layout/layout_watermark_baby_0".equals(tag)) {
                            return new LayoutWatermarkBabyBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_baby is invalid. Received: " + tag);
                    case 26:
                        if ("layout/layout_watermark_big_time_0".equals(tag)) {
                            return new LayoutWatermarkBigTimeBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_big_time is invalid. Received: " + tag);
                    case 27:
                        if ("layout/layout_watermark_check_in_0".equals(tag)) {
                            return new LayoutWatermarkCheckInBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_check_in is invalid. Received: " + tag);
                    case 28:
                        if ("layout/layout_watermark_container_0".equals(tag)) {
                            return new LayoutWatermarkContainerBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_container is invalid. Received: " + tag);
                    // The string compared here must match its LayoutIdMap key letter for letter,
                    // layout_watermark_fulll included, or getLayoutId and getDataBinder would
                    // disagree about the same view.
                    case 29:
                        if ("layout/layout_watermark_fulll_0".equals(tag)) {
                            return new LayoutWatermarkFulllBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_fulll is invalid. Received: " + tag);
                    case 30:
                        if ("layout/layout_watermark_general_0".equals(tag)) {
                            return new LayoutWatermarkGeneralBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_general is invalid. Received: " + tag);
                    case 31:
                        if ("layout/layout_watermark_locationl_0".equals(tag)) {
                            return new LayoutWatermarkLocationlBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_locationl is invalid. Received: " + tag);
                    case 32:
                        if ("layout/layout_watermark_project_0".equals(tag)) {
                            return new LayoutWatermarkProjectBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_project is invalid. Received: " + tag);
                    case 33:
                        if ("layout/layout_watermark_time_0".equals(tag)) {
                            return new LayoutWatermarkTimeBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_watermark_time is invalid. Received: " + tag);
                    case 34:
                        if ("layout/tab_watermark_baby_0".equals(tag)) {
                            return new TabWatermarkBabyBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for tab_watermark_baby is invalid. Received: " + tag);
                    case 35:
                        if ("layout/tab_watermark_record_0".equals(tag)) {
                            return new TabWatermarkRecordBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for tab_watermark_record is invalid. Received: " + tag);
                    case 36:
                        if ("layout/tab_watermark_work_0".equals(tag)) {
                            return new TabWatermarkWorkBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for tab_watermark_work is invalid. Received: " + tag);
                    // The last case, for code 37. A layout added later would take code 38, with
                    // its own case after this one.
                    case 37:
                        if ("layout/welcome_0".equals(tag)) {
                            return new WelcomeBindingImpl(mapper, view);
                        }
                        throw new IllegalArgumentException("The tag for welcome is invalid. Received: " + tag);
                }
            } else {
                // A known layout whose root has no tag cannot be checked against its expected
                // string, so the call fails rather than build a binding.
                throw new RuntimeException("view must have a tag");
            }
        }
        // Reached only when layoutIdToCode had no entry for layoutId and its get returned 0.
        return null;
    }

    /**
     * The overload for several root views never builds a binding. It returns null for a null or
     * empty array, an unknown layout, or a first view that has a tag. It throws only when the
     * layout is known and the first view is untagged. Only views[0] is looked at. Example: two
     * views for R.layout.welcome whose first view has any tag give null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
        // The tests short-circuit from left to right, so views[0] is read only once the array is
        // known to be non-null and non-empty.
        if (views == null || views.length == 0 || layoutIdToCode.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only for a known layout whose first view has no tag, mirroring the single-view
        // error.
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Turns a root view's tag string back into its R.layout id, the inverse of the string checks
     * in getDataBinder. It gives 0 for a null tag and for any string that is not a key of
     * LayoutIdMap, such as "layout/welcome_1".
     */
    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // tmpVal is assigned inside the condition. The null test on tag runs first, so the map is
        // never queried with null, and the second test fetches and checks the entry in a single
        // lookup.
        if (tag == null || (tmpVal = LayoutIdMap.tagToLayoutId.get(tag)) == null) {
            return 0;
        }
        // tmpVal cannot be null here, so the unboxing does not throw.
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for an id not in BrIdMap, such as 14 or any negative id.
        // Callers therefore get null, not an exception, for unknown ids.
        return BrIdMap.brIdNames.get(localId);
    }

    /**
     * Returns three more mappers whose own tables cover layouts and ids this one lacks. A new list
     * with new mapper instances is built on every call, and the capacity of 3 matches the three
     * adds.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        // The mapper of the data-binding library's base adapters package.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // It is added to an ArrayList of DataBinderMapper, so this class must extend
        // DataBinderMapper for the line to compile.
        result.add(new xhey.com.common.AppViewModel());
        result.add(new xhey.com.photoview.DataBinderMapperImpl());
        return result;
    }

    /**
     * Kept in a nested class so that, by Java's class-initialisation rule, its table is filled
     * only when convertBrIdToString first touches it, not when the outer class loads.
     */
    private static class BrIdMap {
        /**
         * The capacity of 15 leaves one spare slot over the 14 ids, 0 to 13, put below.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(15);

        static {
            // Id 0 is "_all", and the other names follow from 1 in the order listed. Ids run from
            // 0 to 13 without gaps, so a new name would take 14.
            brIdNames.put(0, "_all");
            brIdNames.put(1, "presenter");
            brIdNames.put(2, "viewModel");
            brIdNames.put(3, "select");
            brIdNames.put(4, "manager");
            brIdNames.put(5, "editable");
            brIdNames.put(6, "intermediatePresenter");
            brIdNames.put(7, "type");
            brIdNames.put(8, "resId");
            brIdNames.put(9, "mainViewModel");
            brIdNames.put(10, "name");
            brIdNames.put(11, "id");
            brIdNames.put(12, "mainPresenter");
            brIdNames.put(13, "intermediateViewModel");
        }
    }

    /**
     * The tag-to-layout table for getLayoutId. It is loaded lazily on first use, by the same rule
     * as BrIdMap, and its keys are exactly the strings getDataBinder compares against.
     */
    private static class LayoutIdMap {
        /**
         * HashMap(37) rounds its table up to 64 buckets, and with the default load factor of 0.75
         * it resizes only past 48 entries. So the 37 puts below never cause a rehash.
         */
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(37);

        static {
            // Each key is "layout/", then the layout's name, then "_0", and its value is the same
            // R.layout id that layoutIdToCode keys on. For example, "layout/activity_main_0" gives
            // R.layout.activity_main, whose code there is 2.
            tagToLayoutId.put("layout/activity_contain_fragment_0", Integer.valueOf(R.layout.activity_contain_fragment));
            tagToLayoutId.put("layout/activity_main_0", Integer.valueOf(R.layout.activity_main));
            tagToLayoutId.put("layout/activity_splash_0", Integer.valueOf(R.layout.activity_splash));
            tagToLayoutId.put("layout/bottom_fragment_filter_0", Integer.valueOf(R.layout.bottom_fragment_filter));
            tagToLayoutId.put("layout/bottom_fragment_location_0", Integer.valueOf(R.layout.bottom_fragment_location));
            tagToLayoutId.put("layout/bottom_fragment_watermark_0", Integer.valueOf(R.layout.bottom_fragment_watermark));
            tagToLayoutId.put("layout/dialog_share_0", Integer.valueOf(R.layout.dialog_share));
            tagToLayoutId.put("layout/empty_view_0", Integer.valueOf(R.layout.empty_view));
            tagToLayoutId.put("layout/fragment_about_us_0", Integer.valueOf(R.layout.fragment_about_us));
            tagToLayoutId.put("layout/fragment_building_edit_0", Integer.valueOf(R.layout.fragment_building_edit));
            tagToLayoutId.put("layout/fragment_local_pic_preview_0", Integer.valueOf(R.layout.fragment_local_pic_preview));
            tagToLayoutId.put("layout/fragment_permission_0", Integer.valueOf(R.layout.fragment_permission));
            tagToLayoutId.put("layout/fragment_picture_preview_0", Integer.valueOf(R.layout.fragment_picture_preview));
            tagToLayoutId.put("layout/fragment_setting_0", Integer.valueOf(R.layout.fragment_setting));
            tagToLayoutId.put("layout/fragment_water_mark_classification_0", Integer.valueOf(R.layout.fragment_water_mark_classification));
            tagToLayoutId.put("layout/fragment_web_view_0", Integer.valueOf(R.layout.fragment_web_view));
            tagToLayoutId.put("layout/fragment_welcome_0", Integer.valueOf(R.layout.fragment_welcome));
            tagToLayoutId.put("layout/item_building_0", Integer.valueOf(R.layout.item_building));
            tagToLayoutId.put("layout/item_filter_0", Integer.valueOf(R.layout.item_filter));
            tagToLayoutId.put("layout/item_location_0", Integer.valueOf(R.layout.item_location));
            tagToLayoutId.put("layout/item_pic_preview_0", Integer.valueOf(R.layout.item_pic_preview));
            tagToLayoutId.put("layout/item_water_mark_0", Integer.valueOf(R.layout.item_water_mark));
            tagToLayoutId.put("layout/layout_location_guide_0", Integer.valueOf(R.layout.layout_location_guide));
            tagToLayoutId.put("layout/layout_preview_main_0", Integer.valueOf(R.layout.layout_preview_main));
            tagToLayoutId.put("layout/layout_watermark_baby_0", Integer.valueOf(R.layout.layout_watermark_baby));
            tagToLayoutId.put("layout/layout_watermark_big_time_0", Integer.valueOf(R.layout.layout_watermark_big_time));
            tagToLayoutId.put("layout/layout_watermark_check_in_0", Integer.valueOf(R.layout.layout_watermark_check_in));
            tagToLayoutId.put("layout/layout_watermark_container_0", Integer.valueOf(R.layout.layout_watermark_container));
            tagToLayoutId.put("layout/layout_watermark_fulll_0", Integer.valueOf(R.layout.layout_watermark_fulll));
            tagToLayoutId.put("layout/layout_watermark_general_0", Integer.valueOf(R.layout.layout_watermark_general));
            tagToLayoutId.put("layout/layout_watermark_locationl_0", Integer.valueOf(R.layout.layout_watermark_locationl));
            tagToLayoutId.put("layout/layout_watermark_project_0", Integer.valueOf(R.layout.layout_watermark_project));
            tagToLayoutId.put("layout/layout_watermark_time_0", Integer.valueOf(R.layout.layout_watermark_time));
            tagToLayoutId.put("layout/tab_watermark_baby_0", Integer.valueOf(R.layout.tab_watermark_baby));
            tagToLayoutId.put("layout/tab_watermark_record_0", Integer.valueOf(R.layout.tab_watermark_record));
            tagToLayoutId.put("layout/tab_watermark_work_0", Integer.valueOf(R.layout.tab_watermark_work));
            // The 37th entry, matching the 37 codes. HashMap keeps the last value put for a key,
            // so a repeated tag string here would replace the earlier layout's id without any
            // error.
            tagToLayoutId.put("layout/welcome_0", Integer.valueOf(R.layout.welcome));
        }
    }
}
