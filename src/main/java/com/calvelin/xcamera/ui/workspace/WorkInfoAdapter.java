/*
 * Adapter for a photo timeline: one row per dated UserPhotos.ListBean, each holding a grid of its
 * photos through PhotoGridAdapter3, followed by a single footer row that shows loading, idle or
 * end of list. Callers add pages with addData, which also collects every page's photos into
 * photoList, empty the adapter with clearData, and change the footer with setFooterState.
 * markDeletedPhotos flags matching photos in photoList and replaces their thumbnails with a
 * bundled placeholder. A tap on a row's detail area opens the one-day screen, using the userId,
 * departmentId, teamId and source the caller has set.
 */
package com.calvelin.xcamera.ui.workspace;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvelin.xcamera.R;
import com.calvelin.xcamera.data.model.bean.workgroup.PhotosBean;
import com.calvelin.xcamera.data.model.bean.workgroup.UserPhotos;
import com.calvelin.xcamera.ui.editTextTab.TabViewHolder;
import com.calvelin.xcamera.ui.widget.MaxGridView;
import com.calvelin.xcamera.ui.workspace.manage.GroupRoleUtils;
import com.calvelin.xcamera.util.DebugLog;
import com.calvelin.xcamera.util.EventReporter;

import java.util.ArrayList;
import java.util.List;

import xhey.com.common.utils.CommonUtils;

public class WorkInfoAdapter extends RecyclerView.Adapter<TabViewHolder> {

    /**
     * Row types from getItemViewType: the last position is always the footer, and every other
     * position is a dated row.
     */
    private static final int ITEM_NORMAL = 1;
    private static final int ITEM_FOOTER = 2;

    private static final int FOOTER_STATE_LOADING = 1;// 设置为loading模式
    private static final int FOOTER_STATE_WAIT = 2;// 设置为等待输入模式
    private static final int FOOTER_STATE_END = 3;// 设置为已经到底模式
    /**
     * bindHolder handles only the three FOOTER_STATE values. Any other value matches no case, so
     * the footer keeps the visibility it last had.
     */
    private int footerState;// footer的状态
    /**
     * Turned into a role key by GroupRoleUtils.getRoleKey when a row tap is reported.
     */
    public int roleType;

    private Context context;
    private List<UserPhotos.ListBean> dataList;
    private PhotoClickListener itemClickListener;
    /**
     * The year is worked out once, in the constructor; rows from this year hide their year label.
     */
    private String currentYear;
    /**
     * Every photo from every page added, in load order; getPhotoList exposes it and
     * markDeletedPhotos updates it.
     */
    private List<PhotosBean> photoList;
    private String userId;
    public String teamId;
    private String departmentId;

    @Override
    public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public WorkInfoAdapter(Context context, List<UserPhotos.ListBean> dataList) {
        this.context = context;
        footerState = FOOTER_STATE_WAIT;
        // The adapter keeps the caller's list object, so addData and clearData change that same
        // list.
        this.dataList = dataList;
        this.photoList = new ArrayList<>();
        currentYear = CommonUtils.DateUtils2.getYear(System.currentTimeMillis()) + "";
    }

    public List<UserPhotos.ListBean> getDataList() {
        return dataList;
    }

