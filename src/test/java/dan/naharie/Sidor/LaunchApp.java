/*
 * Starts the app from its launcher entry under Robolectric with native graphics and waits for the
 * splash screen to send its next intent. It then opens the main menu from that intent, prints
 * every visible text on it and saves a PNG of the whole window. Only the hand-over action is
 * asserted; the printed texts and the image are for a person to inspect.
 */
package dan.naharie.Sidor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the app from its launcher intent, lets the splash screen
 * hand over to the main menu, prints the menu's visible texts and writes target/main-menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void startFromLauncher() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dan.naharie.Sidor");
        AppFlow.start(launcher);
        Intent next = null;
        // Polls up to 100 times, 100 ms apart, so it waits about ten seconds for the hand-over. If
        // nothing arrives, next stays null and the assertion below throws a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = AppFlow.nextIntent();
        }
        assertEquals("android.intent.action.STARTINGPOINT", next.getAction());
        Activity menu = AppFlow.start(next);
        // Runs the tasks queued on the main looper so the menu has settled before its views are
        // read and drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = menu.getWindow().getDecorView();
        System.out.println("Main menu:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-menu.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips any view that is not VISIBLE, along with its whole
     * subtree. Each TextView with non-empty text is printed trimmed, indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
