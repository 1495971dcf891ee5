/*
 * Feeds LoginResultHandler.saveAccountInfo parsed login responses directly, with no network. It
 * checks which account fields are stored: the current profile follows the platform passed in, and
 * invite code, openid and invited state survive an answer that leaves them empty only when the
 * account id is unchanged.
 */
package com.selritro.busniess.login.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.event.AppEvent;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.login.LoginTestEnv;
import com.selritro.busniess.login.bean.LoginResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginResultHandlerTest {

    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());

    private void save(String accid, String inviteCode, String openid, String haveInvited) {
        // Builds one answer with profiles for usertype 1 and 2; the token is t plus accid, and
        // empty strings stand for fields the server left out.
        String json = "{code:'0',token:'t" + accid + "',have_invited:'" + haveInvited + "',data:{accid:'" + accid
                + "',mobile:'13800000031',invite_code:'" + inviteCode + "',openid:'" + openid + "',info:["
                + "{usertype:'1',nickname:'手机用户',sex:'2'},{usertype:'2',nickname:'微信用户',sex:'1'}]}}";
        AppEvent event = new AppEvent();
        event.setType(16);
        // Saves with platform 2 and an event of type 16, which the handler publishes.
        new LoginResultHandler().saveAccountInfo(RuntimeEnvironment.getApplication(),
                JsonUtils.fromJson(json, LoginResponseInfo.class), 2, event);
    }

    @Test
    public void savedAccountKeepsOldInviteDataOnlyForTheSameAccount() throws Exception {
        LoginTestEnv.start();
        save("7", "INV7", "open7", "1");
        assertEquals(Integer.valueOf(16), LoginTestEnv.lastEvent());
        // Platform 2 selects the usertype 2 profile as current, while getLoginInfo(1) still
        // returns the usertype 1 profile.
        assertEquals("微信用户", accounts.getCurLoginInfo().getNickname());
        assertEquals("手机用户", accounts.getLoginInfo(1).getNickname());

        save("7", "", "", "");
        assertEquals("INV7", accounts.getInviteCode());
        assertEquals("open7", accounts.getOpenid());
        assertTrue(accounts.isHaveInvited());

        // A different accid drops the old invite data, so the empty fields are stored as they are.
        save("8", "", "", "");
        assertEquals("", accounts.getInviteCode());
        assertEquals("", accounts.getOpenid());
        assertFalse(accounts.isHaveInvited());
    }
}
