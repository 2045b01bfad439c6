/*
 * Drives a RecyclerView list that edits a group watermark's content items. setData supplies the
 * item wrappers and watermark info. getItemViewType returns each wrapper's type value,
 * createItemViewHolder picks one of three inner holders from it, and onBindViewHolder passes the
 * position to that holder's bind. The inner holders read the shared wrapperItems list and report
 * user actions through contentClickListener, dataChangeListener, dataBackListener and
 * customClickAction. setData does not notify the adapter, so the caller refreshes the list
 * afterwards, and dataChangeListener must be set before any switch toggle or name edit, because
 * both call it without a null check.
 */
package com.calvelin.xcamera.ui.groupwatermark;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.IImageService;
import com.calvelin.android.framework.ui.widget.SimpleTextWatcher;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.WaterMarkInfo;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent;
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkItemWrapper;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.util.textfilter.ChineseCharWeightFilter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import xhey.com.common.utils.CommonUtils.DensityUtil;
public class WatermarkAdapter extends RecyclerView.Adapter {
     /**
      * Rows of the list, indexed by adapter position in the inner holders; null is treated as
      * empty by getItemCount.
      */
     private List<WatermarkItemWrapper> wrapperItems;
     private ContentClickListener contentClickListener;
     private DataChangeListener dataChangeListener;
     private WaterMarkInfo watermarkInfo;
     /**
      * Receives event strings made of an action, a plus sign and the item id, where the action is
      * on, off or edit, for example "on+410".
      */
     public DataCallback<String> dataBackListener;
     /**
      * Invoked when the style label in the template-name row is tapped; null means the tap only
      * reaches analytics.
      */
     public Function0<Unit> customClickAction;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createItemViewHolder extends TabViewHolder, so this cast holds for
        // all rows.
        bindItemViewHolder((TabViewHolder) holder,position);
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapper's type value doubles as the view type that createItemViewHolder branches on.
        return wrapperItems.get(position).getItemType().value();
    }
    @Override
    public int getItemCount() {
        if(wrapperItems!=null&&wrapperItems.size()>0){
            return wrapperItems.size();
        }else{
            return 0;
        }
    }
    /**
     * Stores both references as given and does not call notifyDataSetChanged.
     */
    public void setData(List<WatermarkItemWrapper> data,WaterMarkInfo watermarkInfo){
        this.wrapperItems = data;
        this.watermarkInfo = watermarkInfo;
    }
     public void setContentClickListener(ContentClickListener listener) {
        this.contentClickListener = listener;
    }
    public List<WatermarkItemWrapper> getWrapperItems() {
        return wrapperItems;
    }
    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }
    public interface DataChangeListener{
        void OnDataChange();
    }
    public TabViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Both custom row types share the switch layout, and any type other than the three checked
        // here falls through to the add-custom row.
        if (viewType == WatermarkItemWrapper.WrapperType.CUSTOM_COMMON.value() || viewType == WatermarkItemWrapper.WrapperType.CUSTOM_ADD_ITEM.value()) {
            return new SwitchItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.set_group_watermarkcontent_item, parent, false));
        } else if (viewType == WatermarkItemWrapper.WrapperType.TEMPLATE_NAME.value()) {
            return new TemplateNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.set_template_name, parent, false));
        } else {
            return new AddCustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.group_add_custom_item, parent, false));
        }
    }

    public void bindItemViewHolder(TabViewHolder itemHolder, int position) {
        itemHolder.bind(position);
    }
// 组内水印条目
public class SwitchItemViewHolder extends TabViewHolder {
    /**
     * Row holder for one content item: a switch that turns the item on or off, a two-color title
     * and content text, an optional brand logo or QR icon, an arrow and a red dot.
     */
    private SwitchCompat switchView;
    private AppCompatTextView titleView;
    private AppCompatImageView addBrandIcon;
    private AppCompatImageView arrowView;
    private ImageView logoView;
    /**
     * Made visible only for item id 410, and only while the red-tip preference is still false.
     */
    private View redDotView;

