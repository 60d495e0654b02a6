/*
 * Exercises the account-centre screens against the stub server, each test starting from a newly
 * registered and signed-in user. Each screen is checked for both its wrong-input and its success
 * paths: changing the phone with a password check and an SMS code read back from the server,
 * changing the password, editing a student or teacher profile, uploading an avatar, and the update
 * prompt and logout in settings. Results are confirmed both in the app's current user and in the
 * server's copy or a fresh sign-in. typeIn and tap first wait for their view to exist and be
 * shown, because each dialog step appears only after a request answers or the looper turns. The
 * test that raises the server's apk version restores it in a finally block and clears the cached
 * apk info.
 */
package com.weldarex.pad.enreader.activity.center;

import static com.weldarex.pad.enreader.Steps.dialogView;
import static com.weldarex.pad.enreader.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.download.ApkDownloadType;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.h.request.AccountInfoHandler;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;

/** Account security (phone, password), profile editing and avatar, settings (update check, logout): the real screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    /**
     * Closes every screen a test left open, including after a failure, so the next test starts
     * with none.
     */
    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /**
     * Polls until the field exists and is on screen before setting the text; typing earlier would
     * miss a dialog that is still waiting for the server.
     */
    static void typeIn(FragmentActivity a, int id, String text) throws Exception {
        Pump.until(() -> dialogView(a, id) != null && dialogView(a, id).isShown());
        ((TextView) dialogView(a, id)).setText(text);
    }

    /**
     * After the view appears, the main looper is idled so that tasks queued while the dialog was
     * showing run before the click is delivered.
     */
    static void tap(FragmentActivity a, int id) throws Exception {
        Pump.until(() -> dialogView(a, id) != null && dialogView(a, id).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        dialogView(a, id).performClick();
    }

    @Test
    public void changePhoneFromAccountSecurity() throws Exception {
        // Returns the phone number of a new user with this password, already signed in, so the
        // test does not depend on any other account.
        String oldPhone = Steps.newSignedIn("pw1234");
        // The server's user id is kept to prove later that the same account now answers to the new
        // number.
        long id = StubServer.userId(oldPhone);
        final AccountSecurityActivity screen = Steps.open(AccountSecurityActivity.class);
        assertEquals(oldPhone, ((TextView) screen.findViewById(R.id.phone)).getText().toString());

        screen.findViewById(R.id.change_tel_linear).performClick();
        // A wrong password must raise the server's error toast and leave the dialog on the
        // password step, which the absence of the new-phone field below confirms.
        typeIn(screen, R.id.et_pwd, "wrong");
        tap(screen, R.id.submit);
        Pump.until(() -> "验证不通过，您输入的密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(dialogView(screen, R.id.new_phone));
        typeIn(screen, R.id.et_pwd, "pw1234");
        tap(screen, R.id.submit);

        // A phone number not yet registered, so the server accepts it as the new number.
        String newPhone = Steps.freshPhone();
        typeIn(screen, R.id.new_phone, newPhone);
        tap(screen, R.id.submit_phone);
        // Waits until the server has recorded an SMS code for the new number, then types that code
        // in as the user would.
        Pump.until(() -> StubServer.lastSmsCode(newPhone) != null);
        typeIn(screen, R.id.verification_code, StubServer.lastSmsCode(newPhone));
        tap(screen, R.id.submit_vcode);
        // The success dialog's button closes the flow; the settle lets the screen refresh its
        // phone field before the asserts.
        tap(screen, R.id.submit_phone_succ);
        Pump.settle();
        assertEquals(newPhone, ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        assertEquals(newPhone, OwnApplication.getCurrentUser().phone);
        // The account keeps its id under the new phone, and looking up the old phone returns 0,
        // meaning no user has it.
        assertEquals(id, StubServer.userId(newPhone));
        assertEquals(0, StubServer.userId(oldPhone));
    }

    @Test
    public void changePasswordFromAccountSecurity() throws Exception {
        String phone = Steps.newSignedIn("pw1234");
        final AccountSecurityActivity screen = Steps.open(AccountSecurityActivity.class);
        screen.findViewById(R.id.change_pwd_linear).performClick();
        // Only the old password is wrong while both new ones match, so the toast below can come
        // only from the server's old-password check.
        typeIn(screen, R.id.old_pwd, "nope00");
        typeIn(screen, R.id.new_pwd1, "pw5678");
        typeIn(screen, R.id.new_pwd2, "pw5678");
        tap(screen, R.id.submit_pwd);
        Pump.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typeIn(screen, R.id.old_pwd, "pw1234");
        tap(screen, R.id.submit_pwd);
        Pump.until(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // Signing in fails with the old password and succeeds with the new one, which shows the
        // change reached the server and not only local state.
        assertFalse(Steps.signIn(phone, "pw1234"));
        assertTrue(Steps.signIn(phone, "pw5678"));
    }

    /** Name, sex, birthday, area and school, through the edit screen's own pickers. */
    static void fillCommon(FragmentActivity a, String name) throws Exception {
        ((TextView) a.findViewById(R.id.name_eidt)).setText(name);
        ((TextView) a.findViewById(R.id.qq_eidt)).setText("12345");
        // Each field is set through its own picker dialog, so the screen's pickers are exercised
        // and not just its text fields.
        a.findViewById(R.id.sex_linear).performClick();
        tap(a, R.id.radio_rela_boy);
        a.findViewById(R.id.birthday_linear).performClick();
        Pump.settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 here stands for March: the date set is 3 March
        // 2012.
        date.updateDate(2012, 2, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        a.findViewById(R.id.area_edit_linear).performClick();
        // The area is picked in two levels, city then district, and the school list offered
        // afterwards depends on that district.
        pick("福州");
        pick("鼓楼");
        a.findViewById(R.id.school_edit_linear).performClick();
        pick("鼓楼第一小学");
    }

    /** The signed-in user as the server now has it. */
    static UserEntity serverCopy() throws Exception {
        // Sends the account-info request through Steps.send and returns its data, so assertions
        // see the server's stored copy rather than the app's cached user.
        return (UserEntity) Steps.send(AccountInfoHandler.newRequest()).response.getData();
    }

    @Test
    public void studentEditsTheProfile() throws Exception {
        Steps.newSignedIn("pw1234");
        final PersonStuEditActivity screen = Steps.open(PersonStuEditActivity.class);
        fillCommon(screen, "李雷");
        screen.findViewById(R.id.grade_edit_linear).performClick();
        // The grade at index 2 and the class at index 1 are expected below as grade_id 3 and
        // class_id 2, so the stored ids run one above the array positions.
        pick(screen.getResources().getStringArray(R.array.grade_spinner)[2]);
        pick(screen.getResources().getStringArray(R.array.class_spinner)[1]);
        screen.findViewById(R.id.submit).performClick();
        // The screen finishes only after a successful save, so waiting for isFinishing waits for
        // the server's answer.
        Pump.until(() -> screen.isFinishing());
        // The same values must hold in the app's current user and in the server copy, so a save
        // that updates only one side fails.
        for (UserEntity u : new UserEntity[] {OwnApplication.getCurrentUser(), serverCopy()}) {
            assertEquals("李雷", u.real_name);
            assertEquals(1, u.sex);
            // The area and school picked in fillCommon must come out as these stored codes.
            assertEquals("350102", u.area_code);
            assertEquals(1, u.school_id);
            assertEquals(3, u.grade_id);
            assertEquals(2, u.class_id);
            assertEquals("12345", u.qq);
        }
    }

    @Test
    public void teacherEditsTheProfile() throws Exception {
        // the built-in teacher (a complete profile, as the app needs to open the teacher's screens);
        // only the qq changes, the post is picked again as it was
        assertTrue(Steps.signIn("13800000002", "123456"));
        // The qq is drawn from nanoTime modulo 10^9, so each run writes a value that differs from
        // the previous one on the shared built-in teacher, and the assertion shows a real change.
        String qq = String.valueOf(System.nanoTime() % 1000000000L);
        final PersonTeaEditActivity screen = Steps.open(PersonTeaEditActivity.class);
        ((TextView) screen.findViewById(R.id.qq_eidt)).setText(qq);
        screen.findViewById(R.id.teacher_post_linear).performClick();
        // The teacher post at index 1 is expected on the server as post 2.
        pick(screen.getResources().getStringArray(R.array.teacher_post_spinner)[1]);
        screen.findViewById(R.id.grade_edit_linear).performClick();
        // Opening the grade dialog and leaving by its back button must keep the existing class
        // list, which is checked below to still hold one class.
        tap(screen, R.id.back);
        screen.findViewById(R.id.submit).performClick();
        Pump.until(() -> screen.isFinishing());
        UserEntity u = serverCopy();
        assertEquals(qq, u.qq);
        assertEquals(qq, OwnApplication.getCurrentUser().qq);
        assertEquals(2, u.post);
        assertEquals("李华", u.real_name);
        assertEquals(1, u.class_list.size());
        // The edit must leave the profile complete, because the teacher's screens need a complete
        // profile.
        assertTrue(OwnApplication.isProfileComplete());
    }

    @Test
    public void avatarUploadFromTheProfile() throws Exception {
        Steps.newSignedIn("pw1234");
        PersonStuInfoActivity screen = Steps.open(PersonStuInfoActivity.class);
        screen.findViewById(R.id.head_modify).performClick();
        Pump.settle();
        // The avatar chooser appears as a dialog, and its picture button starts a picker activity
        // for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_picture_btn).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent pickIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        // Feeds the picker's result back as if a gallery image URI were chosen; the screen answers
        // by starting a crop for that image.
        shadow.receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 120×120 solid blue bitmap is returned as the crop's "data" extra, standing where the
        // cropped image would be.
        Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The avatar id stays 0 until the upload answers, so a nonzero id means the server
        // accepted the picture.
        Pump.until(() -> OwnApplication.getCurrentUser().avatar != 0);
        long avatar = OwnApplication.getCurrentUser().avatar;
        // The picture must be saved to a non-empty file at the path for that avatar id, and the
        // server's user must carry the same id.
        assertTrue(new File(AppConfig.getAvatarPath(avatar)).length() > 0);
        assertEquals(avatar, serverCopy().avatar);
    }

    @Test
    public void settingsFindsANewApkAndLogsOut() throws Exception {
        Steps.newSignedIn("pw1234");
        // Version 99 sits above any installed version, so settings must offer the update. The
        // finally block restores version 1 and deletes the cached apk info so that later tests see
        // no update.
        StubServer.setApkVersion(99, "9.9", false);
        try {
            final SettingActivity screen = Steps.open(SettingActivity.class);
            // The update dialog's version text appears only after the version check answers, hence
            // the wait.
            Pump.until(() -> dialogView(screen, R.id.tv_new_version) != null);
            assertTrue(((TextView) dialogView(screen, R.id.tv_new_version)).getText().toString().contains("9.9"));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.update_version_icon).getVisibility());
            // The fetched apk info is cached locally with the server's version code.
            assertEquals(99, CacheDao.getInstance(screen).loadApkInfo().getVersion_code());
            tap(screen, R.id.cancel_btn);
            // Cancelling stores the postpone flag under this preference key.
            assertTrue(Preferences.getBoolean(screen, "KEY_APK_UPDATE_NEXT_TIME", false));
        } finally {
            StubServer.setApkVersion(1, "1.0", false);
            CacheDao.getInstance(RuntimeEnvironment.getApplication()).deleteCache(ApkDownloadType.APK);
        }
        // Reopening settings with version 1 restored means no update dialog stands over the logout
        // button.
        final SettingActivity again = Steps.open(SettingActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_out).getVisibility());
        again.findViewById(R.id.login_out).performClick();
        // The logout asks for confirmation, and the confirm button is exist_btn in the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.exist_btn).performClick();
        assertFalse(OwnApplication.isLoggedIn());
        // signing out drops the user's token
        TokenEntity token = TokenStore.getTokenInfo();
        // After logout, the stored token is either gone or no longer marked with accessLogin 1.
        assertTrue(token == null || token.accessLogin != 1);
        assertTrue(again.isFinishing());
    }
}
