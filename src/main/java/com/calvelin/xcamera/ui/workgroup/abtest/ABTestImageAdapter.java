/*
 * RecyclerView adapter that shows a list of remote images, each scaled to the screen width minus
 * margins. Each item inflates item_ab_test_image, loads its URL through the registered
 * IImageService, and shows a loading label until a drawable arrives. Each holder remembers the URL
 * it was last bound to, so a late result for a recycled holder is dropped.
 */
package com.calvelin.xcamera.ui.workgroup.abtest;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;

import java.util.List;

import xhey.com.common.utils.CommonUtils.DeviceInfoUtil;
public class ABTestImageAdapter extends RecyclerView.Adapter {

  private List<String> imageUrls;
  private List<String> extraUrls;
  private FragmentActivity activity;
  private String logTag="ABTestImageAdapter";

  /**
   * A null imgUrl list is allowed and gives an empty adapter. The list size is logged only when
   * the list exists.
   */
  public ABTestImageAdapter(FragmentActivity activity, List<String> imgUrl, List<String> mExtraUrls) {
    imageUrls = imgUrl;
    if(imgUrl!=null){
      Logger.INSTANCE.logDebug(logTag,"ABTestImageAdapter="+imgUrl.size());
    }
    this.extraUrls = mExtraUrls;
    this.activity = activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createItemViewHolder(parent, viewType);
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder produces ImageViewHolder instances here.
    bindItemViewHolder((TabViewHolder) holder, position);
  }

  public TabViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ab_test_image, parent, false);

    return new ImageViewHolder(itemView);
  }


  public void bindItemViewHolder(TabViewHolder holder, int position) {
    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
    imageViewHolder.bind(position);
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero items.
    return imageUrls == null ? 0 : imageUrls.size();
  }

  private class ImageViewHolder extends TabViewHolder {
    private final ImageView imageView;
    private final AppCompatTextView loadingView;
    /**
     * Holds the URL of the current binding, or null while unbound. The load callback compares
     * against it by reference.
     */
    private String boundUrl;

    public ImageViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.iv);
      loadingView = itemView.findViewById(R.id.atvLoading);
    }

    @Override
    protected void onBind() {

    }

    @Override
    public void bind(int position) {
      super.bind(position);
      // Cleared first, so a callback from an earlier binding cannot match if this binding returns
      // early.
      boundUrl = null;
      if (imageUrls == null) return;
      if (position >= imageUrls.size()) return;
      // Loads asynchronously; showImage runs with the result if this holder still shows that URL.
      final String url = imageUrls.get(position);
      boundUrl = url;
      ServiceLocator.getInstance(IImageService.class).loadAsyncDefault(TodayApplication.appContext, url, (drawable, throwable) -> {
        // The comparison is by identity: boundUrl holds the same object as url only until the
        // holder is rebound or cleared.
        if (url == boundUrl) {
          showImage(drawable, throwable);
        }
      });
    }

    /**
     * When the drawable is null, the loading label is shown with a plain rounded background
     * instead of an image.
     */
    private void showImage(Drawable drawable, Throwable throwable) throws Exception {
      if (drawable != null) {
        // keep the image's aspect ratio at screen width minus the side margins
        float imgWidth = DeviceInfoUtil.getScreenWidth(TodayApplication.appContext) - UiUtils.spToPx(32.0F);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        // Example: on a 1080 px screen where 32 sp converts to 96 px, the width is 984. A 500x250
        // image then gets a height of 984*250/500 = 492.
        height = (int) (imgWidth * height * 1.0f / width);
        // Only the height is changed on the existing layout params; the width is left to the
        // layout.
        imageView.getLayoutParams().height = height;
        loadingView.setVisibility(View.GONE);
        imageView.setBackground(drawable);
      } else {
        loadingView.setVisibility(View.VISIBLE);
        imageView.setBackground(UiUtils.getDrawable(R.drawable.bg_radius_4_fff));
      }
    }

  }
}