    public SwitchItemViewHolder(View itemView) {
        super(itemView);
        switchView = itemView.findViewById(R.id.contentSwitch);
        titleView = itemView.findViewById(R.id.titleContent);
        addBrandIcon = itemView.findViewById(R.id.addBrandIcon);
        logoView = itemView.findViewById(R.id.iv_brand);
        arrowView = itemView.findViewById(R.id.aivArrow);
        redDotView = itemView.findViewById(R.id.redDot);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        WatermarkItemWrapper wrapperItem = wrapperItems.get(position);
        WatermarkContent.ItemsBean itemsBean = wrapperItem.getItemsBean();
        if (itemsBean != null) {
            // The checked-change listener still attached at this point may belong to an earlier
            // row, but onCheckedChanged acts only on a wrapper flagged as touched, so this
            // programmatic setChecked does not count as an edit of the current row.
            switchView.setChecked(itemsBean.isSwitchStatus());
            showItemText(itemsBean);
            if (wrapperItem.isSwitchCanClick()) {
                switchView.setAlpha(1f);
                switchView.setClickable(true);
                // Marking the wrapper touched on any touch lets onCheckedChanged tell a user
                // toggle apart from setChecked calls.
                switchView.setOnTouchListener((v, event) -> onTouch(wrapperItem, v, event));
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChanged(wrapperItem, itemsBean, buttonView, isChecked));
            } else {
                // A switch that cannot be clicked drops both listeners and is drawn at 30% alpha.
                switchView.setOnTouchListener(null);
                switchView.setOnCheckedChangeListener(null);
                switchView.setClickable(false);
                switchView.setAlpha(0.3f);
            }
            // The red-tip preference defaults to false, so item 410 shows the dot until that key
            // is stored as true; every other item hides it.
            if (itemsBean.getId() == 410) {
                boolean redTipSeen = PrefsStore.getBooleanByKeyOrDefault(R.string.key_identifier_red_tip, false);
                if (!redTipSeen) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.INVISIBLE);
                }
            }else {
                redDotView.setVisibility(View.INVISIBLE);
            }
        }
        // A logo bean with an empty URL shows the add-brand icon. The literal URL "QrCode" shows
        // the bundled QR drawable at 28dp. Any other URL is loaded by the image service at 40dp,
        // with 3dp converted to pixels passed to loadIntoPlaceholder.
        if (wrapperItem.getLogoBean() != null) {
            if (TextUtils.isEmpty(wrapperItem.getLogoBean().getUrl())) {
                addBrandIcon.setVisibility(View.VISIBLE);
                logoView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.VISIBLE);
                addBrandIcon.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                if (TextUtils.equals(wrapperItem.getLogoBean().getUrl(), "QrCode")) {
                    layoutParams.width = layoutParams.height = DensityUtil.dpToPx(logoView.getContext(), 28.0f);
                    logoView.setImageResource(R.drawable.qrcode_icon2);
                } else {
                    layoutParams.width = layoutParams.height = DensityUtil.dpToPx(logoView.getContext(), 40.0f);
                    ServiceLocator.getInstance(IImageService.class).loadIntoPlaceholder(logoView, wrapperItem.getLogoBean().getUrl(), UiUtils.dpToPx(3.0f));
                }
            }
        } else {
            addBrandIcon.setVisibility(View.GONE);
            logoView.setVisibility(View.GONE);
        }
        if (wrapperItem.isArrowShow()) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.INVISIBLE);
        }
        // The row click is set whether or not the switch is enabled, so a disabled row can still
        // open the editor.
        itemView.setOnClickListener(v -> onItemClick(wrapperItem, itemsBean, v));
    }

    /**
     * Returns false so the switch still receives the touch and toggles as usual.
     */
    private static boolean onTouch(WatermarkItemWrapper wrapperItem, View v, MotionEvent event) {
        wrapperItem.setTouched(true);
        return false;
    }

    /**
     * Handles a change only after a user touch, and clears the flag first so one touch counts
     * once. Switching item 410 on always succeeds. Any other item with empty content is forced
     * back off and, if the row shows an arrow, opens the editor and reports edit instead of on.
     * Switching off reports off. Every handled change ends with dataChangeListener.
     */
    private void onCheckedChanged(WatermarkItemWrapper wrapperItem, WatermarkContent.ItemsBean itemsBean, CompoundButton buttonView, boolean isChecked) {
        if (wrapperItem.isTouched()) {
            wrapperItem.setTouched(false);
            if (isChecked) {
                if (itemsBean.getId() == 410){
                    itemsBean.setSwitchStatus(true);
                    showItemText(itemsBean);
                    if (dataBackListener != null && itemsBean !=null) {
                        dataBackListener.onDataBack("on"+"+"+itemsBean.getId());
                    }
                }else {
                    if (TextUtils.isEmpty(itemsBean.getContent())) {
                        // This setChecked re-enters onCheckedChanged, but the touched flag was
                        // already cleared above, so the nested call does nothing.
                        switchView.setChecked(false);
                        itemsBean.setSwitchStatus(false);
                        if (contentClickListener != null && wrapperItem.isArrowShow()) {
                            contentClickListener.onContentClick(wrapperItem);
                            if (dataBackListener != null && itemsBean !=null) {
                                dataBackListener.onDataBack("edit"+"+"+itemsBean.getId());
                            }
                        }
                    } else {
                        itemsBean.setSwitchStatus(true);
                        showItemText(itemsBean);
                        if (dataBackListener != null && itemsBean !=null) {
                            dataBackListener.onDataBack("on"+"+"+itemsBean.getId());
                        }
                    }
                }
            } else {
               if (dataBackListener != null && itemsBean !=null) {
                    dataBackListener.onDataBack("off"+"+"+itemsBean.getId());
               }
                itemsBean.setSwitchStatus(false);
                showItemText(itemsBean);
            }
            dataChangeListener.OnDataChange();
        }
    }

    /**
     * Reports edit with the item id only when a content listener exists; otherwise the click has
     * no effect.
     */
    private void onItemClick(WatermarkItemWrapper wrapperItem, WatermarkContent.ItemsBean itemsBean,View v) {
        if (contentClickListener != null) {
            contentClickListener.onContentClick(wrapperItem);
            if (dataBackListener != null && itemsBean !=null) {
                dataBackListener.onDataBack("edit"+"+"+itemsBean.getId());
            }
        }
    }

    private void showItemText(WatermarkContent.ItemsBean itemsBean) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String title = "";
        String content = "";
        int contentResourceColor;
        if (itemsBean.isSwitchStatus()) {
            if (TextUtils.isEmpty(itemsBean.getTitle())) {
                title = "：";
            } else {
                title = itemsBean.getTitle() + "：";
            }
            spannableString.append(title);
            // The title span ends at title.length(), where the content span below begins, so the
            // two colors meet without overlapping.
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if(itemsBean.getId() == 410){
                    content = itemView.getContext().getString(R.string.identifier_hint);
                    contentResourceColor = Color.BLACK;
            }else{
                if (!TextUtils.isEmpty(itemsBean.getContent())) {
                    content = itemsBean.getContent();
                    contentResourceColor = Color.BLACK;
                } else if (itemsBean.getId() == 220) {
                    content = "自动生成二维码";
                    contentResourceColor = Color.BLACK;
                } else {
                    if(itemsBean.contentEdit != null) {
                        if(itemsBean.contentEdit.editType == 2){
                            content = itemView.getContext().getString(R.string.staff_select);
                            contentResourceColor = itemView.getContext().getResources().getColor(R.color.color_b0b2be);
                        }
                        else if(itemsBean.contentEdit.editType == 1 || itemsBean.contentEdit.editType == 0){
                            content = TextUtils.isEmpty(itemsBean.getContent()) ? itemView.getContext().getString(R.string.staff_fill) : itemsBean.getContent();
                            contentResourceColor = itemView.getContext().getResources().getColor(R.color.color_b0b2be);
                        }else{
                            contentResourceColor = Color.BLACK;
                        }
                    }else{
                        contentResourceColor = Color.BLACK;
                    }
                }
            }
            // Applied after the content is chosen, so required editable items get the suffix even
            // after the 410 hint or with empty content.
            if(itemsBean.contentEdit != null && itemsBean.isRequired()){
                content = content + "（必填）";
            }
            spannableString.append(content);
            spannableString.setSpan(new ForegroundColorSpan(contentResourceColor), title.length(), title.length() + content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            if (TextUtils.isEmpty(itemsBean.getTitle())) {
                content = "";
            } else {
                content = itemsBean.getTitle();
            }
            spannableString.append(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#83838C")), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(spannableString);
    }

    @Override
    protected void onBind() {

    }
}

    // 模板名称
public class TemplateNameViewHolder extends TabViewHolder {
    private final AppCompatEditText templateNameInput;
    private final AppCompatTextView editStyleView;
    private final Group colorGroup;
    /**
     * Watcher added by the last bind, kept so that the next bind on this recycled holder can
     * detach it.
     */
    private SimpleTextWatcher nameWatcher;

    public TemplateNameViewHolder(View itemView) {
        super(itemView);
        templateNameInput = itemView.findViewById(R.id.aetTemplateName);
        editStyleView = itemView.findViewById(R.id.tvEditStyle);
        colorGroup = itemView.findViewById(R.id.groupTab);
        InputFilter[] inputFilters = new InputFilter[1];
        // Limits the template name with ChineseCharWeightFilter at a weight of 24.
        inputFilters[0] = new ChineseCharWeightFilter(24);
        templateNameInput.setFilters(inputFilters);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        WatermarkItemWrapper wrapperItem = wrapperItems.get(position);
        // Removing the old watcher before setText stops the new row's text from being written into
        // the earlier row's item and from firing dataChangeListener.
        if (nameWatcher != null) {
            templateNameInput.removeTextChangedListener(nameWatcher);
        }
        if (wrapperItem != null && wrapperItem.getItemsBean() != null) {
            templateNameInput.setText(wrapperItem.getItemsBean().getContent());
        }
        // Tapping the name field also reports its wrapper through contentClickListener.
        templateNameInput.setOnClickListener(v -> onEditStyleClick(wrapperItem, v));
        // Each edit is copied into the item's content and reported, so the wrapper list always
        // holds the typed name.
        nameWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (wrapperItem.getItemsBean() != null) {
                    wrapperItem.getItemsBean().setContent(s.toString());
                    dataChangeListener.OnDataChange();
                }
            }
        };
        templateNameInput.addTextChangedListener(nameWatcher);
        // Needs watermarkInfo from setData. Watermark ids 10 and 20 label the button for color and
        // size, ids 46 and 35 for color only, and both cases show the color group. Any other id
        // hides the group and leaves the label text unchanged.
        if (TextUtils.equals(watermarkInfo.getId(), "10") || TextUtils.equals(watermarkInfo.getId(), "20")) {
            editStyleView.setText(UiUtils.getString(R.string.change_color_size));
            colorGroup.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals(watermarkInfo.getId(), "46")||TextUtils.equals(watermarkInfo.getId(), "35")) {
            editStyleView.setText(UiUtils.getString(R.string.choose_color));
            colorGroup.setVisibility(View.VISIBLE);
        }else {
            colorGroup.setVisibility(View.GONE);
        }
        editStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(customClickAction!=null){
                    customClickAction.invoke();
                }
                // Forwards the click to the Sensors Data auto-track helper after the custom action
                // runs.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void onEditStyleClick(WatermarkItemWrapper wrapperItem, View view) {
        if (contentClickListener != null) {
            contentClickListener.onContentClick(wrapperItem);
        }
    }

    @Override
    protected void onBind() {

    }
}
    // 添加自定义条目
public class AddCustomViewHolder extends TabViewHolder {
    /**
     * Tapping this layout passes the row's wrapper to contentClickListener; nothing else happens
     * in this holder.
     */
    private RelativeLayout addCustomView;

    public AddCustomViewHolder(View itemView) {
        super(itemView);
        addCustomView = itemView.findViewById(R.id.rlAddCustom);
    }

    @Override
    public void bind(int position) {
        super.bind(position);
        WatermarkItemWrapper wrapperItem = wrapperItems.get(position);
        addCustomView.setOnClickListener(v -> onAddClick(wrapperItem, v));
    }

    private void onAddClick(WatermarkItemWrapper wrapperItem, View view) {
        if (contentClickListener != null) {
            contentClickListener.onContentClick(wrapperItem);
        }
    }

    @Override
    protected void onBind() {

    }
}

}
