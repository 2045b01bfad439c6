/*
 * Static helpers for map-app detection and for opening workgroup screens. The three address-config
 * methods share one flow: show a LoadingDialogFragment, call NetWorkServiceImplKt.addressConfig
 * for the group, and dismiss the loader in both the success and error handlers. They then either
 * start SiteStatisticsActivity with the confirmPoiStatus extra or pass that status to a callback.
 * Several openers write the group id to PrefsStore.WorkGroupSettings before launching.
 * routeToWorkGroupListOrHome chooses among a group home, the group list and the join-or-create
 * screen, using the stored sync list and enter mode.
 */
package com.calvelin.xcamera.ui.bottomsheet.workgroup;

import android.content.Intent;
import android.text.TextUtils;

import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.Logger;
import com.calvelin.android.framework.log.UiUtils;
import com.calvelin.android.framework.services.RouterService;
import com.calvelin.xcamera.R;
import com.calvelin.xcamera.base.dialogs.LoadingDialogFragment;
import com.calvelin.xcamera.data.model.bean.location.AddressConfigResponse;
import com.calvelin.xcamera.data.prefs.PrefsStore;
import com.calvelin.xcamera.network.service.NetWorkServiceImplKt;
import com.calvelin.xcamera.network.service.NetworkStatusUtil;
import com.calvelin.xcamera.ui.contacts.GroupArgs;
import com.calvelin.xcamera.ui.guide.VideoGuideActivity;
import com.calvelin.xcamera.ui.workgroup.JoinOrCreateEntryActivity;
import com.calvelin.xcamera.ui.workspace.WorkGroupActivity;
import com.calvelin.xcamera.ui.workspace.album.AlbumMainActivity;
import com.calvelin.xcamera.ui.workspace.checkin.ui.AttendanceActivity;
import com.calvelin.xcamera.ui.workspace.roadmap.visit.VisitorListActivity;
import com.calvelin.xcamera.ui.workspace.sites.ui.SiteStatisticsActivity;
import com.calvelin.xcamera.ui.workspace.workgrouplist.WorkGroupListActivity;
import com.calvelin.xcamera.util.SettingsStore;
import com.calvelin.xcamera.util.ToastUtils;

import xhey.com.common.utils.FileProxy;
import xhey.com.network.model.BaseResponse;

public class NavigationUtil {

    // An app counts as installed when its data directory exists
    public static boolean isAppInstalled(String packageName) {
        try {
            // The path is "/data/data/" plus the package, e.g. /data/data/com.tencent.map. Any
            // exception from the check counts as not installed.
            FileProxy fileProxy = new FileProxy("/data/data/" + packageName);
            return fileProxy.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true as soon as one of the three map packages is found; Java's || stops checking at
     * the first hit.
     */
    public static boolean isAnyMapInstalled() {
        try {
            return isAppInstalled("com.autonavi.minimap")
                    || isAppInstalled("com.baidu.BaiduMap")
                    || isAppInstalled("com.tencent.map");
        } catch (Exception ex) {
            return false;
        }
    }

    public static void openSiteStatistics(FragmentActivity activity, GroupArgs args, boolean needCheckStatus) {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment(true);
        // The loader is shown before the request, and each result handler below takes it down.
        loadingDialogFragment.show(activity);

        new NetWorkServiceImplKt()
                .addressConfig(args.groupId)
                .subscribe(
                        (BaseResponse<AddressConfigResponse> addressConfigResponse) -> {
                            // The loader is dismissed only when its dialog exists and is still
                            // showing.
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }
                            // A non-null result from errorResponse marks the response as an error,
                            // and the method stops without launching.
                            if (NetworkStatusUtil.errorResponse(activity, addressConfigResponse, false) != null)
                                return;

                            // A null response or missing data ends the flow silently; the loader
                            // is already gone and no toast is shown.
                            if (addressConfigResponse == null || addressConfigResponse.data == null)
                                return;

                            Intent intent = new Intent(activity, SiteStatisticsActivity.class);
                            intent.putExtra("groupId", args.groupId);
                            intent.putExtra("confirmPoiStatus", addressConfigResponse.data.confirmPoiStatus);
                            // The group id is saved before the screen starts, the same as in the
                            // other openers here.
                            PrefsStore.WorkGroupSettings.setGroupId(args.groupId);
                            activity.startActivity(intent);

                        },
                        throwable -> {
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }

                            ToastUtils.showToastResId(R.string.network_error_try_again);
                        }
                );
    }

