/*
 * Checks which crashes the handler posts to the analytics endpoint, and that it hands each crash
 * on to the handler it wraps. setUp starts a local receiver, points the analytics URL property at
 * it and saves the process default handler. tearDown restores that handler and stops the receiver.
 * A main-thread crash is expected to be posted only when its trace names the library's package,
 * while a crash off the main thread is posted whatever its trace.
 */
package com.xiaomi.ad.internal.common.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xiaomi.ad.internal.common.util.SignatureUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsReceiver;

@RunWith(RobolectricTestRunner.class)
public class AdUncaughtExceptionHandlerTest {
    private AnalyticsReceiver receiver;
    /**
     * Crashes that reached the wrapped handler; each test that wraps one expects exactly one.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    /**
     * The wrapped handler only records each crash, so the test can check it was passed on without
     * anything else happening.
     */
    private final Thread.UncaughtExceptionHandler previous = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            passedOn.add(ex);
        }
    };
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        receiver = new AnalyticsReceiver();
        // Analytics posts go to the local receiver so the test can read back the posted form.
        ShadowSystemProperties.override("sys.miui.ad.analytics.url", receiver.url(AnalyticsReceiver.PATH));
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        // Restores the process-wide default so a handler installed by a test doesn't outlive it.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        receiver.stop();
    }

    /** A crash whose trace doesn't name the library's package. */
    private static Throwable foreignCrash() {
        Throwable crash = new IllegalStateException("elsewhere");
        // A single frame outside the library's package, so nothing in the trace matches it.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.example.App", "run", "App.java", 1)});
        return crash;
    }

    @Test
    public void mainThreadCrashOfTheLibraryIsPostedAndPassedOn() throws Exception {
        // Created here, its trace runs through this test class, whose package lies under the
        // library's package. That is what makes this main-thread crash count as the library's.
        Throwable crash = new RuntimeException("boom");
        new AdUncaughtExceptionHandler(previous).uncaughtException(Looper.getMainLooper().getThread(), crash);

        // The form may take up to ten seconds to arrive.
        Map<String, String> form = receiver.takeForm(10000);
        assertEquals("UncatchException", form.get("event"));
        assertEquals("AdUncaughtExceptionHandler", form.get("tag"));
        assertTrue(form.get("stackTrace").contains("boom"));
        List<NameValuePair> signed = new ArrayList<>();
        // Rebuilds the signed pairs from every posted field except sign and timestamp, then
        // recomputes the signature, which must equal the sign field.
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (!field.getKey().equals("sign") && !field.getKey().equals("timestamp")) {
                signed.add(new BasicNameValuePair(field.getKey(), field.getValue()));
            }
        }
        assertEquals(SignatureUtils.signParams(signed, form.get("timestamp")), form.get("sign"));
        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
    }

    @Test
    public void mainThreadCrashElsewhereIsOnlyPassedOn() throws Exception {
        Throwable crash = foreignCrash();
        new AdUncaughtExceptionHandler(previous).uncaughtException(Looper.getMainLooper().getThread(), crash);
        assertEquals(1, passedOn.size());
        // Half a second with no form shows that nothing was posted for a foreign crash on the main
        // thread.
        assertNull(receiver.takeForm(500));
    }

    @Test
    public void crashOffTheMainThreadIsPostedAndPassedOn() throws Exception {
        Throwable crash = foreignCrash();
        new AdUncaughtExceptionHandler(previous).uncaughtException(new Thread(), crash);
        // Off the main thread even a foreign trace is posted; the stackTrace field starts with the
        // throwable's class and message.
        assertTrue(receiver.takeForm(10000).get("stackTrace").startsWith("java.lang.IllegalStateException: elsewhere"));
        assertEquals(1, passedOn.size());
        assertEquals(crash, passedOn.get(0));
    }

    @Test
    public void defaultHandlerWithoutPreviousDoesNotCallItself() throws Exception {
        AdUncaughtExceptionHandler handler = new AdUncaughtExceptionHandler();
        // The handler is installed as the default with no previous handler. Handing the crash to
        // the default would then call itself again.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        handler.uncaughtException(Looper.getMainLooper().getThread(), new RuntimeException("once"));
        assertTrue(receiver.takeForm(10000).get("stackTrace").contains("once"));
        // Exactly one form arrives, with no second post from a re-entered call.
        assertNull(receiver.takeForm(500));
    }
}
