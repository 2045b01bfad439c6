/*
 * Gives the binding base activity CropViewModel and the crop layout. In onCreate it copies the
 * picture URI, CROP_PIC_FOR_WATER, the crop mode id, searchLogoParam and keyword from the
 * launching intent into a Bundle for a new CropFragment, then attaches that fragment to
 * cropContainer.
 */
package com.calvelin.xcamera.ui.logo;

import android.os.Bundle;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.ActivityCropBinding;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.ui.crop.CropFragment;
import com.calvelin.xcamera.ui.crop.CropViewModel;
import com.calvelin.xcamera.ui.crop.core.CropImageView;

/**
 * Hosts the logo CropFragment and hands the launching intent's extras on to it as fragment arguments.
 */
public class LogoCropActivity extends BindingViewModelActivity<ActivityCropBinding, CropViewModel> {
    private BaseFragment logoFragment;
    /**
     * Each key serves both as the intent extra name and as the fragment argument name.
     */
    public static final String CROP_PIC_FOR_WATER = "_crop_pic_for_water";
    public static final String CROP_MODE_ID = "_crop_mode_id";

    @Override
    protected Class<? extends BaseViewModel2> runInviteStringAction() {
        return CropViewModel.class;
    }

    @Override
    protected int initJoinGroupViewModel() {
        return R.layout.activity_crop;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new CropViewModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoFragment = new CropFragment();
        Bundle args = new Bundle();
        args.putParcelable("_crop_pic_uri", getIntent().getParcelableExtra("_crop_pic_uri"));
        // Falls back to 344 when the intent carries no such extra.
        args.putInt(CROP_PIC_FOR_WATER, getIntent().getIntExtra(CROP_PIC_FOR_WATER, 344));
        // A missing crop mode defaults to the FREE mode's id.
        args.putInt(CROP_MODE_ID, getIntent().getIntExtra(CROP_MODE_ID, CropImageView.CropMode.FREE.getId()));
        args.putParcelable("searchLogoParam", getIntent().getParcelableExtra("searchLogoParam"));
        args.putString("keyword", getIntent().getStringExtra("keyword"));
        logoFragment.setArguments(args);
        // On recreation the fragment manager restores the earlier fragment inside cropContainer,
        // so adding only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cropContainer, logoFragment)
                    .commit();
        }

    }

}
