/*
 * Exercises the DAOs directly: bought books filtered by the signed-in user, the latest recording,
 * trial lookups that exclude given ids, book lookups by ids and by subject, and the upgrade of a
 * hand-built version-1 database. Helpers build entities and set the current user through
 * OwnApplication, and that user decides what the purchase queries return. The migration test
 * requires that no database file exists when it starts.
 */
package com.weldarex.pad.enreader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.constant.SubjectType;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookShiDuEntity;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.entity.RecordEntity;
import com.weldarex.pad.enreader.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zhl.common.utils.ShowOnceHelper;

/**
 * The DAO rules the bag, reader and services rest on. Ids here are far from the stub server's,
 * since the DAOs keep one database for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills id, book, subject and add time from JSON, then sets the user through its setter; for
     * example bought(880001, 770001, 880101, 1, 100) parses
     * {"id":880001,"book_id":880101,"subject_id":1,"add_time":100}.
     */
    private static BookBuyEntity bought(int id, long userId, int bookId, int subjectId, long addTime) {
        BookBuyEntity book = new Gson().fromJson("{\"id\":" + id + ",\"book_id\":" + bookId
                + ",\"subject_id\":" + subjectId + ",\"add_time\":" + addTime + "}", BookBuyEntity.class);
        book.setUser_id(userId);
        return book;
    }

    /**
     * A bare UserEntity carrying only user_id is enough for the user-filtered queries.
     */
    private static void signIn(long userId) {
        UserEntity user = new UserEntity();
        user.user_id = userId;
        OwnApplication.setCurrentUser(user);
    }

    /**
     * Keeps the query's order so that the assertions also check the order.
     */
    private static List<Integer> bookIds(List<BookBuyEntity> books) {
        List<Integer> ids = new ArrayList<Integer>();
        for (BookBuyEntity book : books) {
            ids.add(book.getBook_id());
        }
        return ids;
    }

    @Test
    public void boughtBooksBelongToTheCurrentUserOnly() throws Exception {
        BookBuyDao dao = BookBuyDao.getInstance(context);
        dao.saveOrUpdateAll(Arrays.asList(bought(880001, 770001, 880101, 1, 100),
                bought(880002, 770001, 880102, 2, 200), bought(880003, 770002, 880103, 1, 300)));

        signIn(770001);
        // User 770001 owns 880101 (add time 100) and 880102 (add time 200), and 880102 comes
        // first; subject 1 narrows the list to 880101, and 880103 belongs to 770002, so it counts
        // as not bought.
        assertEquals(Arrays.asList(880102, 880101), bookIds(dao.findBuyBooks(SubjectType.all.id)));
        assertEquals(Arrays.asList(880101), bookIds(dao.findBuyBooks(1)));
        assertTrue(dao.isBookBought(880101));
        assertFalse(dao.isBookBought(880103));

        signIn(770002);
        assertEquals(Arrays.asList(880103), bookIds(dao.findBuyBooks(SubjectType.all.id)));

        // With nobody signed in, the list is empty and even 770002's book reads as not bought.
        OwnApplication.clearCurrentUser(context);
        assertTrue(dao.findBuyBooks(SubjectType.all.id).isEmpty());
        assertFalse(dao.isBookBought(880103));
    }

    @Test
    public void theLatestRecordingIsTheLastOneMade() throws Exception {
        signIn(770003);
        RecordDao dao = RecordDao.getInstance(context);
        // Ten saves with a 2 ms pause between them keep the takes apart in time, so the latest can
        // only be take10.
        for (int i = 1; i <= 10; i++) {
            RecordEntity record = new RecordEntity();
            record.sid = RecordDao.generateSid();
            record.recordFileName = "take" + i + ".amr";
            dao.saveRecord(record);
            Thread.sleep(2);
        }
        assertEquals("take10.amr", dao.findLatestRecord().get(0).recordFileName);
    }

    @Test
    public void trialBooksNotInTheBoughtIdsAndBooksInTheGivenIds() throws Exception {
        BookShiDuDao trials = BookShiDuDao.getInstance(context);
        trials.saveOrUpdate(new BookShiDuEntity(770001, 880201, 1));
        trials.saveOrUpdate(new BookShiDuEntity(770001, 880202, 3));
        trials.saveOrUpdate(new BookShiDuEntity(770001, 880203, 2));
        List<Integer> notBought = new ArrayList<Integer>();
        // Id 880202 is excluded and 5 matches nothing here; trial rows saved by other tests may
        // exist, so retainAll trims the list to this test's ids before the order 880203, 880201 is
        // checked.
        for (BookShiDuEntity trial : trials.findNotInIds(new int[]{880202, 5})) {
            notBought.add(trial.getBookId());
        }
        assertFalse(notBought.contains(880202));
        notBought.retainAll(Arrays.asList(880201, 880202, 880203));
        assertEquals(Arrays.asList(880203, 880201), notBought);
        Set<Integer> all = new HashSet<Integer>();
        // An empty id array excludes nothing, so all three trials come back.
        for (BookShiDuEntity trial : trials.findNotInIds(new int[0])) {
            all.add(trial.getBookId());
        }
        assertTrue(all.containsAll(Arrays.asList(880201, 880202, 880203)));

        BookDao books = BookDao.getInstance(context);
        List<BookEntity> saved = new ArrayList<BookEntity>();
        for (int id = 880201; id <= 880203; id++) {
            BookEntity book = new BookEntity();
            book.id = id;
            // 880203 gets subject 2, so findBySubject(1, ...) keeps only 880201; unlike
            // findNotInIds, findByIds with an empty array finds nothing.
            book.subject_id = id == 880203 ? 2 : 1;
            saved.add(book);
        }
        books.saveBookList(saved);
        Set<Integer> found = new HashSet<Integer>();
        for (BookEntity book : books.findByIds(new int[]{880201, 880203})) {
            found.add(book.id);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(880201, 880203)), found);
        assertTrue(books.findByIds(new int[0]).isEmpty());
        List<BookEntity> inSubject = books.findBySubject(1, new int[]{880201, 880203});
        assertEquals(1, inSubject.size());
        assertEquals(880201, inSubject.get(0).id);
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    @Test
    public void anOldDatabaseIsMigratedWhenADaoOpensIt() throws Exception {
        // Builds a version-1 file by hand with old table names and one message row, and sets the
        // logged-in flag that the upgrade is expected to clear.
        File file = context.getDatabasePath("xxfz.db");
        assertFalse("a fresh app has no database yet", file.exists());
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table com_weldarex_wb_enreader_entity_bookentity (id INTEGER PRIMARY KEY, name TEXT)");
        old.execSQL("create table com_weldarex_wb_enreader_download_downloadinfo (id INTEGER PRIMARY KEY, downloadUrl TEXT)");
        old.execSQL("create table com_weldarex_wb_enreader_entity_PurchaseLogEntity (id INTEGER PRIMARY KEY, remark TEXT)");
        old.execSQL("create table com_weldarex_wb_enreader_entity_MessageEn (id INTEGER PRIMARY KEY, userId INTEGER, title TEXT)");
        old.execSQL("insert into com_weldarex_wb_enreader_entity_MessageEn (id, userId, title) values (7, 10001, 'kept')");
        old.execSQL("create table com_weldarex_pad_enreader_entity_BookEntity (id INTEGER PRIMARY KEY, name TEXT)");
        old.setVersion(1);
        old.close();
        ShowOnceHelper.putBoolean(context, "KEY_IS_LOGINED", true);

        // Opening a BaseDao triggers the upgrade; message 7 keeps its title, and the flag is read
        // with a default of true, so only an explicit false passes.
        List<MessageEn> messages = new BaseDao<MessageEn>(context, MessageEn.class).findAll();
        assertEquals(1, messages.size());
        assertEquals(7, messages.get(0).getId());
        assertEquals("kept", messages.get(0).getTitle());
        assertFalse(ShowOnceHelper.getBoolean(context, "KEY_IS_LOGINED", true));

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // After the upgrade the file is at version 8 with the added columns, and the old-named
            // message table is gone even though its row was read back above.
            assertEquals(8, db.getVersion());
            assertTrue(columns(db, "com_weldarex_wb_enreader_entity_bookentity").contains("sort"));
            assertTrue(columns(db, "com_weldarex_wb_enreader_download_downloadinfo").contains("failureCount"));
            assertTrue(columns(db, "com_weldarex_wb_enreader_entity_PurchaseLogEntity")
                    .containsAll(Arrays.asList("source_str", "out_trade_no")));
            assertTrue(columns(db, "com_weldarex_wb_enreader_entity_MessageEn").isEmpty());
            assertTrue(columns(db, "com_weldarex_pad_enreader_entity_BookEntity").contains("if_free"));
        } finally {
            db.close();
        }
    }
}
