/*
 * Lists the DAO getters of the app database, and tags each one with a DaoImpl annotation whose api
 * class is that getter's own return type. TodayCameraDB implements this interface. Its getDao
 * method reads these annotations by reflection to map a DAO class to the getter that produces it.
 * A getter can only be reached through getDao if it carries the annotation and its api matches the
 * class the caller passes in.
 */
package com.calvelin.xcamera.room;

import com.calvelin.android.framework.annonation.DaoImpl;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.dao.WorkGroupDao;
import com.calvelin.xcamera.room.dao.WorkGroupPictureDao;
import com.calvelin.xcamera.room.dao.WorkGroupRecordDao;
import com.calvelin.xcamera.room.dao.WorkReportOneTemplateDao;
import com.calvelin.xcamera.room.dao.WorkGroupReportTemplateTypeDao;
import com.calvelin.xcamera.room.dao.EntityCacheDao;
import com.calvelin.xcamera.room.dao.CloudWatermarkDao;
import com.calvelin.xcamera.room.dao.CustomPoiDao;
import com.calvelin.xcamera.room.dao.TagDao;
import com.calvelin.xcamera.room.dao.ReminderDao;
import com.calvelin.xcamera.room.dao.InputTabDao;
import com.calvelin.xcamera.room.dao.ItemDao;
import com.calvelin.xcamera.room.dao.PoiListDao;
import com.calvelin.xcamera.room.dao.PictureUploadDao;
import com.calvelin.xcamera.room.dao.AlbumDao;
import com.calvelin.xcamera.room.dao.UseRecentWaterMarkDao;
import com.calvelin.xcamera.room.dao.WatermarkDao;

/**
 * Room's generated database class supplies the bodies, because TodayCameraDB is abstract and
 * declares none of these methods itself.
 */
public interface IDaoGetter {

    @DaoImpl(api = PictureUploadDao.class)
    @Deprecated
    PictureUploadDao getPictureUpDao();

    @Deprecated
    @DaoImpl(api = PoiListDao.class)
    PoiListDao getNotificationDao();

    @Deprecated
    @DaoImpl(api = ItemDao.class)
    ItemDao getLatLongPoiDao();

    @Deprecated
    @DaoImpl(api = InputTabDao.class)
    InputTabDao getInputTabDao();

    @Deprecated
    @DaoImpl(api = ReminderDao.class)
    ReminderDao getHomeNoticeNewDao();

    @Deprecated
    @DaoImpl(api = TagDao.class)
    TagDao getHomeNoticeDao();

    @Deprecated
    @DaoImpl(api = AlbumDao.class)
    AlbumDao getProjectRecordDao();

    @Deprecated
    @DaoImpl(api = WorkGroupRecordDao.class)
    WorkGroupRecordDao getWorkGroupWaterMarkDao();

    @Deprecated
    @DaoImpl(api = WorkGroupDao.class)
    WorkGroupDao getWorkGroupDao();

    @Deprecated
    @DaoImpl(api = WorkGroupPictureDao.class)
    WorkGroupPictureDao getWorkGroupPictureDao();

    @Deprecated
    @DaoImpl(api = CustomPoiDao.class)
    CustomPoiDao getCustomPoiDao();

    /**
     * The api is written with its full package because getDao compares canonical names, and this
     * class lives outside the room.dao package imported above.
     */
    @Deprecated
    @DaoImpl(api = com.calvelin.xcamera.alone.dao.StandAlonePhotoDao.class)
    com.calvelin.xcamera.alone.dao.StandAlonePhotoDao getStandAlonePhotoDao();

    /**
     * Keyed the same way as the rest: getDao(RecentItemStore.class) finds this getter through its
     * annotation, not through the method name.
     */
    @DaoImpl(api = com.calvelin.xcamera.ui.newEdit.recently.RecentItemStore.class)
    com.calvelin.xcamera.ui.newEdit.recently.RecentItemStore getRecentlyEditedDataDao();

    @DaoImpl(api = UseRecentWaterMarkDao.class)
    UseRecentWaterMarkDao getUseRecentWaterMarkDao();

    @Deprecated
    @DaoImpl(api = BabyInfoDao.class)
    BabyInfoDao getBabyInfoDao();

    @Deprecated
    @DaoImpl(api = CloudWatermarkDao.class)
    CloudWatermarkDao cloudWaterMarkDao();

    @Deprecated
    @DaoImpl(api = EntityCacheDao.class)
    EntityCacheDao cloudCategoryDao();

    @DaoImpl(api = WorkReportOneTemplateDao.class)
    WorkReportOneTemplateDao getWorkReportOneTemplateDao();

    @DaoImpl(api = WorkGroupReportTemplateTypeDao.class)
    WorkGroupReportTemplateTypeDao getWorkReportTemplatesTypeDao();

    @Deprecated
    @DaoImpl(api = WatermarkDao.class)
    WatermarkDao waterMarkDao();
}
