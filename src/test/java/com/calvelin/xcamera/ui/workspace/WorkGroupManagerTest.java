package com.calvelin.xcamera.ui.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvelin.android.framework.log.GsonHolder;
import com.calvelin.xcamera.data.model.bean.workgroup.WorkGroupSyncList;
import com.calvelin.xcamera.data.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WorkGroupManagerTest {

    /** The signed-in user's stored work groups tell the current group and where photos sync; leaving clears them. */
    @Test
    public void theStoredWorkGroupsTellTheCurrentOneAndWhereNewPhotosSync() {
        // As a sign-in stores the server's answer: the user, then the groups, then the chosen one.
        PrefsStore.WorkGroupSettings.setWechatUserId("user-7");
        WorkGroupManager groups = WorkGroupManager.getInstance();
        groups.refreshAccountInfo();
        WorkGroupSyncList answer = GsonHolder.getGson().fromJson("{\"work_group_model\":1,\"groups\":["
                + "{\"group_id\":\"g1\",\"group_name\":\"Site A\",\"is_sync\":true,\"isHDEnable\":1},"
                + "{\"group_id\":\"g2\",\"group_name\":\"Office\",\"is_sync\":false,\"isHDEnable\":0},"
                + "{\"group_id\":\"g3\",\"group_name\":\"Depot\",\"is_sync\":true,\"isHDEnable\":0}]}",
                WorkGroupSyncList.class);
        PrefsStore.WorkGroupSettings.setWorkGroupSyncList(answer.getGroups());
        PrefsStore.WorkGroupSettings.setGroupId("g2");

        assertEquals("Office", PrefsStore.WorkGroupSettings.getCurrentGroup().getGroup_name());
        assertEquals(3, groups.getWorkGroups().size());
        assertEquals(Arrays.asList("g1", "g3"), groups.getSyncedGroupIds());
        assertEquals(Collections.singletonList("g1"), groups.getHdSyncedGroupIds());
        assertEquals(Collections.singletonList("g3"), groups.getNonHdSyncedGroupIds());
        assertEquals(0, groups.getHdEnableState("g3"));
        assertEquals(-1, groups.getHdEnableState("g9"));
        assertEquals("Syncing to 2Photos syncing", groups.buildSyncNotification(RuntimeEnvironment.getApplication()));

        // Only one group left syncing: the notice names it.
        answer.getGroups().get(2).set_sync(false);
        PrefsStore.WorkGroupSettings.setWorkGroupSyncList(answer.getGroups());
        assertEquals(Collections.singletonList("g1"), groups.getSyncedGroupIds());
        assertEquals("Syncing to Site A", groups.buildSyncNotification(RuntimeEnvironment.getApplication()));

        groups.exitWorkGroup();
        assertTrue(groups.getWorkGroups().isEmpty());
        assertTrue(groups.getSyncedGroupIds().isEmpty());
        assertNull(PrefsStore.WorkGroupSettings.getCurrentGroup());
        assertEquals("", groups.buildSyncNotification(RuntimeEnvironment.getApplication()));
    }
}
