/*
 * Drives the signed-in web activity page and the shake screen under Robolectric. move feeds two
 * accelerometer readings through the shadow sensor manager. shake then adds 2.1 seconds of
 * main-looper time and a Pump.settle, so the work the screen schedules for after its wait runs.
 * Both tests register a shadow accelerometer and a MediaPlayer info provider before the shake
 * screen opens, and tearDown closes the screens Steps opened.
 */
package com.weldarex.pad.enreader.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.webkit.WebView;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.activity.ShakeActivity;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.util.Preferences;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

    @After
    public void tearDown() {
        // Runs after each test, including failed ones, so screens left open by a failed assertion
        // do not leak into the next test.
        Steps.closeAll();
    }

    /** One sharp movement of the pad, as the accelerometer reports it. */
    static void move(ShakeActivity activity) throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // The sensor is found only if the test added a shadow accelerometer beforehand; both tests
        // do this before the shake screen exists.
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A reading at rest followed by one with 40 on every axis gives a large jump between the
        // two consecutive events.
        float[][] readings = {{0, 0, 0}, {40, 40, 40}};
        for (float[] values : readings) {
            // The 80 ms real-time sleep, together with timestamps taken from System.nanoTime,
            // leaves at least 80 ms between the two events' timestamps.
            Thread.sleep(80);
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(values).setTimestamp(System.nanoTime()).build());
        }
    }

    /** A shake and the screen's two-second wait for its result. */
    static void shake(ShakeActivity activity) throws Exception {
        move(activity);
        // 2100 ms is 100 ms past the two-second wait, so tasks the screen delayed by that wait are
        // due and run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Pump.settle();
    }

    @Test
    public void activityPageLoadsSignedInAndShakingGetsTheActivityCode() throws Exception {
        FrameActivity frame = Steps.open(FrameActivity.class);
        long user = Steps.signInNew(frame);
        WebView web = (WebView) frame.findViewById(R.id.web_view);
        // The frame's web view must have loaded the activity URL with an Authorization header of
        // "bearer " followed by the current token's access_token.
        assertEquals(AppConfig.ACTIVITY_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("bearer " + OwnApplication.getTokenInfo().access_token,
                shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));

        // The page's "apply" button opens the shake screen through the script interface.
        SensorManager sensors = (SensorManager) frame.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before the shake screen is followed, so the screen can
        // find it when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Every media player created from here on reports a 600 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        ((WebViewFragment.JsInterface) shadowOf(web).getJavascriptInterface("command")).apply();
        ShakeActivity shakeScreen = Steps.follow(frame, ShakeActivity.class);
        assertEquals("您还有3次摇一摇机会", Steps.text(shakeScreen, R.id.tv_count));
        // At most three shakes, matching the three chances in the count text; the loop stops as
        // soon as the screen is finishing.
        for (int i = 0; i < 3 && !shakeScreen.isFinishing(); i++) {
            shake(shakeScreen);
        }
        assertTrue(shakeScreen.isFinishing());
        assertEquals("恭喜您，口令获取成功，马上分享给小伙伴吧！", ShadowToast.getTextOfLatestToast());
        // After the successful code, the chance counter stored under "KEY_SHAKE_OPP" plus the user
        // id is -1.
        assertEquals(-1, Preferences.get(shakeScreen, "KEY_SHAKE_OPP" + user));
    }

    /** Leaving the shake screen during the wait: the sensor stays off. */
    @Test
    public void leavingTheShakeScreenDuringTheWaitLeavesTheSensorOff() throws Exception {
        // No frame is opened here, so the sensor is added through the application's sensor
        // service.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600, 0));
        ShakeActivity shakeScreen = Steps.open(ShakeActivity.class);
        move(shakeScreen);
        // The screen is closed after the movement but before the wait has passed.
        Steps.close(shakeScreen);
        // Advancing past the wait after the close lets any delayed task run; no sensor listener
        // may be registered again by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
