/*
 * Hosts a single crop fragment in cropContainer. On a fresh start it picks CropPicFragment when
 * the "_source_from" extra equals "_head_icon_crop" and CropFragment otherwise. It then copies the
 * launching intent's crop URI, watermark type, source, crop mode, logo search parameter and
 * keyword into that fragment's arguments. When the activity is recreated with saved state, it
 * reuses the fragment the fragment manager already restored.
 */
package com.calvelin.xcamera.ui.crop;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.binding.ActivityCropBinding;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment;
import com.calvelin.xcamera.base.mvvm.activity.BindingViewModelActivity;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.calvelin.xcamera.ui.workspace.CropPicFragment;

public class CropImageViewActivity extends BindingViewModelActivity<ActivityCropBinding, CropViewModel> {
    public static final String CROP_PIC_FOR_WATER = "_crop_pic_for_water";
    public static final String CROP_MODE_ID = "_crop_mode_id";
    /**
     * Holds whichever fragment is shown, either newly created or restored. It is only set in
     * onCreate.
     */
    private BaseFragment contentFragment;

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
        // Without this check, recreation would add a second fragment on top of the restored one.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.cropContainer) != null) {
            contentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.cropContainer);
            return;
        }
        String sourceFrom = getIntent().getStringExtra("_source_from");
        if (TextUtils.equals(sourceFrom, "_head_icon_crop")) {
            contentFragment = new CropPicFragment();
        } else {
            contentFragment = new CropFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("_crop_pic_uri", getIntent().getParcelableExtra("_crop_pic_uri"));
        bundle.putInt(CROP_PIC_FOR_WATER, getIntent().getIntExtra(CROP_PIC_FOR_WATER, 344));//水印照类型
        bundle.putString("_source_from", sourceFrom);
        //裁剪宽高比例ID
        bundle.putInt(CROP_MODE_ID, getIntent().getIntExtra(CROP_MODE_ID, CropImageView.CropMode.FREE.getId()));
        bundle.putParcelable("searchLogoParam", getIntent().getParcelableExtra("searchLogoParam"));
        bundle.putString("keyword", getIntent().getStringExtra("keyword"));
        contentFragment.setArguments(bundle);
        // The fragment is added rather than replaced, which is only reached when the container
        // holds no restored fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.cropContainer, contentFragment).commit();
    }
}
