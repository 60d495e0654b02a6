package centrescratch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.center.*;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.service.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;
import zhl.common.utils.ApiResponse;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class CentreScratchTest {
    static StubServer server;

    @BeforeClass public static void up() { server = StubServer.start(); ApiResponse.hostOverride = server.hostOverride(); }
    @AfterClass public static void down() { server.stop(); }

    Class<?>[] screens = { AccountSecurityActivity.class, AdviceFeedbackActivity.class, DiffMainActivity.class,
            MessageActivity.class, PersonStuInfoActivity.class, PersonStuEditActivity.class, PersonTeaInfoActivity.class,
            PersonTeaEditActivity.class, RecorderActivity.class, ScheduleListActivity.class, ScheduleCreateActivity.class,
            SettingActivity.class, HelpActivity.class };

    void openAll(String who) throws Exception {
        for (Class<?> c : screens) {
            try {
                Activity a = (Activity) Robolectric.buildActivity((Class) c).setup().get();
                for (int i = 0; i < 30; i++) { Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); Thread.sleep(20); }
                System.out.println("CENTRE-OK " + who + " " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("CENTRE-FAIL " + who + " " + c.getSimpleName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test public void guest() throws Exception {
        OwnApplication.clearCurrentUser(org.robolectric.RuntimeEnvironment.getApplication());
        openAll("guest");
        for (Class<?> c : new Class<?>[]{AlarmService.class, MessageService.class, BookUpdateService.class, ApkUpdateService.class, MusicService.class}) {
            try {
                Robolectric.buildService((Class) c).create().startCommand(0, 1);
                Thread.sleep(1500);
                System.out.println("CENTRE-OK service " + c.getSimpleName());
            } catch (Throwable t) { System.out.println("CENTRE-FAIL service " + c.getSimpleName() + " " + t); t.printStackTrace(System.out); }
        }
    }

    @Test public void student() throws Exception {
        UserEntity u = new UserEntity();
        u.user_id = 10001; u.user_name = "student"; u.nick_name = "小明"; u.sex = 1; u.birthday_str = "2010-1-1";
        OwnApplication.setCurrentUser(u);
        openAll("student");
        Intent i = new Intent(); i.putExtra("scheduleId", -1);
        for (Class<?> c : new Class<?>[]{MessageService.class, AlarmService.class}) {
            try {
                Robolectric.buildService((Class) c).create().startCommand(0, 1);
                Thread.sleep(2500);
                System.out.println("CENTRE-OK service " + c.getSimpleName());
            } catch (Throwable t) { System.out.println("CENTRE-FAIL service " + c.getSimpleName() + " " + t); t.printStackTrace(System.out); }
        }
    }
}
