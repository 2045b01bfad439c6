/*
 * Lists the camera preview resolutions for the current preview ratio and stores the one the user
 * picks. onCreate copies the 4:3, 16:9 and 1:1 lists from the application model, then, for the
 * ratio found in PrefsStore, marks the item whose describe() matches the stored selection and puts
 * that ratio's best resolution first. A tap writes the picked item's size and describe() under the
 * keys of each list holding an item with the same id, then makes the tapped item the only enabled
 * row.
 */
package com.calvelin.xcamera.ui.camera;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.base.mvvm.activity.BaseActivity;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamerasdk.model.b.PreviewConfig;
import com.calvelin.xcamerasdk.util.Check;

import java.util.ArrayList;
import java.util.List;

public class ResolutionActivity extends BaseActivity implements ResolutionAdapter.OnItemClickListener<PreviewConfig> {

    private AppCompatImageView backButton;
    private RecyclerView resolutionList;
    private ResolutionAdapter adapter;
    private List<PreviewConfig> resolutions4To3 = new ArrayList<>();
    private List<PreviewConfig> resolutions16To9 = new ArrayList<>();
    private List<PreviewConfig> resolutions1To1 = new ArrayList<>();
    /**
     * Left null if the stored ratio matches none of the three branches in onCreate.
     */
    private List<PreviewConfig> currentResolutions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolution);
        resolutionList = findViewById(R.id.rvResolution);
        backButton = findViewById(R.id.resolution_back);
        resolutions4To3.addAll(TodayApplication.getApplicationModel().getResolutions4To3());
        resolutions16To9.addAll(TodayApplication.getApplicationModel().getResolutions16To9());
        resolutions1To1.addAll(TodayApplication.getApplicationModel().getResolutions1To1());

        // Exact float comparisons: only a stored ratio of exactly 0.75, 0.5625 or 1 picks a list.
        if (PrefsStore.getPreviewRatio() == 0.75f) {
            String select4To3Id = PrefsStore.getStringByKey(R.string.key_select_resolution_id_4_3);
            PreviewConfig best4To3 = TodayApplication.getApplicationModel().getBestResolution4To3();
            applyResolutionSelection(select4To3Id, resolutions4To3, best4To3);
            currentResolutions = resolutions4To3;
        } else if (PrefsStore.getPreviewRatio() == 0.5625f) {
            String select16To9Id = PrefsStore.getStringByKey(R.string.key_select_resolution_id_16_9);
            PreviewConfig best16To9 = TodayApplication.getApplicationModel().getBestResolution16To9();
            applyResolutionSelection(select16To9Id, resolutions16To9, best16To9);
            currentResolutions = resolutions16To9;
        } else if (PrefsStore.getPreviewRatio() == 1) {
            String select1To1Id = PrefsStore.getStringByKey(R.string.key_select_resolution_id_1_1);
            PreviewConfig best1To1 = TodayApplication.getApplicationModel().getBestResolution1To1();
            applyResolutionSelection(select1To1Id, resolutions1To1, best1To1);
            currentResolutions = resolutions1To1;
        }

        backButton.setOnClickListener(this::onBackClick);

        adapter = new ResolutionAdapter(this, currentResolutions);
        adapter.setItemClickListener(this::onItemClick);
        resolutionList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        resolutionList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each non-null item is enabled only if its describe() equals the stored id, so items that
     * describe alike are all enabled. An empty list returns before the best entry is added, so
     * that ratio shows no rows at all.
     */
    private void applyResolutionSelection(String selectId, List<PreviewConfig> resolutions, PreviewConfig bestResolution) {
        if (Check.INSTANCE.isEmpty(resolutions)) {
            return;
        }

        boolean hasEnabled = false;
        for (int i = 0; i < resolutions.size(); i++) {
            PreviewConfig previewConfig = resolutions.get(i);
            if (previewConfig != null) {
                if (TextUtils.equals(previewConfig.describe(), Check.INSTANCE.getSafeString(selectId))) {
                    previewConfig.enabled = true;
                    hasEnabled = true;
                } else
                    previewConfig.enabled = false;
            }

        }


        // The best entry goes to index 0 of the local copy made in onCreate and is enabled only
        // when no listed item matched, so it is shown as chosen whenever the stored selection is
        // absent from the list.
        if (bestResolution != null) {
            bestResolution.enabled = !hasEnabled;
            resolutions.add(0, bestResolution);
        }

    }

    /**
     * Matches by id across all three lists, so the stored keys of every ratio whose list holds
     * that id are updated, not only the displayed one. The size string goes to the best-resolution
     * key and describe() to the selection key that applyResolutionSelection reads on the next
     * open.
     */
    @Override
    public void onItemClick(PreviewConfig item) {


        for (PreviewConfig resolution : resolutions4To3) {
            if (TextUtils.equals(item.id, resolution.id)) {
                PrefsStore.setStringByKey(R.string.key_best_resolution_4_3, resolution.size.toString());
                PrefsStore.setStringByKey(R.string.key_select_resolution_id_4_3, resolution.describe());

            }
        }


        for (PreviewConfig resolution : resolutions16To9) {
            if (TextUtils.equals(item.id, resolution.id)) {
                PrefsStore.setStringByKey(R.string.key_best_resolution_16_9, resolution.size.toString());
                PrefsStore.setStringByKey(R.string.key_select_resolution_id_16_9, resolution.describe());

            }
        }

        for (PreviewConfig resolution3 : resolutions1To1) {
            if (TextUtils.equals(item.id, resolution3.id)) {
                PrefsStore.setStringByKey(R.string.key_best_resolution_1_1, resolution3.size.toString());
                PrefsStore.setStringByKey(R.string.key_select_resolution_id_1_1, resolution3.describe());

            }
        }


        // Every displayed row is cleared, including the inserted best entry, and then the tapped
        // item alone is set.
        for (PreviewConfig previewConfig : currentResolutions) {
            previewConfig.enabled = false;
        }

        item.enabled = true;

        adapter.notifyDataSetChanged();
    }
}
