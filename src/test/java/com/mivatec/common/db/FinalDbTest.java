package com.mivatec.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

    public static class Msg {
        int id;
        String title;
        String msgsubject;
        String isNeedLogin;
        long time;
        int statu;
    }

    private static Msg msg(String title, String subject, String needLogin, long time) {
        Msg m = new Msg();
        m.title = title;
        m.msgsubject = subject;
        m.isNeedLogin = needLogin;
        m.time = time;
        return m;
    }

    @Test
    public void rowsAreSavedFoundUpdatedAndDeletedWithTheCallersWhereStrings() {
        FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "pushDB.db");
        Msg read = msg("it's", "a", "1", 30);
        db.save(read);
        db.save(msg("b", "b", "", 10));
        db.save(msg("c", "c", "0", 20));

        List<Msg> byTime = db.findAll(Msg.class, "time");
        assertEquals("b", byTime.get(0).title);
        assertEquals("it's", byTime.get(2).title);
        assertEquals(1, db.findAllByWhere(Msg.class, "title='it''s' and msgsubject='a'").size());

        read.statu = 1;
        db.update(read);
        assertEquals(2, db.findAllByWhere(Msg.class, "statu=0").size());

        db.deleteByWhere(Msg.class, "isNeedLogin=\"1\" or isNeedLogin=\"\"");
        List<Msg> left = db.findAll(Msg.class, "time");
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).title);

        db.delete(left.get(0));
        assertTrue(db.findAll(Msg.class, "time").isEmpty());
    }
}
