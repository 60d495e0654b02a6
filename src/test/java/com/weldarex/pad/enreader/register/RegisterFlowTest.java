/*
 * Runs registration, login and password reset through HomeActivity and RegisterActivity against
 * StubServer, reading the SMS codes the server sent. registerUpToPassword walks the register
 * screen step by step, clicking submit and waiting with Pump.until for each step's view to appear.
 * loginFromSuccess completes a registration and checks the signed-in user, and refused checks that
 * a rejected login leaves nobody signed in. click settles pending work before its lookup and fails
 * with the view's resource name when the view is absent. tearDown closes every screen Steps
 * opened.
 */
package com.weldarex.pad.enreader.register;

import static com.weldarex.pad.enreader.Steps.dialogView;
import static com.weldarex.pad.enreader.Steps.fillLogin;
import static com.weldarex.pad.enreader.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.home.HomeActivity;
import com.weldarex.pad.enreader.activity.home.RegisterActivity;
import com.weldarex.pad.enreader.constant.SubjectType;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;

/** Register (student, teacher), log in, forgotten password: the home screen's flows through the real screens and the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /**
     * Sets the text directly on the view; no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Settling first lets the previous step's work finish, so a view that the next step adds is
     * present before the lookup.
     */
    static void click(Activity a, int id) throws Exception {
        Pump.settle();
        View v = a.findViewById(id);
        // On failure the message names the missing view by its resource entry name instead of a
        // numeric id.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    /** Home → register → identity → phone → code, back and on again → code (read from the server) → password; returns the register screen. */
    RegisterActivity registerUpToPassword(HomeActivity home, int identityButton, String phone) throws Exception {
        // The home screen's register button starts RegisterActivity, and Steps.follow returns the
        // started instance.
        home.findViewById(R.id.register_btn).performClick();
        RegisterActivity reg = Steps.follow(home, RegisterActivity.class);
        click(reg, identityButton);
        // After an identity is chosen, submit leads to the phone step, which is recognised by
        // phone_et appearing.
        click(reg, R.id.sumbit);
        Pump.until(() -> reg.findViewById(R.id.phone_et) != null);
        type(reg, R.id.phone_et, phone);
        click(reg, R.id.sumbit);
        Pump.until(() -> reg.findViewById(R.id.validate_edit) != null);
        // Back to the phone step and on again: the code step shows once more.
        reg.onBackPressed();
        Pump.until(() -> reg.findViewById(R.id.validate_edit) == null);
        click(reg, R.id.sumbit);
        Pump.until(() -> reg.findViewById(R.id.validate_edit) != null);
        // The code is read after the second request, so it is the phone's latest code, the one the
        // current step checks.
        String code = StubServer.lastSmsCode(phone);
        assertNotNull("server sent a code", code);
        type(reg, R.id.validate_edit, code);
        click(reg, R.id.sumbit);
        Pump.until(() -> reg.findViewById(R.id.set_passworld_edit) != null);
        // The same password goes into both fields, so the confirmation matches.
        type(reg, R.id.set_passworld_edit, "abc123");
        type(reg, R.id.makesure_passworld_eidt, "abc123");
        // The last submit is not awaited here; callers wait for the next view, the success screen
        // for a student and the profile form for a teacher.
        click(reg, R.id.sumbit);
        return reg;
    }

    /** Taps the success screen's login button and waits for the auto-login to bring the home screen to the frame. */
    void loginFromSuccess(final HomeActivity home, final RegisterActivity reg, String phone, String name) throws Exception {
        // Waits for both the login button and the greeting text. The text must contain name, which
        // is the phone number for a student and the nickname for a teacher.
        Pump.until(() -> reg.findViewById(R.id.login_btn) != null && reg.findViewById(R.id.text) != null);
        assertTrue(((TextView) reg.findViewById(R.id.text)).getText().toString().contains(name));
        click(reg, R.id.login_btn);
        // The auto-login has finished when the user is signed in and the home screen is finishing.
        Pump.until(() -> OwnApplication.isLoggedIn() && home.isFinishing());
        assertTrue("register screen closed", reg.isFinishing());
        assertEquals(phone, OwnApplication.getCurrentUser().phone);
        assertEquals(StubServer.userId(phone), OwnApplication.getCurrentUser().user_id);
        // The activity the home screen started last must be FrameActivity.
        assertEquals(FrameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studentRegistersAndLogsInAsTheNewUser() throws Exception {
        String phone = Steps.freshPhone();
        HomeActivity home = Steps.open(HomeActivity.class);
        RegisterActivity reg = registerUpToPassword(home, R.id.stu_btn, phone);
        // A student gives no nickname, so the success text is expected to contain the phone
        // number.
        loginFromSuccess(home, reg, phone, phone);
        // Type 1 marks the student identity; the teacher test expects 2.
        assertEquals(1, OwnApplication.getCurrentUser().type);
    }

    @Test
    public void teacherFillsTheProfileFormAndRegisters() throws Exception {
        String phone = Steps.freshPhone();
        HomeActivity home = Steps.open(HomeActivity.class);
        final RegisterActivity reg = registerUpToPassword(home, R.id.teacher_btn, phone);
        // For a teacher, the password step leads to the profile form instead of the success
        // screen.
        Pump.until(() -> reg.findViewById(R.id.teacher_post_linear) != null);
        type(reg, R.id.nickname_eidt, "王老师");
        type(reg, R.id.name_eidt, "王芳");
        click(reg, R.id.sex_linear);
        Pump.settle();
        // Picking the girl option here is what makes user.sex read 2 at the end of the test.
        dialogView(reg, R.id.radio_rela_girl).performClick();
        click(reg, R.id.birthday_linear);
        Pump.settle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 sets May 20, 1985.
        date.updateDate(1985, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(reg, R.id.teacher_year_linear);
        pick("2010");
        click(reg, R.id.teacher_post_linear);
        // The second entry of the teacher-post string array is chosen.
        pick(reg.getResources().getStringArray(R.array.teacher_post_spinner)[1]);
        click(reg, R.id.area_edit_linear);
        // City and district are picked in order, and the school list below is picked after the
        // district.
        pick("福州");
        pick("台江");
        click(reg, R.id.school_edit_linear);
        pick("台江中心小学");
        click(reg, R.id.grade_edit_linear);
        Pump.settle();
        // add_rela opens the class adding, which takes a grade and then a class from their string
        // arrays.
        dialogView(reg, R.id.add_rela).performClick();
        pick(reg.getResources().getStringArray(R.array.grade_spinner)[2]);
        pick(reg.getResources().getStringArray(R.array.class_spinner)[1]);
        Pump.settle();
        // The grade dialog is closed with its back button before the profile is submitted.
        dialogView(reg, R.id.back).performClick();
        click(reg, R.id.submit);
        loginFromSuccess(home, reg, phone, "王老师");
        UserEntity user = OwnApplication.getCurrentUser();
        assertEquals(2, user.type);
        assertEquals("王老师", user.nick_name);
        // the profile went with the registration: the server's user info holds it
        assertEquals("王芳", user.real_name);
        assertEquals(2, user.sex);
        assertEquals("台江中心小学", user.school_name);
        // The single class added above reaches the server's user info.
        assertEquals(1, user.class_list.size());
        assertTrue(OwnApplication.isProfileComplete());
    }

    /** The system rebuilds the register screen on the teacher's profile step: it opens again, at the first step. */
    @Test
    public void registerScreenRebuiltOnTheProfileStepOpensAgain() throws Exception {
        HomeActivity home = Steps.open(HomeActivity.class);
        RegisterActivity reg = registerUpToPassword(home, R.id.teacher_btn, Steps.freshPhone());
        Pump.until(() -> reg.findViewById(R.id.teacher_post_linear) != null);
        // Steps.rebuild recreates the activity; the rebuilt screen shows teacher_btn, the first
        // step, instead of the profile form.
        RegisterActivity rebuilt = Steps.rebuild(reg);
        assertNotNull(rebuilt.findViewById(R.id.teacher_btn));
    }

    /** A login the server refuses: its message is shown and nobody is signed in. */
    static void refused(HomeActivity home, String account, String password) throws Exception {
        // The toast shadow is reset so an older toast with the same text cannot satisfy the wait
        // below.
        ShadowToast.reset();
        fillLogin(home, account, password);
        // Waits until the server's refusal message appears as the latest toast.
        Pump.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(OwnApplication.isLoggedIn());
    }

    @Test
    public void loginDialogRunsTheChainAndOpensTheFrame() throws Exception {
        final HomeActivity home = Steps.open(HomeActivity.class);
        click(home, R.id.login_btn);
        // The first attempt uses a wrong password; the home screen must stay open.
        refused(home, "13800000002", "wrong");
        assertFalse(home.isFinishing());

        // The remember option is toggled before the correct login, so the account and password are
        // expected to be saved.
        dialogView(home, R.id.remember_check).performClick();
        fillLogin(home, "13800000002", "123456");
        Pump.until(() -> home.isFinishing());
        UserEntity user = OwnApplication.getCurrentUser();
        // On the stub server the account 13800000002 belongs to user 10002.
        assertEquals(10002, user.user_id);
        assertTrue(OwnApplication.isLoggedIn());
        // the user's own token, which later requests carry, and the remembered account and password
        TokenEntity token = TokenStore.getTokenInfo();
        // The stored token is the user's own login token, with accessLogin 1 and this user's id.
        assertEquals(1, token.accessLogin);
        assertEquals(10002, token.user_id);
        assertEquals("13800000002", TokenStore.getSavedAccount());
        assertEquals("123456", TokenStore.getSavedPassword());
        assertTrue(TokenStore.isRememberPassword());
        // The login also stores the subject list and this user's single bought book.
        assertFalse(SubjectDao.getInstance(home).findAll().isEmpty());
        List<BookBuyEntity> bought = BookBuyDao.getInstance(home).findBuyBooks(SubjectType.all.id);
        assertEquals(1, bought.size());
        assertEquals(10002, bought.get(0).getUser_id());
        assertEquals(FrameActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        // A fresh account with a known old password, so the test can check that the old password
        // stops working.
        final String phone = Steps.newAccount("old111").phone;
        final HomeActivity home = Steps.open(HomeActivity.class);
        click(home, R.id.login_btn);
        Pump.settle();
        dialogView(home, R.id.forget_pwd).performClick();
        Pump.settle();
        ((TextView) dialogView(home, R.id.phone_et)).setText(phone);
        dialogView(home, R.id.submit_enter_phone).performClick();
        // Each reset step becomes visible in the same dialog, and each wait checks that section's
        // visibility.
        Pump.until(() -> dialogView(home, R.id.vcode_linear).getVisibility() == View.VISIBLE);
        ((TextView) dialogView(home, R.id.validate_edit)).setText(StubServer.lastSmsCode(phone));
        dialogView(home, R.id.submit_enter_vcode).performClick();
        Pump.until(() -> dialogView(home, R.id.pwd_linear).getVisibility() == View.VISIBLE);
        ((TextView) dialogView(home, R.id.set_passworld_edit)).setText("new222");
        ((TextView) dialogView(home, R.id.makesure_passworld_eidt)).setText("new222");
        dialogView(home, R.id.submit_enter_pwd).performClick();
        // Waits for the confirmation alert to be showing, then accepts it with the positive
        // button.
        Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pump.settle();

        // After the reset the old password is refused and the new one logs in as the same phone.
        refused(home, phone, "old111");
        fillLogin(home, phone, "new222");
        Pump.until(() -> home.isFinishing());
        assertEquals(phone, OwnApplication.getCurrentUser().phone);
    }
}
