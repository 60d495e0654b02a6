package com.weldarex.pad.enreader.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A first-run user starts the app from its launcher and reaches the store as a guest. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartFlowTest {

    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    @Test
    public void launcherGuideHomeTryStore() throws Exception {
        Activity guide = Steps.launch();
        assertTrue(guide instanceof GuideActivity);
        assertEquals(6, ((ViewPager) guide.findViewById(R.id.pager)).getAdapter().getCount());

        HomeActivity home = Steps.throughGuide(guide);
        assertTrue(guide.isFinishing());

        FrameActivity frame = Steps.tryIt(home);
        // try keeps the stub's subjects on the pad
        assertEquals(2, SubjectDao.getInstance(frame).findAll().size());
        assertEquals("英语", SubjectDao.getInstance(frame).findAll().get(0).getSubject_name());

        Steps.openStore(frame);
        assertTrue(frame.findViewById(R.id.menu_bookstore).isSelected());
        assertFalse(frame.findViewById(R.id.menu_activity).isSelected());
        // the store lists the English subject's books of the stub, not the reader subject's
        assertEquals(3, Steps.booksShown(frame.getWindow().getDecorView()));
        List<String> texts = Steps.texts(frame.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("英语 三年级上册"));
        assertTrue(texts.toString(), texts.contains("英语 四年级上册"));
        assertFalse(texts.toString(), texts.contains("小狐狸找朋友"));

        // the guide is shown once: the next start goes straight to the home screen
        Activity again = Steps.launch();
        assertTrue(again.isFinishing());
        Steps.follow(again, HomeActivity.class);
    }
}
