/*
 * Tests the personal centre's menu for a guest and for a signed-in student, and the screens behind
 * it: difficult sentences, schedules with their alarm, messages with the red dot and a gold
 * reward, and feedback. AlarmService and MessageService are built and started directly, so that
 * local changes made through the screens can be awaited until they reach the stub server. Server
 * state is read back by sending the app's own request handlers through Steps.send. started() pops
 * the next launch recorded by Robolectric, so a menu item is checked by the class it starts
 * without running that screen. The alarm field keeps one AlarmService per test, so its handler and
 * thread can be reached after several syncs.
 */
package com.weldarex.pad.enreader.activity.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.home.HomeActivity;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.dao.ScheduleDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.entity.MessageEn;
import com.weldarex.pad.enreader.entity.ScheduleEntity;
import com.weldarex.pad.enreader.h.request.DiffSubjectHandler;
import com.weldarex.pad.enreader.h.request.ScheduleListHandler;
import com.weldarex.pad.enreader.service.AlarmService;
import com.weldarex.pad.enreader.service.MessageService;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import zhl.common.utils.ApiResponse;

/** The personal centre's menu and screens (difficult sentences, schedules, messages, feedback) with their syncing services. */
@RunWith(RobolectricTestRunner.class)
public class CentreScreensTest {

    /**
     * Created on the first sync of a test and reused by later syncs, so the schedule test can
     * reach its handler and its thread at the end.
     */
    private AlarmService alarm;

    /**
     * Closes every screen left open, including after a failure.
     */
    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /** Starts AlarmService as the app does (its sync runs at once on its own thread). */
    void startAlarmService() {
        // Built only once; each later call only runs onStart again, which triggers another sync on
        // the same service.
        if (alarm == null) {
            alarm = Robolectric.buildService(AlarmService.class).create().get();
        }
        alarm.onStart(new Intent(), 1);
    }

    /**
     * Pops the next launch recorded for the activity and returns its class name, or null if none
     * was recorded. Each call removes what it returns, so two calls in a row do not see the same
     * launch.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void menuOpensScreensAndAsksGuestsToLogIn() throws Exception {
        FrameActivity frame = Steps.open(FrameActivity.class);
        frame.findViewById(R.id.menu_person_center).performClick();
        Pump.settle();
        assertEquals("未登录", ((TextView) frame.findViewById(R.id.nickname_tv)).getText().toString());
        // The six items that need a signed-in user; for a guest, each click must open the chooser
        // with a register button instead of starting a screen.
        int[] gated = {R.id.menu_diff, R.id.menu_schdule, R.id.menu_gold, R.id.menu_info, R.id.menu_message,
                R.id.menu_hongbao};
        for (int id : gated) {
            // Clears earlier dialogs, so getLatestDialog refers to the one this click opened.
            ShadowDialog.reset();
            frame.findViewById(id).performClick();
            assertNull(started(frame));
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.regist_btn));
        }
        // These three items open their screens for a guest as well.
        frame.findViewById(R.id.menu_record).performClick();
        assertEquals(RecorderActivity.class.getName(), started(frame));
        frame.findViewById(R.id.menu_advice).performClick();
        assertEquals(AdviceFeedbackActivity.class.getName(), started(frame));
        frame.findViewById(R.id.menu_set).performClick();
        assertEquals(SettingActivity.class.getName(), started(frame));
        // the chooser's login button opens the login dialog
        frame.findViewById(R.id.menu_diff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_btn).performClick();
        Pump.settle();
        assertNotNull(Steps.dialogView(frame, R.id.account_edit));

        // After signing in, the first five gated items start the screens listed in the same order;
        // the sixth, the red-packet item, is checked separately because it opens a web page.
        Steps.newSignedIn("pw1234");
        String[] screens = {DiffMainActivity.class.getName(), ScheduleListActivity.class.getName(),
                "com.pelbelor.recharge.activity.RechargeCenterActivity", PersonStuInfoActivity.class.getName(),
                MessageActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            frame.findViewById(gated[i]).performClick();
            assertEquals(screens[i], started(frame));
        }
        frame.findViewById(R.id.menu_hongbao).performClick();
        // The page address must begin with the host override that the test application set, so the
        // web screen talks to the stub server.
        assertEquals("http://" + ApiResponse.hostOverride + "api.learning.example/HongBao/Index",
                shadowOf(frame).getNextStartedActivity().getStringExtra("URL"));
    }

    /** The user's difficult sentences on the server. */
    static List<DiffSubjectEntity> serverDiffs() throws Exception {
        // Asks for the first 20 type-1 sentences of the current user; a test that stored more than
        // 20 would see only the first page.
        DiffSubjectEntity query = new DiffSubjectEntity();
        query.add_user_id = OwnApplication.getCurrentUserId();
        query.page_size = 20;
        query.type = 1;
        @SuppressWarnings("unchecked")
        List<DiffSubjectEntity> list = (List<DiffSubjectEntity>) Steps.send(DiffSubjectHandler.newRequest(query)).response.getData();
        return list;
    }

