/*
 * Robolectric tests of the start and account flows, driven through AppTest's helpers: each test
 * opens a screen, types into and clicks its views, then runs the main looper until Backend's
 * answer shows as a toast, a finishing screen or a stored preference. The launcher is expected to
 * finish itself and start the next screen, so next() reads that started intent. Backend state is
 * checked directly through Backend.user and Backend.lastCode, and login state through SPUtils.
 */
package com.belvodex;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.belvodex.activity.home.HomeFragment;
import com.belvodex.activity.login.ForgetPwdActivity;
import com.belvodex.activity.login.LoginActivity;
import com.belvodex.activity.main.MainActivity;
import com.belvodex.activity.me.MeFragment;
import com.belvodex.activity.near.NearFragment;
import com.belvodex.activity.register.RegisterActivity;
import com.belvodex.activity.store.StoreFragment;
import com.belvodex.utils.mutils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start and account: the launcher, login, register, password reset, the four tabs, logout.
 */
public class AccountTest extends AppTest {

    /** The launcher sends a logged-out user to the login screen. */
    @Test
    public void launcherShowsLoginWhenLoggedOut() throws Exception {
        MainActivity main = open(MainActivity.class);
        // A logged-out launch is expected to finish MainActivity at once and start the login
        // screen, which next() then opens.
        assertTrue(main.isFinishing());
        assertTrue(next(main) instanceof LoginActivity);
    }

    /** Log in from the launcher; a wrong password is refused with the server's message; the real-name check is stored. */
    @Test
    public void logIn() throws Exception {
        final Activity login = loginScreen();
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        awaitToast("密码错误");
        // After the refused password the login screen stays open, so the same activity is reused
        // for the second try.
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.btn_login);
        awaitFinish(login);
        assertTrue(SPUtils.share().getBoolean("isLogin", false));
        assertEquals("1", SPUtils.share().getString("user_id"));
        // The identity flag may be stored later than the login flags, so it is polled for up to
        // ten seconds rather than asserted once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SPUtils.getIsIdentityVerify();
            }
        });
        MainActivity main = (MainActivity) next(login);
        assertFalse(main.isFinishing());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** Register with the SMS code from the login screen; a wrong, mistyped code is refused. */
    @Test
    public void registerWithSmsCode() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.btn_register);
        final RegisterActivity register = (RegisterActivity) next(login);
        final String phone = "13900000009";
        type(register, R.id.et_phone, phone);
        click(register, R.id.btn_get_auth_code);
        String code = awaitCode(phone);
        // A code with a letter in it cannot match the sent one; the test expects no account to be
        // created for it.
        type(register, R.id.et_auth_code, "12a4");
        type(register, R.id.et_password, "abcdef");
        type(register, R.id.et_password_again, "abcdef");
        click(register, R.id.btn_rigister);
        awaitToast("验证码错误");
        assertEquals(null, Backend.user(phone));

        type(register, R.id.et_auth_code, code);
        click(register, R.id.btn_rigister);
        awaitToast("注册成功");
        assertTrue(register.isFinishing());
        assertEquals("abcdef", Backend.user(phone).getString("password"));
    }

    /** Reset the login password with the SMS code; unequal passwords are refused first. */
    @Test
    public void resetLoginPassword() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = (ForgetPwdActivity) next(login);
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_get_auth_code);
        type(forget, R.id.et_auth_code, awaitCode(PHONE));
        type(forget, R.id.et_password, "abcdef");
        type(forget, R.id.et_password_again, "abcdeg");
        click(forget, R.id.btn_submit);
        // Read without waiting: the mismatch is expected to be toasted straight after the click,
        // before any request.
        assertEquals("两次输入的密码不一致", toast());

        type(forget, R.id.et_password_again, "abcdef");
        click(forget, R.id.btn_submit);
        awaitToast("密码修改成功");
        assertTrue(forget.isFinishing());
        assertEquals("abcdef", Backend.user(PHONE).getString("password"));
    }

    /** The four tabs show their fragments, one at a time, also when the screen is recreated. */
    @Test
    public void switchTabs() throws Exception {
        login();
        // Built with recreate() so the tab state is checked on a rebuilt activity, not the first
        // instance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        assertTrue(shown(main) instanceof HomeFragment);
        click(main, R.id.rbtn_near);
        assertTrue(shown(main) instanceof NearFragment);
        click(main, R.id.rbtn_store);
        assertTrue(shown(main) instanceof StoreFragment);
        click(main, R.id.rbtn_me);
        assertTrue(shown(main) instanceof MeFragment);
        assertTrue(texts(shown(main).getView()).contains("示例用户"));
        click(main, R.id.rbtn_home);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    /** Log out from the me tab: the stored login is gone and the launcher asks to log in again. */
    @Test
    public void logOut() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.rbtn_me);
        // The logout button lives in the fragment's view, not the activity's, so it is clicked
        // there directly instead of through click().
        shown(main).getView().findViewById(R.id.btn_logout).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.share().getBoolean("isLogin", false));
        Activity again = next(main);
        assertTrue(again.isFinishing());
        // The started screen is again the launcher, which, logged out now, finishes and sends on
        // to login.
        assertTrue(next(again) instanceof LoginActivity);
    }

    private static Activity loginScreen() throws Exception {
        return next(open(MainActivity.class));
    }

    /** The one tab of the main screen that is shown. */
    private static Fragment shown(MainActivity main) throws InterruptedException {
        // Lets pending fragment transactions run before the fragment list is read.
        idle(50);
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fy_content && fragment.isVisible()) {
                // Fails if two fragments in fy_content are visible at once; null is returned when
                // none is.
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static String awaitCode(final String phone) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.lastCode(phone) != null;
            }
        });
        // Once the backend has recorded a code for the phone, it is read again and returned.
        return Backend.lastCode(phone);
    }
}
