package com.belvodex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvodex.activity.main.MainActivity;
import com.belvodex.utils.mutils.SPUtils;
import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in (once per class, its store fresh for each test), the
 * seeded user's login, waiting on the main looper for xUtils' answers, and acting on views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PHONE = "13800000000";
    static final String PASSWORD = "123456";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void freshStore() throws Exception {
        Backend.reset();
        // A fresh Glide too: a picture load that the last test left running never ends, as its
        // answer went with that test's main looper, and a load of the same picture would wait on it.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** The seeded user, as the login screen stores it. */
    static void login() {
        SPUtils.share().put("isLogin", true);
        SPUtils.share().put("user_id", "1");
        SPUtils.share().put("phone", PHONE);
        SPUtils.share().put("nickname", "示例用户");
        SPUtils.share().put("head_pic", "");
        SPUtils.share().put("user_type1", "1");
        SPUtils.share().put("user_type2", "1");
        SPUtils.share().put("user_type3", "1");
    }

    /** Runs the main looper for a while. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds (the answers came), at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts a screen as Android would, focused. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, null);
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(50);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Drags the refresh layout's content up from its bottom, as a user asks for more rows. */
    static void pullUp(View refreshLayout) throws InterruptedException {
        float x = refreshLayout.getWidth() / 2f;
        float bottom = refreshLayout.getHeight() - 1;
        long time = android.os.SystemClock.uptimeMillis();
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int step = 1; step <= 10; step++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, bottom - step * 40, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, bottom - 400, 0));
        idle(50);
    }

    /** Lays the screen's list out again, as Android does when the user touches the screen: a list whose rows changed unannounced throws here. */
    static void touch(Activity screen) {
        ((ListView) screen.findViewById(R.id.list_content)).onTouchModeChanged(true);
    }

    /** Starts the screen's pull-to-refresh while the backend holds the answer, and touches the list once its rows went. */
    static void refreshHeld(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_content);
        int shown = list.getAdapter().getCount();
        synchronized (Backend.class) {
            ((TwinklingRefreshLayout) screen.findViewById(R.id.refresh)).startRefresh();
            for (int task = 0; task < 50 && list.getAdapter().getCount() == shown; task++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            touch(screen);
        }
    }

    /** Opens and closes the screen while the backend holds its answers; the answer that comes after runs into nothing. */
    static void closedBeforeAnswer(Class<? extends Activity> screen) throws Exception {
        synchronized (Backend.class) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        awaitAnswers(1);
        noFailedAnswers();
    }

    /** Waits until HttpRequest has logged at least count requests as finished. */
    static void awaitAnswers(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int finished = 0;
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jftx")) {
                    finished += item.msg.equals("finished") ? 1 : 0;
                }
                return finished >= count;
            }
        });
    }

    /** xUtils hands an exception thrown by a callback to onError, which HttpRequest logs: none was. */
    static void noFailedAnswers() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jftx")) {
            assertFalse(item.msg, item.msg.startsWith("onError"));
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text the view shows, one per line. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** SPUtils keeps its SharedPreferences for the whole JVM: each test starts logged out. */
    @Before
    public void freshPreferences() {
        SPUtils.share().clear();
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Answers the pay-password popup once it shows. */
    static void payPassword(String password) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.et_pay_pwd) != null;
            }
        });
        View view = popup().getContentView();
        ((TextView) view.findViewById(R.id.et_pay_pwd)).setText(password);
        view.findViewById(R.id.btn_ok).performClick();
    }

    /** Waits until the view under root shows the text. */
    static void awaitText(final View root, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    static void awaitText(Activity activity, int id, String text) throws Exception {
        awaitText(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits until the latest toast says the text. */
    static void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(toast());
            }
        });
    }

    /** Waits until the screen is finishing. */
    static void awaitFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits until the list holds count rows, and gives it. */
    static ListView rows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list;
    }

    static ListView rows(Activity activity, int count) throws Exception {
        return rows((ListView) activity.findViewById(R.id.list_content), count);
    }

    /** A list row's view. */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** The texts of every row of the list. */
    static String rowTexts(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(row(list, i)));
        }
        return out.toString();
    }

    /** Waits until the screen's list_content has rows, and gives the texts of them all. */
    static String rowTexts(Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.list_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return rowTexts(list);
    }

    /** Opens the 我的 tab and the screen its button starts. */
    static Activity meTab(MainActivity main, int button) throws Exception {
        click(main, R.id.rbtn_me);
        click(main, button);
        return next(main);
    }

    /** The first view under root of the type (and, unless text is null, showing the text). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
