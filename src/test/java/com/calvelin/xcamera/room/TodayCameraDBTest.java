package com.calvelin.xcamera.room;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import com.calvelin.xcamera.room.dao.BabyInfoDao;
import com.calvelin.xcamera.room.entity.BabyInfoEntity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodayCameraDBTest {

    private TodayCameraDB db;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TodayCameraDB.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        db.close();
    }

    private static BabyInfoEntity baby(String name, String birthday) {
        BabyInfoEntity entity = new BabyInfoEntity();
        entity.baby_Name = name;
        entity.baby_birthday = birthday;
        return entity;
    }

    @Test
    public void babiesSavedThroughTheDaoAreReadBackNewestFirst() {
        // The app reaches its DAOs by their api class (StoreLocator -> TodayCameraDB.getDao).
        BabyInfoDao dao = db.getDao(BabyInfoDao.class);
        long first = dao.insert(baby("Mia", "2024-03-01"));
        long second = dao.insert(baby("Leo", "2025-07-15"));

        assertEquals("Mia", dao.getById(first).baby_Name);
        assertEquals("2025-07-15", dao.getById(second).baby_birthday);
        List<BabyInfoEntity> all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("Leo", all.get(0).baby_Name);
        assertEquals("Mia", all.get(1).baby_Name);
    }
}
