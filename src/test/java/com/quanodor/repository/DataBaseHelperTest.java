package com.quanodor.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanodor.core.common.database.DBHelper;
import com.quanodor.model.db.MediaLikeEntity;
import com.quanodor.model.db.MessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void likesAreStoredListedNewestFirstAndRemovedByPath() {
        MediaLikeEntity first = new MediaLikeEntity("http://img.example/1.jpg", "one", 1000L);
        assertTrue(DataBaseHelper.saveData(first) > 0);
        DataBaseHelper.saveData(new MediaLikeEntity("/sdcard/it's.jpg", "two", 2000L));

        List<MediaLikeEntity> likes = DataBaseHelper.queryData();
        assertEquals(2, likes.size());
        assertEquals("/sdcard/it's.jpg", likes.get(0).getImagePath());
        assertEquals(first.get_id(), likes.get(1).get_id());
        assertEquals(1000L, likes.get(1).getSaveTime());

        // the quote in the path goes in as a parameter, not into the SQL text
        assertEquals(1, DataBaseHelper.removeData("/sdcard/it's.jpg"));
        assertEquals(0, DataBaseHelper.removeData("/sdcard/it's.jpg"));
        assertEquals(1, DataBaseHelper.queryData().size());
    }

    @Test
    public void clearingDropsEveryTable() {
        DataBaseHelper.saveData(new MediaLikeEntity("a.jpg", "a", 1L));
        DBHelper.getInstance().insert(new MessageEntity().setTitle("hi").setPushTime(5L));
        assertEquals(1, DataBaseHelper.queryMessageData().size());

        DataBaseHelper.claerAllData();

        assertEquals(0, DataBaseHelper.queryData().size());
        assertEquals(0, DataBaseHelper.queryMessageData().size());
    }
}
