/*
 * Checks that the action-log DAO behaves as a first-in, first-out store. countLogs gives the row
 * count, queryLogs(n) returns the oldest n in insertion order, and deleteLogs(n) removes the
 * oldest n. The DAO is a singleton over app storage, so the test first clears whatever it holds.
 */
package com.base.business.storage;

import static org.junit.Assert.assertEquals;

import com.base.business.model.ActLogItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActLogDaoTest {

    private static ActLogItem item(String actId) {
        ActLogItem item = new ActLogItem();
        item.setActId(actId);
        item.setType("click");
        return item;
    }

    @Test
    public void storesCountsReadsAndDeletesOldestFirst() {
        ActLogDao dao = ActLogDao.getInstance(RuntimeEnvironment.getApplication());
        // Deleting as many rows as are counted empties the table, so the counts below start from
        // zero.
        dao.deleteLogs(dao.countLogs());
        dao.insertLog(item("a"));
        dao.insertLog(item("b"));
        dao.insertLog(item("c"));
        assertEquals(3, dao.countLogs());

        List<ActLogItem> oldest = dao.queryLogs(2);
        assertEquals(2, oldest.size());
        assertEquals("a", oldest.get(0).getActId());
        assertEquals("click", oldest.get(1).getType());

        dao.deleteLogs(oldest.size());
        // Asking for 10 rows when only one remains returns just that one. After deleting a and b,
        // only c is left.
        List<ActLogItem> left = dao.queryLogs(10);
        assertEquals(1, left.size());
        assertEquals("c", left.get(0).getActId());
    }
}