    public void setItemClickListener(PhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sent on to WorkInfoOneDayActivity when a row's detail area is tapped.
     */
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * Returns null for any view type other than the two that getItemViewType produces.
     */
    public TabViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_NORMAL) {
            return new DateGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.work_info_item_new, viewGroup, false), context);
        } else if (viewType == ITEM_FOOTER) {
            View footerView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_refresh_footer, viewGroup, false);
            return new FooterViewHolder(footerView);
        }
        return null;
    }

    public void bindHolder(TabViewHolder holder, int position) {
        if (holder instanceof DateGroupViewHolder) {
            holder.bind(position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
            switch (footerState) {
                case FOOTER_STATE_LOADING:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.loadingText.setVisibility(View.VISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;

                case FOOTER_STATE_WAIT:
                    // WAIT uses INVISIBLE so the footer keeps its height, while END hides the
                    // progress bar and text fully and shows the end layout.
                    footerViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerViewHolder.loadingText.setVisibility(View.INVISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;

                case FOOTER_STATE_END:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.loadingText.setVisibility(View.GONE);
                    footerViewHolder.endLayout.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }

    public void setFooterState(int state) {
        footerState = state;
        // Rebinds every row, not only the footer.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rows plus one footer, or 0 when there is no data, so an empty list shows no footer.
        // Example: 3 dates give 4 items, with positions 0 to 2 as rows and 3 as the footer.
        return dataList != null && dataList.size() > 0 ?
                (dataList.size() + 1) : 0;
    }

    public void addData(List<UserPhotos.ListBean> addList) {
        // There is no null check here as there is in clearData, so dataList must be non-null. A
        // page's null photo list adds nothing to photoList.
        dataList.addAll(addList);
        for (UserPhotos.ListBean listBean : addList) {
            if (listBean.getPhotos() != null) {
                photoList.addAll(listBean.getPhotos());
            }
        }
        notifyDataSetChanged();
    }

    public List<PhotosBean> getPhotoList() {
        return photoList;
    }

    public void clearData() {
        // With a null dataList nothing is cleared and no refresh is sent.
        if (dataList != null) {
            dataList.clear();
            photoList.clear();
            notifyDataSetChanged();
        }
    }

    public void markDeletedPhotos(List<PhotosBean> deletedList) {
        // The deleted ids are collected first; each photo in photoList is then checked against
        // them. A null deletedList gives no ids, so the call only refreshes the view.
        List<String> idList = new ArrayList<>();
        if (deletedList != null) {
            for (PhotosBean bean : deletedList) {
                idList.add(bean.getPhoto_id());
            }
        }
        if (photoList != null) {
            for (PhotosBean bean : photoList) {
                if (idList.contains(bean.getPhoto_id())) {
                    // The photo's small_url is overwritten, so after this the grid loads the
                    // deleted placeholder instead of the original thumbnail.
                    bean.setDeled(true);
                    bean.setSmall_url(getPlaceholderUrl(R.drawable.workgroup_photoflow_placeholder_photo_deleted));
                }
            }
        }
        notifyDataSetChanged();
    }

    private String getPlaceholderUrl(int resourceId) {
        Resources resources = context.getResources();
        return android.content.ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resourceId) + '/' +
                resources.getResourceTypeName(resourceId) + '/' +
                resources.getResourceEntryName(resourceId);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 rows getItemCount is 4, so position 3 is the footer. When the count is 0 there
        // are no positions to ask about.
        if (position + 1 == getItemCount()) {
            return ITEM_FOOTER;
        } else {
            return ITEM_NORMAL;
        }
    }

    public class DateGroupViewHolder extends TabViewHolder {

        private AppCompatTextView atvYear;
        private AppCompatTextView atvTime;
        private AppCompatTextView atvTotal;
        private MaxGridView mgvPhotos;
        private LinearLayout llDetail;

        /**
         * Created once per holder and reused across binds through setPhotos.
         */
        private PhotoGridAdapter3 photoGridAdapter;

        public DateGroupViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            atvYear = itemView.findViewById(R.id.atvYear);
            atvTime = itemView.findViewById(R.id.atvTime);
            atvTotal = itemView.findViewById(R.id.atvTotal);
            llDetail = itemView.findViewById(R.id.llDetail);
            mgvPhotos = itemView.findViewById(R.id.mgvPhotos);
            mgvPhotos = itemView.findViewById(R.id.mgvPhotos);
            // The listener is read when the holder is created, so setItemClickListener must be
            // called before the rows are built.
            photoGridAdapter = new PhotoGridAdapter3(context, itemClickListener);
            mgvPhotos.setAdapter(photoGridAdapter);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DebugLog.logWithCaller("recy", "=====");
            // Indexes dataList directly; the footer position never reaches here, because it is
            // bound as a FooterViewHolder.
            final UserPhotos.ListBean data = dataList.get(position);
            if (data.getDate().contains("-") && data.getDate().split("-").length > 0) {
                atvYear.setVisibility(View.VISIBLE);
                atvTime.setVisibility(View.VISIBLE);
                // The date is expected as year-month-day. With exactly three parts the time label
                // shows month and day, and the year appears only when it differs from currentYear;
                // any other shape hides both labels.
                String[] date = data.getDate().split("-");
                if (date != null && date.length == 3) {
                    if (TextUtils.equals(date[0], currentYear)) {
                        atvYear.setVisibility(View.GONE);
                    } else {
                        atvYear.setVisibility(View.VISIBLE);
                        atvYear.setText(date[0] + context.getString(R.string.year));
                    }
                    atvTime.setText(date[1] + context.getString(R.string.month) + date[2] + context.getString(R.string.day));
                } else {
                    atvYear.setVisibility(View.GONE);
                    atvTime.setVisibility(View.GONE);
                }
            } else {
                atvYear.setVisibility(View.GONE);
                atvTime.setVisibility(View.GONE);
            }

            // The total comes from getNum, not from the size of the photo list.
            atvTotal.setText(data.getNum() + context.getString(R.string.piece));

            // The grid is shown only when the date has at least one photo.
            if (data.getPhotos() != null && data.getPhotos().size() > 0) {
                mgvPhotos.setVisibility(View.GONE);
                photoGridAdapter.setPhotos(data.getPhotos());
                mgvPhotos.setVisibility(View.VISIBLE);
            } else {
                mgvPhotos.setVisibility(View.GONE);
            }

            llDetail.setOnClickListener(v -> {
                // The row's date is compared with today's formatted date, so the report says
                // whether the tapped day is today.
                if (TextUtils.equals(data.getDate(), CommonUtils.DateUtils2.formatDate(System.currentTimeMillis()))) {
                    EventReporter.reportMorePhotosClick(data.getDate(), true, departmentId, GroupRoleUtils.getRoleKey(roleType));
                } else {
                    EventReporter.reportMorePhotosClick(data.getDate(), false, departmentId, GroupRoleUtils.getRoleKey(roleType));
                }
                // Opens the one-day screen for this row's date, with an empty string in the fifth
                // argument.
                WorkInfoOneDayActivity.openWorkInfoActivity(context, userId, departmentId, teamId, "", data.getDate(), source);
            });
        }

        @Override
        protected void onBind() {

        }
    }


    public interface PhotoClickListener {
        void onPhotoClick(PhotosBean bean);
    }

    private class FooterViewHolder extends TabViewHolder {

        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout endLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            DebugLog.logWithCaller("recy", "=====");

            progressBar = itemView.findViewById(R.id.pb);
            loadingText = itemView.findViewById(R.id.tv_loading_text);
            endLayout = itemView.findViewById(R.id.ll_end);
        }

        @Override
        protected void onBind() {

        }
    }
}
