/*
 * Runs ShareImageHandler.share with a request shaped like a page's call, holding content, type and
 * actid under params, and waits for the code it answers through JsCallback. setUp swaps
 * WeChatHelper.api for a proxy whose boolean methods answer true and int methods 0. It also mounts
 * external storage for the saved picture and starts a plain Activity; tearDown puts the saved api
 * back. Type "0" saves the picture and opens a two-entry chooser, and type "1" opens the share
 * page. Any other type, or an empty content, answers code 1.
 */
package com.selritro.busniess.nativeh5.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.urls.UrlConfig;
import com.base.business.utils.wechat.WeChatHelper;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

/**
 * sharePictureAsync's picture share (as NativeJsApi hands it over), with WeChat installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageHandlerTest {

    /** A 1x1 PNG as a page sends it. */
    private static final String PICTURE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4//8/AAX+Av4N70a4AAAAAElFTkSuQmCC";

    private final Object[] answer = new Object[1];
    private Activity activity;
    private IWXAPI real;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        // Runs before api is read, so real holds whatever the helper's setup left there.
        WeChatHelper.getInstance(RuntimeEnvironment.getApplication());
        real = WeChatHelper.api;
        // WeChat's SDK only sees an installed WeChat on a device: the test says it is there
        WeChatHelper.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? 0 : null);
        // Mounted storage is needed for the picture file the first share writes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Restores the saved api, so later tests see the helper's own object again.
        WeChatHelper.api = real;
    }

    @Test
    public void pictureIsSavedThenSharedThroughTheChooserOrOnTheSharePage() throws Exception {
        share(PICTURE, "0");
        assertEquals("{\"code\":0}", String.valueOf(answer[0]));
        // The picture is written to this fixed path under external storage; a non-empty file shows
        // it was saved.
        File saved = new File(Environment.getExternalStorageDirectory(), "txq_invite_code/txq_share_pic.jpg");
        assertTrue(saved.length() > 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        assertEquals(2, chooser.getListView().getCount());

        share(PICTURE, "1");
        assertEquals("{\"code\":0}", String.valueOf(answer[0]));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.h5_share_url), page.getStringExtra("url"));

        // no picture, or a share type the page may not ask for, fails with code 1
        share("", "1");
        assertEquals("{\"code\":1}", String.valueOf(answer[0]));
        // An empty picture also shows toast hx.
        assertEquals(activity.getString(R.string.hx), ShadowToast.getTextOfLatestToast());
        share(PICTURE, "2");
        // Type 2 fails even with a valid picture.
        assertEquals("{\"code\":1}", String.valueOf(answer[0]));
    }

    private void share(String content, String type) throws Exception {
        answer[0] = null;
        JSONObject request = new JSONObject().put("callback", "shared")
                .put("params", new JSONObject().put("content", content).put("type", type).put("actid", "a1"));
        new ShareImageHandler(request, activity, new JsCallback() {
            @Override
            public void complete(Object data) {
                answer[0] = data;
            }

            @Override
            public void complete() {
                answer[0] = "";
            }
        }).share();
        // Up to 500 rounds of idle plus 10 ms, about five seconds; the loop ends as soon as an
        // answer is stored.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
