/*
 * Lets the user crop a picture, passed in as a Uri argument, into a square and hands the saved
 * file back to the hosting activity. onViewCreated reads the Uri and loads it into the crop view,
 * switching to square mode once loading succeeds. The click model from getBindingViewModel handles
 * cancel and confirm. Confirm reads the chosen rectangle, crops to a square whose side is capped
 * at 100 dp in pixels, saves it into the cache directory and sets RESULT_OK with the file path.
 * Each load, crop or save failure shows a toast and finishes the activity without setting a result
 * here.
 */
package com.calvelin.xcamera.ui.workspace;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.mvvm.binding.BindingModel;
import com.calvelin.xcamera.base.mvvm.fragment.BaseFragment2;
import com.calvelin.xcamera.base.mvvm.viewmodel.BaseViewModel2;
import com.calvelin.xcamera.binding.AbstractCropBinding;
import com.calvelin.xcamera.ui.crop.CropClickListener;
import com.calvelin.xcamera.ui.crop.CropViewModel2;
import com.calvelin.xcamera.ui.crop.callback.BitmapCropListener;
import com.calvelin.xcamera.ui.crop.callback.CropLoadListener;
import com.calvelin.xcamera.ui.crop.callback.CropSaveListener;
import com.calvelin.xcamera.ui.crop.core.CropImageView;
import com.calvelin.xcamera.util.ToastUtils;
import com.calvelin.xcamera.util.DebugLog;

import java.io.File;

import xhey.com.common.utils.CommonUtils;

public class CropPicFragment extends BaseFragment2<AbstractCropBinding, CropViewModel2> {
    /**
     * Stays null in this class, so the load call always receives a null initial frame rectangle.
     */
    private RectF cropRect = null;
    /**
     * Set once in onViewCreated and read again by onConfirm, which crops from the same source Uri.
     */
    private Uri picUri = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    protected Class<? extends BaseViewModel2> bindData() {
        return CropViewModel2.class;
    }

    @Override
    protected BaseViewModel2 createViewModel() {
        return new CropViewModel2();
    }


    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Assumes arguments were supplied; if getArguments() returned null this line would throw
        // before the null check below.
        picUri = getArguments().getParcelable("_crop_pic_uri");

        // A missing Uri closes the screen at once, so nothing below runs with a null source.
        if (picUri == null) {
            ToastUtils.showToastResId(R.string.pic_file_error);
            getActivity().finish();
            return;
        }

        binding.mcivSource.load(picUri)
                .initialFrameRect(cropRect)
                .useThumbnail(true)
                .execute(new CropLoadListener() {
                    @Override
                    public void onLoadError(Throwable e) {
                        ToastUtils.showToastResId(R.string.pic_file_error);
                        getActivity().finish();
                    }

                    @Override
                    public void onLoadSuccess() {
                        // Square mode is applied only after the load succeeds.
                        binding.mcivSource.setCropMode(CropImageView.CropMode.SQUARE);
                    }
                });
    }

    @Override
    protected BindingModel getBindingViewModel() {
        return new CropClickListener() {
            @Override
            public void onCancel() {
                getActivity().finish();
            }

            @Override
            public void onConfirm() {
                // A null rectangle makes confirm do nothing, leaving the screen open.
                RectF rect = binding.mcivSource.getActualCropRect();
                if (rect == null) {
                    return;
                }
                DebugLog.logWithCaller("crop", "===" + rect.left + "===" + rect.top);
                DebugLog.logWithCaller("crop", "===" + rect.right + "===" + rect.bottom);
                // The output side is the longer side of the crop, capped at 100 dp. Example: a 800
                // x 600 crop on a density-3 screen gives rectr 800 and maxRect 300, so size is
                // 300; a 50 x 40 crop gives size 50.
                float rectr = Math.max(rect.right - rect.left, rect.bottom - rect.top);
                float maxRect = CommonUtils.DensityUtil.dpToPx(getContext(), 100f);
                int size = rectr > maxRect ? (int) maxRect : (int) rectr;

                // The millisecond timestamp makes each saved file name distinct between crops.
                String cropFile = getContext().getCacheDir().getPath().concat(File.separator) + "head" + System.currentTimeMillis() + ".jpeg";

                binding.mcivSource.crop(picUri)
                        .outputHeight(size)
                        .outputWidth(size)
                        .execute(new BitmapCropListener() {
                            @Override
                            public void onBitmapCropped(Bitmap bitmap) {
                                binding.mcivSource.save(bitmap)
                                        .compressFormat(Bitmap.CompressFormat.PNG)
                                        .execute(cropFile, new CropSaveListener() {
                                            @Override
                                            public void onSaveSuccess(String fileName) {
                                                // The save finishes asynchronously and the fragment
                                                // may have been detached by then, so a null activity
                                                // skips the result.
                                                if (getActivity() == null) return;
                                                Intent intent = new Intent();
                                                // Carries the name reported by the save, which the
                                                // caller reads under this key.
                                                intent.putExtra("_crop_uri_result", fileName);
                                                getActivity().setResult(Activity.RESULT_OK, intent);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onSaveError(Throwable throwable) {
                                                if (getActivity() == null) return;
                                                ToastUtils.showToastResId(R.string.pic_file_error);
                                                getActivity().finish();
                                            }
                                        });
                            }

                            @Override
                            public void onCropError(Throwable throwable) {
                                ToastUtils.showToastResId(R.string.not_support_format);
                                getActivity().finish();
                            }
                        });
            }
        };
    }

}