    @Test
    public void difficultSentencesSyncListOpenAndDelete() throws Exception {
        Steps.newSignedIn("pw1234");
        // a sentence saved in the reader, not yet on the server
        DiffSubjectEntity saved = new DiffSubjectEntity();
        saved.add_user_id = OwnApplication.getCurrentUserId();
        saved.book_id = 1;
        saved.book_name = "英语 三年级上册";
        saved.page_index = 2;
        saved.english_text = "Good morning.";
        saved.chinese_text = "早上好。";
        saved.setAdd_time(System.currentTimeMillis());
        // Stored only in the local database, so the sentence reaches the server only if the
        // service's sync pushes it.
        DiffSubjectDao.getInstance(RuntimeEnvironment.getApplication()).save(saved);
        startAlarmService();
        // The server list is fetched on every poll until it holds the one pushed sentence.
        Pump.until(() -> serverDiffs().size() == 1);
        assertEquals("Good morning.", serverDiffs().get(0).english_text);

        DiffMainActivity main = Steps.open(DiffMainActivity.class);
        View grid = main.findViewById(R.id.lv_list);
        assertEquals(1, Steps.rows(grid));
        Steps.row(grid, 0).performClick();
        // Steps.follow opens the activity that the click recorded on the main screen, so the
        // detail screen gets the same extras the app gave it.
        DiffDetailActivity detail = Steps.follow(main, DiffDetailActivity.class);
        View list = detail.findViewById(R.id.record_listview);
        assertEquals(1, Steps.rows(list));
        assertEquals("Good morning.", ((TextView) Steps.row(list, 0).findViewById(R.id.tv_english)).getText().toString());
        // A long press offers delete; deleting removes the row at once on the screen, and the next
        // sync must remove the sentence on the server as well.
        Steps.row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        assertEquals(0, Steps.rows(list));

        startAlarmService();
        Pump.until(() -> serverDiffs().isEmpty());
    }

    @Test
    public void schedulesCreateEditDeleteAndAlert() throws Exception {
        Steps.newSignedIn("pw1234");
        ScheduleListActivity list = Steps.open(ScheduleListActivity.class);
        list.findViewById(R.id.schedule_add).performClick();
        // A first create screen is cancelled to show that cancelling finishes without saving, so
        // later findAll().get(0) sees only the saved schedule.
        ScheduleCreateActivity dropped = Steps.follow(list, ScheduleCreateActivity.class);
        dropped.findViewById(R.id.cancel).performClick();
        assertTrue(dropped.isFinishing());
        list.findViewById(R.id.schedule_add).performClick();
        ScheduleCreateActivity create = Steps.follow(list, ScheduleCreateActivity.class);
        ((TextView) create.findViewById(R.id.topic)).setText("背单词");
        // Monday and Wednesday are stored as the weekday list "1,3,", as asserted below.
        create.findViewById(R.id.monday).performClick();
        create.findViewById(R.id.wednesday).performClick();
        create.findViewById(R.id.save).performClick();
        assertTrue(create.isFinishing());
        startAlarmService();
        // synchroedStatus becomes 1 once the service has pushed the schedule, and the server's id
        // is then copied into real_id, which must be positive.
        Pump.until(() -> ScheduleDao.getInstance(list).findAll().get(0).synchroedStatus == 1);
        ScheduleEntity mine = ScheduleDao.getInstance(list).findAll().get(0);
        assertEquals("1,3,", mine.weeks);
        assertTrue(mine.real_id > 0);

        // edit from the list's long-press dialog
        Steps.resume(list);
        View listView = list.findViewById(R.id.schedule_listview);
        assertEquals(1, Steps.rows(listView));
        Steps.row(listView, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_btn).performClick();
        ScheduleCreateActivity edit = Steps.follow(list, ScheduleCreateActivity.class);
        assertEquals("背单词", ((TextView) edit.findViewById(R.id.topic)).getText().toString());
        ((TextView) edit.findViewById(R.id.topic)).setText("晨读");
        edit.findViewById(R.id.save).performClick();
        startAlarmService();
        Pump.until(() -> "晨读".equals(serverSchedules().get(0).schedule_name));

        // the alarm of a schedule shows the alert screen
        Message ring = new Message();
        ring.what = 1;
        ring.obj = ScheduleDao.getInstance(list).findAll().get(0);
        alarm.handler.handleMessage(ring);
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScheduleAlarmAlertActivity.class.getName(), alert.getComponent().getClassName());
        Activity ringing = Steps.open(alert);
        assertTrue(((TextView) ringing.findViewById(R.id.alarm_text)).getText().toString().contains("晨读"));
        // The alert's start button leads to the home screen.
        ringing.findViewById(R.id.start_btn).performClick();
        assertEquals(HomeActivity.class.getName(), started(ringing));