    /**
     * Follows the same flow as openSiteStatistics but launches through the fragment for a result
     * with requestCode. requireActivity throws IllegalStateException if the fragment is detached
     * when a result arrives.
     */
    public static void openSiteStatisticsForResult(Fragment fragment, int requestCode, GroupArgs args, boolean needCheckStatus) {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment(true);
        loadingDialogFragment.show(fragment.requireActivity());

        new NetWorkServiceImplKt()
                .addressConfig(args.groupId)
                .subscribe(
                        (BaseResponse<AddressConfigResponse> addressConfigResponse) -> {
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }
                            if (NetworkStatusUtil.errorResponse(fragment.requireActivity(), addressConfigResponse, false) != null)
                                return;

                            if (addressConfigResponse == null || addressConfigResponse.data == null)
                                return;

                            Intent intent = new Intent(fragment.requireActivity(), SiteStatisticsActivity.class);
                            intent.putExtra("groupId", args.groupId);
                            intent.putExtra("confirmPoiStatus", addressConfigResponse.data.confirmPoiStatus);
                            PrefsStore.WorkGroupSettings.setGroupId(args.groupId);
                            fragment.startActivityForResult(intent, requestCode);
                        },
                        throwable -> {
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }

                            ToastUtils.showToastResId(R.string.network_error_try_again);
                        }
                );
    }

    /**
     * The callback runs only when the request succeeds with data. On an error response or empty
     * data it is never called.
     */
    public static void fetchPoiStatus(FragmentActivity activity, String groupId, Consumer<Integer> callback) {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment(true);
        loadingDialogFragment.show(activity);

        new NetWorkServiceImplKt()
                .addressConfig(groupId)
                .subscribe(
                        (BaseResponse<AddressConfigResponse> addressConfigResponse) -> {
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }
                            if (NetworkStatusUtil.errorResponse(activity, addressConfigResponse, false) != null)
                                return;

                            if (addressConfigResponse == null || addressConfigResponse.data == null)
                                return;

                            callback.accept(addressConfigResponse.data.confirmPoiStatus);
                        },
                        throwable -> {
                            if (loadingDialogFragment != null && loadingDialogFragment.getDialog() != null && loadingDialogFragment.getDialog().isShowing()) {
                                loadingDialogFragment.dismiss();
                            }

                            ToastUtils.showToastResId(R.string.network_error_try_again);
                            // On a network failure this method also finishes the calling activity,
                            // which the two openers above do not do.
                            activity.finish();
                        }
                );
    }

    public static void openAlbumMain(FragmentActivity activity, GroupArgs groupArgs) {
        PrefsStore.WorkGroupSettings.setGroupId(groupArgs.groupId);

        Intent intent = new Intent(activity, AlbumMainActivity.class);
        // entryCode is written to the caller's GroupArgs object itself before that object is put
        // in the intent.
        groupArgs.entryCode = 1;
        intent.putExtra("KEY_GROUP_ARGS", groupArgs);
        activity.startActivity(intent);
    }

    public static void openAttendance(FragmentActivity activity, GroupArgs groupArgs) {
        Intent intent = new Intent(activity, AttendanceActivity.class);
        intent.putExtra("groupId", groupArgs.groupId);
        PrefsStore.WorkGroupSettings.setGroupId(groupArgs.groupId);
        activity.startActivity(intent);
    }

    public static void openWorkGroup(FragmentActivity activity, String groupId) {
        PrefsStore.WorkGroupSettings.setGroupId(groupId);
        WorkGroupActivity.open(activity, groupId);
    }

    public static void routeToPhotoRoute(FragmentActivity activity, GroupArgs groupArgs, String groupId) {
        Logger.INSTANCE.i("routeToPhotoRoute", "routeToPhotoRoute GroupArgs = " + groupArgs.groupId);
        // The key is built per group. For a resource string K and group "g1" it is "K_g1_guild",
        // so each group has its own guide flag.
        String guideKey = UiUtils.getString(R.string.key_guild_status_photo_route) + "_" + groupArgs.groupId + "_guild";
        PrefsStore.WorkGroupSettings.setGroupId(groupArgs.groupId);
        // An unset key reads as true, so the guide route is taken until false is stored under this
        // key.
        if (SettingsStore.getBoolean(guideKey, true)) {
            ServiceLocator.getInstance(RouterService.class).newRoute(VideoGuideActivity.class)
                    .putInt("source_key", R.string.key_guild_status_photo_route)
                    .putString("page_from", "key_guild_status_photo_route")
                    .putString("group_id", groupArgs.groupId)
                    .build()
                    .onCancel();
        } else {
            // Otherwise the visitor list opens directly, passed the current time in milliseconds,
            // the group id and the role.
            VisitorListActivity.Companion.start(activity, System.currentTimeMillis(), groupArgs.groupId, groupArgs.groupRole);
        }
    }

    public static void routeToWorkGroupListOrHome(FragmentActivity activity, boolean isFakeWorkGroup) {
        // Having no stored sync list, or an empty one, falls through to the join-or-create screen.
        if (PrefsStore.WorkGroupSettings.getWorkGroupSyncList() != null && PrefsStore.WorkGroupSettings.getWorkGroupSyncList().size() > 0) {
            Logger.INSTANCE.i("NavigationUtil", "routeToWorkGroupListOrWorkGroupHome enter mode = " + PrefsStore.WorkGroupSettings.getGroupEnterMode());
            // Enter mode 1 opens a single group's home: the stored group id, or the first synced
            // group when none is stored. Any other mode opens the list.
            if (PrefsStore.WorkGroupSettings.getGroupEnterMode() == 1) {
                if (TextUtils.isEmpty(PrefsStore.WorkGroupSettings.getGroupId())) {

                    WorkGroupActivity.open(activity, PrefsStore.WorkGroupSettings.getWorkGroupSyncList().get(0).getGroup_id());
                } else {
                    WorkGroupActivity.open(activity, PrefsStore.WorkGroupSettings.getGroupId());
                }

            } else {
                WorkGroupListActivity.open(activity, isFakeWorkGroup);
            }
        } else {
            activity.startActivity(new Intent(activity, JoinOrCreateEntryActivity.class));
        }
    }
}
