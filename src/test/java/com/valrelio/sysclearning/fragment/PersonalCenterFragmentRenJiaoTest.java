/*
 * These Robolectric tests cover the personal centre that opens from the main screen's head image.
 * They check that its menu rows open account management and system settings, that a course change
 * comes back to the same main screen, and that a picked and cropped avatar reaches the backend.
 * Each test starts with openPersonalCenter, and a Host instance drives the screens. The backend is
 * shared and restarted after each test.
 */
package com.valrelio.sysclearning.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixvolio.syslearning.R;
import com.valrelio.sysclearning.activity.AccountManagerActivityRenJiao;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.activity.SystemSettingActivityRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.PersonalApi;
import host.Host;

import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.login;
import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.serverUser;
import static com.valrelio.sysclearning.activity.AccountManagerActivityRenJiaoTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentRenJiaoTest {

    private final Host host = new Host();

    @After
    public void freshBackend() throws Exception {
        // Restarting after each test keeps users, courses and uploaded images from one test out of
        // the next.
        Host.restartBackend();
    }

    /** Logs in with a chosen course and opens the personal centre from the main screen's head. */
    private Activity openPersonalCenter() throws Exception {
        // The course is saved before login so that the main screen starts with course 101 already
        // chosen.
        UtilsRenJiao.sharePreSave(RuntimeEnvironment.getApplication(), "CurrentCourseID", "101");
        login(host, "lilei", "abc123");
        Activity main = host.waitForActivity(MainActivityRenJiao.class, 5000);
        // These pauses let the main screen load before its head is tapped, and let the personal
        // centre appear afterwards.
        host.waitFor(3000);
        host.tap("iv_main_head");
        host.waitFor(2500);
        return main;
    }

    @Test
    public void showsTheNameAndOpensEachMenuItem() throws Exception {
        Activity main = openPersonalCenter();
        // The user has no name set, so the centre shows its placeholder text.
        assertEquals("暂未填写", ((TextView) host.find("tv_personal_center_name")).getText().toString());
        // Row 0 opens account management, row 1 course selection and row 3 system settings.
        tapRow(host, "lv_personal_center_content", 0);
        assertTrue(host.current() instanceof AccountManagerActivityRenJiao);
        waitForText("Nick name");
        // back from account management returns to the personal centre of the same main screen
        host.tap("ib_account_manager_back");
        // assertSame proves that going back reused the same main activity instead of creating a
        // new one.
        assertSame(main, host.current());
        assertEquals("暂未填写", ((TextView) host.find("tv_personal_center_name")).getText().toString());
        tapRow(host, "lv_personal_center_content", 3);
        assertTrue(host.current() instanceof SystemSettingActivityRenJiao);
    }

    @Test
    public void changedCourseShowsItsUnitsOnTheSameMainScreen() throws Exception {
        Activity main = openPersonalCenter();
        tapRow(host, "lv_personal_center_content", 1);
        Activity select = host.waitForActivity(SelectCourseActivityRenJiao.class, 5000);
        waitForText("四年级上册");
        host.tap("四年级上册");
        waitForText("Module 2 Numbers");
        assertSame(main, host.current());
        // The selection screen finishes itself once a course is picked.
        assertTrue(select.isFinishing());
        // the new course's units, not the loading-failed dialog that the old course's unit brought
        assertTrue(host.describe().contains("Module 2 Numbers"));
    }

    private void waitForText(String text) {
        // This polls every 100 ms for up to 10 seconds and returns quietly on timeout, so the
        // assertion that follows reports any failure.
        for (long end = System.currentTimeMillis() + 10000; !host.describe().contains(text) && System.currentTimeMillis() < end; ) {
            host.waitFor(100);
        }
    }

    @Test
    public void pickedAvatarIsUploadedAndKeptOnTheServer() throws Exception {
        Activity main = openPersonalCenter();
        // An 8×8 PNG in the cache directory serves as the picture the gallery returns.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.tap("iv_personal_center_head");
        host.tap("btn_head_portrait_select");
        // host.outside records intents sent outside the app, and the newest one is the pick
        // request.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is fed back as if the gallery had returned the file's Uri.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.waitFor(200);
        Intent crop = host.outside.get(host.outside.size() - 1);
        // The crop writes back over the picked file, so the bytes compared at the end are the ones
        // written here.
        assertEquals(Uri.fromFile(picture), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The crop result carries no data because its output is already in the file.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
        host.waitFor(3000);

        String image = UtilsRenJiao.sharePreGet(main, "UserImage");
        // The saved image must be a URL under the backend's file root, stored on the user's server
        // record and serving exactly the picked bytes.
        assertTrue(image, image.startsWith(PersonalApi.FILES));
        assertTrue(serverUser(UtilsRenJiao.sharePreGet(main, "UserID")).contains(image));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), new URL(image).openStream().readAllBytes());
    }
}