        // delete, then the service deletes it on the server too
        Steps.resume(list);
        Steps.row(listView, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        assertEquals(0, Steps.rows(listView));
        startAlarmService();
        Pump.until(() -> serverSchedules().isEmpty());

        // the service's thread ends with the service
        Thread thread = alarm.alarmThread;
        alarm.onDestroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    /**
     * Asks for the first 20 type-1 schedules of the current user, in the same way as serverDiffs.
     */
    static List<ScheduleEntity> serverSchedules() throws Exception {
        ScheduleEntity query = new ScheduleEntity();
        query.add_user_id = OwnApplication.getCurrentUserId();
        query.page_size = 20;
        query.type = 1;
        @SuppressWarnings("unchecked")
        List<ScheduleEntity> list = (List<ScheduleEntity>) Steps.send(ScheduleListHandler.newRequest(query)).response.getData();
        return list;
    }

    @Test
    public void messagesFetchReadAndRedDot() throws Exception {
        Steps.newSignedIn("pw1234");
        final FrameActivity frame = Steps.open(FrameActivity.class);
        frame.findViewById(R.id.menu_person_center).performClick();
        Pump.settle();
        // The red dot must be hidden while there are no unread messages.
        final View dot = frame.findViewById(R.id.message_dot);
        assertEquals(View.GONE, dot.getVisibility());

        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        // The first poll fetches the server's welcome message, and the dot appears once it is
        // stored as unread.
        service.onStart(new Intent(), 1);
        Pump.until(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(1, MessageDao.getInstance(frame).countUnread());

        MessageActivity messages = Steps.open(MessageActivity.class);
        View list = messages.findViewById(R.id.list_view);
        assertEquals(1, Steps.rows(list));
        Steps.row(list, 0).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        // The list passes the clicked message to the detail screen under the "messageEn" extra.
        MessageEn shown = (MessageEn) detail.getSerializableExtra("messageEn");
        assertEquals("欢迎使用", shown.getTitle());
        assertEquals("欢迎使用", ((TextView) Steps.open(detail).findViewById(R.id.txt_msg_title)).getText().toString());
        // Opening the detail marks the message read, and the centre's dot hides after the looper
        // settles.
        Pump.settle();
        assertEquals(View.GONE, dot.getVisibility());

        // the next poll reports the read mark to the server, and finds an unclaimed gold reward
        StubServer.addVoucher(OwnApplication.getCurrentUserId(), 500, "注册奖励");
        ShadowAlertDialog.reset();
        service.onStart(new Intent(), 2);
        // The read mark is pushed on this poll; an empty unsynced list means it was sent, and the
        // server's copy is then read to confirm is_read 1.
        Pump.until(() -> MessageDao.getInstance(frame).findUnsynced().isEmpty());
        MessageEn onServer = com.weldarex.pad.enreader.api.MessageApi.getMessages(frame, 0).getData().get(0);
        assertEquals(1, onServer.getIs_read());
        Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the reward prompt opens the recharge centre and clears the unclaimed-gold
        // preference.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pump.settle();
        assertEquals("com.pelbelor.recharge.activity.RechargeCenterActivity", started(frame));
        assertFalse(Preferences.getBoolean(frame, "KEY_GOLD_UN_RECEIVE", true));
    }

    @Test
    public void feedbackIsSentAndGuestsCannotWrite() throws Exception {
        AdviceFeedbackActivity guest = Steps.open(AdviceFeedbackActivity.class);
        // For a guest, the feedback text field is hidden, so nothing can be written.
        assertEquals(View.GONE, guest.findViewById(R.id.et_text).getVisibility());

        Steps.newSignedIn("pw1234");
        AdviceFeedbackActivity screen = Steps.open(AdviceFeedbackActivity.class);
        TextView text = (TextView) screen.findViewById(R.id.et_text);
        // The text is padded with spaces. The screen clears the field after a successful send, so
        // the wait for an empty field waits for the server's answer.
        text.setText("  点读声音太小  ");
        screen.findViewById(R.id.submit_rela).performClick();
        Pump.until(() -> text.getText().length() == 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送成功"));
    }
}
