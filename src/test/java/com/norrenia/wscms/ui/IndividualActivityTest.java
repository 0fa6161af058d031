/*
 * Walks the signed-in user's profile screen against the content server. It picks an avatar through
 * the photo chooser, then changes the mail and then the password, each change guarded by the
 * current password. Results are checked both in toasts and in the server's user record. The test
 * ends by logging in with the new password through the account API.
 */
package com.norrenia.wscms.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.norrenia.wscms.App;
import com.norrenia.wscms.AppJobTest;
import com.norrenia.wscms.R;
import com.norrenia.wscms.util.ChoosePhotos;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndividualActivityTest extends AppJobTest {

    @Test
    public void theProfileTakesAPickedAvatarAndChangesMailAndPasswordOnlyWithTheCurrentPassword() throws Exception {
        final Activity profile = open(open(columnsSignedIn(), R.id.settingsImageView), R.id.setting_change_view_rel);
        // The mail field fills once the profile has loaded from the server.
        until(() -> text(profile, R.id.indvidual_user_mail).equals("reader@example.com"));

        profile.findViewById(R.id.setting_userimage_view_rel).performClick();
        // The avatar row must start the chooser for a result; the test then feeds that result back
        // by hand.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ChoosePhotos.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(profile.getFilesDir(), "me.png");
        // A real 24 x 24 PNG is written so the upload has bytes to send, and the server's file
        // entry is later checked to be non-empty.
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The chosen path goes back in the "list" string-array extra, holding a single entry.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("list", new ArrayList<String>(Collections.singletonList(photo.getPath()))));
        until(() -> "修改头像成功！！！！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject me = server.find("user", "uid", 5001);
        // The server keeps only the file name, not the full path.
        assertEquals("me.png", me.getString("picture"));
        assertTrue(server.find("file", "filename", "me.png").getString("file").length() > 0);

        final Activity mail = open(profile, R.id.setting_mail_view_rel);
        // "reader" is not the current password, so this attempt must fail and leave the mail
        // unchanged.
        type(mail, R.id.mail_password_edit, "reader");
        type(mail, R.id.mail_mail_edit, "wsreader@example.com");
        mail.findViewById(R.id.mail_btn).performClick();
        until(() -> "修改邮箱失败！！！！".equals(ShadowToast.getTextOfLatestToast()));
        type(mail, R.id.mail_password_edit, "reader5001");
        mail.findViewById(R.id.mail_btn).performClick();
        until(() -> "修改邮箱成功！！！！".equals(ShadowToast.getTextOfLatestToast()));
        // me is read without a new find, so this check relies on find having returned the server's
        // stored record.
        assertEquals("wsreader@example.com", me.getString("mail"));
        // A successful change starts a fresh profile screen, which must show the new mail.
        final Activity shown = next();
        until(() -> text(shown, R.id.indvidual_user_mail).equals("wsreader@example.com"));

        final Activity password = open(shown, R.id.setting_password_view_rel);
        type(password, R.id.password_edit, "reader5001");
        type(password, R.id.password_new_edit, "reader2024");
        // The new password and its repeat differ (2024 against 2042), so the screen refuses before
        // anything is sent.
        type(password, R.id.password_agagin_edit, "reader2042");
        password.findViewById(R.id.password_btn).performClick();
        until(() -> "你两次输入的密码不一致!!!!".equals(ShadowToast.getTextOfLatestToast()));
        type(password, R.id.password_agagin_edit, "reader2024");
        password.findViewById(R.id.password_btn).performClick();
        until(() -> "修改密码成功！！！！".equals(ShadowToast.getTextOfLatestToast()));
        // If this login fails by throwing, the test fails.
        App.getInstance().getApi().getAccountApi().login("wsreader", "reader2024");
    }
}
