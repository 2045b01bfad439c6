/*
 * Shows watermarks grouped into three tabs, each a ViewPager page backed by a child fragment built
 * from one of WaterMarkClassificationViewModel's per-tab lists. Tab titles come from the view
 * model's tabNames and also serve as the keys for those lists, so page order, labels and lookups
 * all follow that array. After the view is built, the pager moves to the tab holding the stored
 * watermark, and page changes are tracked by title. The data-bound callback handles choosing no
 * watermark, and dismissal reports the stored watermark name to the host through
 * BottomSheetCallback.
 */
package com.calvelin.xcamera.ui.watermark;

import com.calvelin.xcamera.data.prefs.PrefsStore;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calvelin.xcamera.MainActivity;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.callback.BaseActionCallback;
import com.calvelin.xcamera.base.mvvm.fragment.BindingViewModelBottomSheetFragment;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel;
import com.calvelin.xcamera.binding.WatermarkTabsBinding;
import com.calvelin.xcamera.ui.BottomSheetCallback;
import com.calvelin.xcamera.ui.watermark.tabs.baby.BabyWaterMarkFragment;
import com.calvelin.xcamera.ui.watermark.tabs.record.RecordWaterMarkFragment;
import com.calvelin.xcamera.ui.watermark.tabs.work.WorkWaterMarkFragment;
import com.calvelin.xcamera.ui.watermark.tabs.WatermarkTabs;

import java.util.ArrayList;
import java.util.List;

public class WaterMarkClassificationBottomSheetFragment extends BindingViewModelBottomSheetFragment<WatermarkTabsBinding, WaterMarkClassificationViewModel> {
    /**
     * Shared with the pager adapter by reference. It is filled in onViewCreated and emptied in
     * onDestroyView, so a rebuilt view starts again with three pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private static final String TAG = "WaterMarkClassificationBottomSheetFragment";
    /**
     * Static, so it is shared by all instances and by the nested adapter, which reads it for the
     * page count and titles. It is reassigned from tabNames each time a view is created.
     */
    private static String[] tabTitles;

    float initialOffset = 0;


    /**
     * Same dismissal report as the plain watermark list: the name saved in PrefsStore is sent to
     * the host, and nothing is sent when the fragment is detached.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        String waterMarkName = PrefsStore.getWaterMarkName();
        if (getActivity() == null) {
            return;
        } //end if

        ((BottomSheetCallback) getActivity()).onWatermarkSaved(false, "preview", "watermark", waterMarkName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabTitles = WaterMarkClassificationViewModel.tabNames;
        // Pages are built in tabNames order, so indexes 0, 1 and 2 become the record, baby and
        // work tabs. The array must therefore hold at least three names.
        RecordWaterMarkFragment recordTab = RecordWaterMarkFragment.newInstance(this.viewModel.getWaterMarksForTab(tabTitles[0]));
        BabyWaterMarkFragment babyWaterMarkFragment = BabyWaterMarkFragment.newInstance(this.viewModel.getWaterMarksForTab(tabTitles[1]));
        WorkWaterMarkFragment workWaterMarkFragment = WorkWaterMarkFragment.newInstance(this.viewModel.getWaterMarksForTab(tabTitles[2]));
        fragments.add(recordTab);
        fragments.add(babyWaterMarkFragment);
        fragments.add(workWaterMarkFragment);

        // With three pages, a limit of 3 keeps every page alive, so switching tabs never destroys
        // a page's fragment.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.setAdapter(new WaterMarkPagerAdapter(getChildFragmentManager(), fragments));
        // 0 is TabLayout.MODE_SCROLLABLE, which lets the tabs scroll instead of squeezing into the
        // available width.
        binding.tabLayout.setTabMode(0);

        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.setCurrentItem(0, true);

        // 延迟切换到当前水印所在的tab
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getSelectedTabIndex returns 0 when nothing matches, which leaves the pager on
                // the first tab. The page listener added below is already attached when this runs
                // 100 ms later, so a move to tab 1 or 2 is also tracked as a tab click.
                binding.viewPager.setCurrentItem(viewModel.getSelectedTabIndex(), true);
            }
        },100);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position indexes tabTitles directly, which matches the order in which the pages
                // were added.
                String title = tabTitles[position];
                WatermarkTabs.WatermarkTracker.trackClick(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The tabs and adapter are detached before the shared list is cleared, so the pager never
        // reads an emptied list. Without the clear, the next onViewCreated would append three more
        // fragments after the old ones.
        if (binding.viewPager != null) {
            binding.tabLayout.setupWithViewPager(null);
            binding.viewPager.setAdapter(null);
        } //end if

        fragments.clear();
    }

    @Override
    protected Class<? extends BaseViewModel> getViewModelClass() {
        return WaterMarkClassificationViewModel.class;
    } //end getViewModelClass

    @Override
    protected BaseViewModel createViewModel() {
        return new WaterMarkClassificationViewModel();
    } //end createViewModel

    private static class WaterMarkPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object as the outer fragments field, not a copy, so clearing that field
         * empties this one too.
         */
        private List<Fragment> fragments;


        public WaterMarkPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        } //end WaterMarkPagerAdapter

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Counts tab titles rather than fragments, so getItem stays in range only while
            // tabTitles has exactly three entries.
            return tabTitles.length;
        } //end getCount

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are rebuilt from the list.
            return POSITION_NONE;
        }
    } //end WaterMarkPagerAdapter

    @Override
    public void onStart() {
        super.onStart();

        getDialog();
    } //end onStart


    @Override
    protected BaseActionCallback getBindingVariable() {
        // Callback bound into the layout; only the choice of no watermark is handled here.
        return new WaterMarkActionCallback() {
            @Override
            public void onNoneSelected() {
                String waterMarkName = getString(R.string.water_mark_des_none);
                // "10000" is the id the view model gives its none entry. The display name, not the
                // id, is what goes to onWaterMarkSelected.
                WatermarkTabs.WatermarkTracker.trackClick("10000");
                viewModel.onWaterMarkSelected(waterMarkName);
                // After the none entry is selected, the select and editable flags of every tab
                // item are cleared, because the none entry belongs to no tab list. The activity
                // then resets its picture preview.
                viewModel.clearSelection();
                ((MainActivity) getActivity()).resetPicturePreview();
            }
        };
    } //end getBindingVariable



    /**
     * 3 is the full-screen dialog.
     */
    @Override
    protected int getDialogType() {
        return 3;
    } //end getDialogType

    @Override
    protected boolean isNoDimDialog() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_water_mark_classification;
    } //end getLayoutId
}
