package host;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its manifest's launcher under Robolectric, with the backend
 * stand-in up, and takes the steps given in -Dsteps (separated by ';'):
 *   tap:ID_OR_TEXT   tap:LIST_ID#POSITION   type:ID=TEXT   back   wait:MS
 * In type:, the TEXT {sms:PHONE} stands for the SMS code that the backend stand-in sent to PHONE.
 * -DnewerVersion=N publishes version N of the app on the backend stand-in before the start.
 * -Duser=NAME:PASSWORD:PHONE adds a user to the backend stand-in, to log in with; -Dcoupon=COURSE[,COURSE]
 * gives that user a coupon for each course (whose pay page then takes an activation code).
 * After each step it prints the screen's visible text and clickable ids and saves a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        // frames follow the looper clock (as the tests with endless animations have them), so a
        // screen whose views animate without end does not keep Robolectric's idle from ending
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // a device draws a window on each frame that it is invalidated in, so that what runs in
        // its drawing goes on (an image that fades in once it has come); Robolectric draws none
        // unless told
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        // the device is on Wi-Fi, as the main screen's tests have it
        Host.onWifi();
        String newer = System.getProperty("newerVersion");
        if (newer != null) {
            Host.backend().app.publish(ConfigureRenJiao.AppID, newer, "Version " + newer, false);
        }
        Host.backend();
        String user = System.getProperty("user");
        if (user != null) {
            String[] u = user.split(":");
            String userId = Host.backend().account.addUser(u[0], u[1], u[2]);
            for (String course : System.getProperty("coupon", "").split(",")) {
                if (!course.isEmpty()) Host.backend().pay.addTicket(userId, ConfigureRenJiao.AppID, course, "优惠券", 10, 30);
            }
        }
        Host host = new Host();
        host.launch();
        int n = 0;
        show(host, n++, "start");
        String steps = System.getProperty("steps", "wait:3000");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("tap:")) {
                host.tap(arg);
            } else if (step.startsWith("type:")) {
                String text = arg.substring(arg.indexOf('=') + 1);
                if (text.startsWith("{sms:")) text = Host.backend().account.codeFor(text.substring(5, text.length() - 1));
                host.type(arg.substring(0, arg.indexOf('=')), text);
            } else if (step.equals("back")) {
                host.back();
            } else if (step.startsWith("wait:")) {
                host.waitFor(Long.parseLong(arg));
            }
            host.waitFor(200);
            show(host, n++, step);
        }
    }

    private static String lastToast;

    private static void show(Host host, int n, String step) throws Exception {
        String name = host.current() == null ? "none" : host.current().getClass().getSimpleName();
        System.out.println("== after " + step + ": " + name);
        System.out.print(host.describe());
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
        for (android.content.Intent i : host.outside) System.out.println("   started outside the app: " + i);
        File png = new File("target/screens/" + String.format("%02d", n) + "-" + name + ".png");
        host.snapshot(png);
        System.out.println("   screenshot: " + png);
    }
}
