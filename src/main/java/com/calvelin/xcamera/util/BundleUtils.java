/*
 * Packs and unpacks Android Bundle extras that carry position-picker data and share details
 * between screens. Each build method writes fixed string keys that a matching getter reads back,
 * so both sides must use the same key names. The getters that check for a null bundle or a missing
 * key return an empty string or an empty list instead. buildPositionBundle also reads a saved JSON
 * list of large positions from preferences, picking the edit-mode copy when the application model
 * is in edit mode. ShareBundles flattens either of two share types into one key set and rebuilds a
 * ShareInfo from it.
 */
package com.calvelin.xcamera.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvelin.xcamera.TodayApplication;
import com.calvelin.xcamera.data.model.bean.BizOperationInfo;
import com.calvelin.xcamera.data.model.bean.ShareInfo;
import com.calvelin.xcamera.data.model.bean.accurate.LargePosition;
import com.calvelin.xcamera.data.model.bean.accurate.PlaceItem;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class BundleUtils {

    /**
     * Returns the name stored by buildPositionBundle under "largePosition", or "" when the bundle
     * is null or lacks the key.
     */
    public static String getLargePosition(Bundle bundle) {
        if (bundle != null && bundle.containsKey("largePosition")) {
            return bundle.getString("largePosition");
        }
        return "";
    }

    /**
     * Reads the parcelable list written by buildPositionBundle, which writes the key only for a
     * non-empty list, so an empty or null source list arrives here as a new empty list.
     */
    public static ArrayList<PlaceItem> getAddressList(Bundle bundle) {
        if (bundle != null && bundle.containsKey("addressArrayList")) {
            return bundle.getParcelableArrayList("addressArrayList");
        }
        return new ArrayList<>();
    }

    /**
     * The list is stored as a Serializable, so it comes back through an unchecked cast; a null
     * bundle or absent key yields a new empty list.
     */
    public static ArrayList<LargePosition> getLargePositionList(Bundle bundle) {
        if (bundle != null && bundle.containsKey("large_position_list")) {
            return (ArrayList<LargePosition>) bundle.getSerializable("large_position_list");
        }
        return new ArrayList<>();
    }

    /**
     * Always writes both fragment names, even null ones; the address list goes in only when it
     * holds at least one item, and the large-position list only when largePosName is non-empty and
     * the chosen preference holds JSON.
     */
    public static Bundle buildPositionBundle(String sourceFragment, String targetFragment, String largePosName, ArrayList<PlaceItem> arrayList) {
        Bundle bundle = new Bundle();
        bundle.putString("sourceFragment", sourceFragment);
        bundle.putString("targetFragment", targetFragment);
        if (arrayList != null && arrayList.size() > 0) {
            bundle.putParcelableArrayList("addressArrayList", arrayList);
        }
        if (!TextUtils.isEmpty(largePosName)) {
            bundle.putString("largePosition", largePosName);
            String positionJson;
            // Edit mode and normal mode keep separate saved lists, so the bundle carries whichever
            // list matches the current mode.
            if (TodayApplication.getApplicationModel().isEditMode())
                positionJson = PrefsStore.getLargePositionListSaveEdit();
            else
                positionJson = PrefsStore.getLargePositionListSave();
            if (!TextUtils.isEmpty(positionJson)) {
                List<LargePosition> largePosList = new ArrayList<>();
                // If Gson throws, the empty list created above is stored instead, so readers see
                // the key present with no items.
                try {
                    Gson gson = new Gson();
                    java.lang.reflect.Type type = new TypeToken<ArrayList<LargePosition>>() {
                    }.getType();
                    largePosList = gson.fromJson(positionJson, type);
                } catch (Exception ignored) {

                }
                // The cast relies on the list being an ArrayList, which both the TypeToken and the
                // fallback list provide.
                bundle.putSerializable("large_position_list", (java.io.Serializable) largePosList);
            }
        }
        return bundle;
    }


    public static Bundle buildLargePositionBundle(List<LargePosition> largePositions) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("large_position_list", (java.io.Serializable) largePositions);
        return bundle;
    }

    /**
     * Dereferences the bundle with no null check, so callers must pass a non-null bundle; a
     * missing key still gives an empty list.
     */
    public static List<LargePosition> getLargePositionListFrom(Bundle bundle) {
        List<LargePosition> largePositions = (List<LargePosition>) bundle.getSerializable("large_position_list");
        if (largePositions == null) {
            return new ArrayList<>();
        }
        return largePositions;
    }


    /**
     * getString's default also covers a key that is present with a null value, so this returns ""
     * rather than null.
     */
    public static String getSourceFragment(Bundle bundle) {
        if (bundle != null && bundle.containsKey("sourceFragment")) {
            return bundle.getString("sourceFragment", "");
        }
        return "";
    }

    public static String getTargetFragment(Bundle bundle) {
        if (bundle != null && bundle.containsKey("targetFragment")) {
            return bundle.getString("targetFragment", "");
        }
        return "";
    }

    public static Bundle buildDataBundle(String dataStr) {
        Bundle bundle = new Bundle();
        bundle.putString("dataStr", dataStr);
        return bundle;
    }

    public static String getDataStr(Bundle bundle) {
        if (bundle != null && bundle.containsKey("dataStr")) {
            return bundle.getString("dataStr");
        }
        return "";

    }
    /**
     * Translates share objects to and from one flat key set, so a receiving screen can read share
     * details without knowing which type produced them.
     */
    public static class ShareBundles {

        /**
         * Returns null for null input and an empty bundle for any object that is neither type. The
         * ShareInfo branch fills picPath and dialogTitle but not showShare; the BizOperationInfo
         * branch fills showShare, stores share_pic under thumbPath and fixes shareType at 0.
         */
        public static Bundle toShareBundle(Object shareInfo) {
            if (shareInfo == null)
                return null;

            Bundle bundle = new Bundle();
            if (shareInfo instanceof ShareInfo) {
                ShareInfo mAppshareInfo = (ShareInfo) shareInfo;
                bundle.putString("shareTitle", mAppshareInfo.rcmd_title);
                bundle.putString("shareDes", mAppshareInfo.rcmd_desc);
                bundle.putString("shareUrl", mAppshareInfo.rcmd_url);
                bundle.putString("picPath", mAppshareInfo.mediaFile);
                bundle.putString("thumbPath", mAppshareInfo.thumbPath);
                bundle.putInt("shareType", mAppshareInfo.shareMediaType);
                bundle.putString("dialogTitle", mAppshareInfo.dialogTitle);

            } else if (shareInfo instanceof BizOperationInfo) {
                BizOperationInfo mAppshareInfo = (BizOperationInfo) shareInfo;
                // Reads through result, so a BizOperationInfo without a result throws here.
                bundle.putString("shareTitle", mAppshareInfo.result.share_title);
                bundle.putString("shareDes", mAppshareInfo.result.share_desc);
                bundle.putString("shareUrl", mAppshareInfo.result.web_url);
                bundle.putString("thumbPath", mAppshareInfo.result.share_pic);
                bundle.putInt("shareType", 0);
                bundle.putBoolean("showShare", mAppshareInfo.showShare);
            }

            return bundle;
        }


        /**
         * Starts from a fresh ShareInfo and overwrites only the fields whose keys are present, so
         * missing keys keep ShareInfo's own defaults; the bundle must be non-null. A bundle from
         * the BizOperationInfo branch therefore leaves mediaFile and dialogTitle at those
         * defaults.
         */
        public static ShareInfo fromShareBundle(Bundle bundle) {
            ShareInfo appShareInfo = new ShareInfo();
            if (bundle.containsKey("shareTitle")) {
                appShareInfo.rcmd_title = bundle.getString("shareTitle");
            }
            if (bundle.containsKey("shareDes")) {
                appShareInfo.rcmd_desc = bundle.getString("shareDes");
            }

            if (bundle.containsKey("shareUrl")) {
                appShareInfo.rcmd_url = bundle.getString("shareUrl");
            }
            if (bundle.containsKey("thumbPath")) {
                appShareInfo.thumbPath = bundle.getString("thumbPath");
            }
            if (bundle.containsKey("picPath")) {
                appShareInfo.mediaFile = bundle.getString("picPath");
            }
            if (bundle.containsKey("shareType")) {
                appShareInfo.shareMediaType = bundle.getInt("shareType");
            }
            if (bundle.containsKey("showShare")) {
                appShareInfo.showShare = bundle.getBoolean("showShare");
            }
            if (bundle.containsKey("dialogTitle")) {
                appShareInfo.dialogTitle = bundle.getString("dialogTitle");
            }
            return appShareInfo;

        }
    }
}
