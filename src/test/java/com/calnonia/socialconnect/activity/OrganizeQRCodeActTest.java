/*
 * Walks from an organization's detail page to its member list and on to the QR invite screen. Each
 * activity is built by hand with Robolectric from the intent the previous screen started. The QR
 * screen must show its title and the organization's name. Its image view must hold a bitmap that
 * is visible on screen.
 */
package com.calnonia.socialconnect.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.StartSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.ServerCalls;

/**
 * 二维码邀请 of an organization's 成员列表 opens 订阅点二维码: the organization's name and
 * introduction over the invite code drawn for it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizeQRCodeActTest {
    static { StartSupport.server(); }

    @Before
    public void clean() {
        StartSupport.startClean();
    }

    @Test
    public void inviteCodeOfTheOrganization() throws Exception {
        ServerCalls.signUp("15090000091", "abc123", "Lu");
        long org = OrganizationRmsgListActTest.createOrganization("棋社");
        OrganizationSettingDetailAct detail = OrganizationSettingDetailActTest.open(org, "棋社");
        // The "(1)" count appears only once the detail page has loaded its members, and the member
        // bar is clicked only after that.
        StartSupport.until(() -> StartSupport.texts(detail).contains("(1)"));
        detail.findViewById(R.id.member_count_bar).performClick();
        // started returns the intent that the click launched, and Robolectric builds the list from
        // it, so the list gets whatever extras the detail page put in.
        OrganizeSubscriberListAct list = Robolectric.buildActivity(OrganizeSubscriberListAct.class,
                OrganizationRmsgListActTest.started(OrganizeSubscriberListAct.class)).setup().get();
        StartSupport.until(() -> StartSupport.texts(list).contains("Lu"));
        assertTrue(StartSupport.texts(list).toString(), StartSupport.texts(list).contains("二维码邀请"));

        list.findViewById(R.id.qrcode_invite).performClick();
        Intent open = OrganizationRmsgListActTest.started(OrganizeQRCodeAct.class);
        assertNotNull(open);
        OrganizeQRCodeAct qr = Robolectric.buildActivity(OrganizeQRCodeAct.class, open).setup().get();
        // The name arrives after loading, so the QR screen is read only once it shows.
        StartSupport.until(() -> StartSupport.texts(qr).contains("棋社"));
        List<String> shown = StartSupport.texts(qr);
        assertTrue(shown.toString(), shown.contains("订阅点二维码") && shown.contains("棋社"));
        ImageView code = qr.findViewById(R.id.iv_qrcode);
        // getGlobalVisibleRect is true only when part of the view is visible, so a bitmap that is
        // set on a hidden or zero-size view would fail.
        assertTrue(code.getDrawable() instanceof BitmapDrawable && code.getGlobalVisibleRect(new Rect()));
    }
}
