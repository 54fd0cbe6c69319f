package com.belvodex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvodex.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command, not a test: starts the launcher activity under Robolectric with the
 * backend stand-in, logs in when -Dphone and -Dpassword are given, prints the texts of the screen
 * it comes to and writes a PNG of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = open(MainActivity.class);
        if (screen.isFinishing()) {
            screen = next(screen);
        }
        String phone = System.getProperty("phone");
        if (phone != null) {
            type(screen, R.id.et_phone, phone);
            type(screen, R.id.et_password, System.getProperty("password", ""));
            click(screen, R.id.btn_login);
            final Activity login = screen;
            waitFor(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return login.isFinishing() || toast() != null;
                }
            });
            if (login.isFinishing()) {
                screen = next(login);
            }
        }
        idle(1500);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + (toast() == null ? "" : " (" + toast() + ")"));
        System.out.print(texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== target/start.png");
    }
}
