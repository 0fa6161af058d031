/*
 * Drives ScannerFragment against a local ContentServer as signed-in user 1. Codes are typed and
 * submitted through check, which waits for the expected refusal toast. The scan path runs through
 * CouponCaptureActivity with a simulated camera frame, and the test hands its result back to the
 * host by hand. The redeem step is checked both in the dialogs and in the server's coupons table.
 */
package com.norrenia.coupon.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.core.CoreApp;
import com.norrenia.core.common.act.DefaultFragmentActivity;
import com.norrenia.core.common.model.Account;
import com.norrenia.coupon.R;
import com.norrenia.coupon.activity.CouponCaptureActivity;
import com.norrenia.coupon.dialog.ConfirmDialog;
import com.norrenia.coupon.dialog.SuccessDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static com.norrenia.lscms.app.LscmsScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's coupon check: a code typed in or scanned is validated, its worth confirmed and
 * redeemed against the server's coupons; an unknown or used code is refused with the server's word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApp.class)
public class ScannerFragmentTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port. Storing that port in the app's preferences points the app's
        // requests at this server.
        server = ContentServer.start(0);
        CoreApp app = CoreApp.getInstance();
        app.getSharedPreferences(CoreApp.PREFS_SERVER, Context.MODE_PRIVATE).edit().putInt(CoreApp.KEY_PORT, server.getPort()).commit();
        // User id 1 is the value later expected in the coupon's used_by field.
        app.setUser_2(new Account("seed-token-1", new Account.User(1, "文山网友")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void check(Activity host, String code, final String refusal) throws Exception {
        // Reset first so that a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        ((EditText) host.findViewById(R.id.edit_coupon_code)).setText(code);
        host.findViewById(R.id.button_sure).performClick();
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedCodeIsConfirmedAndRedeemedOnceAndUnknownCodeIsRefused() throws Exception {
        Intent intent = new Intent(CoreApp.getInstance(), DefaultFragmentActivity.class)
                .putExtra(DefaultFragmentActivity.KEY_FRAGMENT_NAME, ScannerFragment.class.getName());
        Activity host = Robolectric.buildActivity(DefaultFragmentActivity.class, intent).setup().get();
        check(host, "NOPE", "优惠码不存在");

        // The scan button only asks for CouponCaptureActivity; the test starts that activity from
        // the recorded intent.
        host.findViewById(R.id.button_scanner).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        final CouponCaptureActivity capture = Robolectric.buildActivity(CouponCaptureActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // The bytes are fed to the camera's preview callback as a frame. The test then waits for
        // the capture screen to finish before taking its result.
        shadowOf(camera).invokePreviewCallback("WS2024A1".getBytes("UTF-8"));
        waitFor(capture::isFinishing);
        // The capture's result code and intent are delivered to the host by hand, as its
        // onActivityResult would receive them.
        shadowOf(host).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("抵扣10元", ((TextView) confirm.findViewById(R.id.text_charge)).getText().toString());
        confirm.findViewById(R.id.button_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SuccessDialog && ShadowDialog.getLatestDialog().isShowing());
        // A used_by of 1 shows the redeem was stored for the signed-in user.
        assertEquals(1, server.find("coupons", "code", "WS2024A1").getInt("used_by"));

        check(host, "WS2024A1", "该优惠码已使用");
        // The latest dialog is still the success one, so the used code opened no new confirm
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuccessDialog);
    }
}
