package com.norrenia.vlclibs;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.norrenia.contentserver.ContentServer;
import com.norrenia.lscms.app.LscmsScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class InstallVlcDependenciesTest {
    private ContentServer server;
    private FragmentActivity activity;
    private File libs;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(0);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        libs = activity.getDir("vlclibs", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Agrees in the dialog, then waits for the background download to report. */
    private String install(String cpu) throws Exception {
        InstallVlcDependencies.checkForDialog(activity, "http://127.0.0.1:" + server.getPort() + "/files/" + cpu + ".zip");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LscmsScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void packageForThisCpuIsUnpackedIntoTheLibFolder() throws Exception {
        String cpu = CpuInfos.getCpuString();
        String expected = server.find("vlcfiles", "cpu", cpu).getJSONArray("files").getJSONObject(0).getString("content");

        assertEquals("VLC解码库安装完成", install(cpu));
        assertEquals(expected, new String(Files.readAllBytes(new File(libs, "libvlcjni.so").toPath()), "UTF-8"));

        // Once installed, no dialog is offered again.
        ShadowAlertDialog.reset();
        InstallVlcDependencies.checkForDialog(activity, "http://127.0.0.1:" + server.getPort() + "/files/" + cpu + ".zip");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void packageTheServerLacksInstallsNothing() throws Exception {
        assertEquals("VLC解码库下载失败", install("mips"));
        assertEquals(0, libs.list().length);
    }
}
