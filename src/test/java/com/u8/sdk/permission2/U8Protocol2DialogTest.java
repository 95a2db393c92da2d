/*
 * Drives the protocol consent dialog under Robolectric over a bare activity. It shows the dialog
 * with two protocol URLs, then checks that the description's second link starts a view of the
 * second URL. Last, it presses the agree button and expects the callback to have run and the
 * dialog to be closed.
 */
package com.u8.sdk.permission2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class U8Protocol2DialogTest {

    @Test
    public void agreeCallsOnAgreedAndLinksOpenTheProtocols() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] agreed = new boolean[1];
        // The two protocol URLs come as one comma-separated string, and the test expects the links
        // to appear in that same order.
        U8Protocol2Dialog.showDialog(game, "http://127.0.0.1/user,http://127.0.0.1/privacy", "portrait", () -> agreed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView desc = dialog.findViewById(game.getResources().getIdentifier("u8_protocol_desc", "id", game.getPackageName()));
        ClickableSpan[] links = ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class);
        // The first protocol's title is 8 characters long and is expected at offsets 24 to 32 of
        // the description.
        assertEquals("《用户服务协议》", desc.getText().subSequence(24, 32).toString());
        // The second clickable span is expected to open the second URL.
        links[1].onClick(desc);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals("http://127.0.0.1/privacy", page.getDataString());

        dialog.findViewById(game.getResources().getIdentifier("u8_protocol_ok", "id", game.getPackageName())).performClick();
        assertTrue(agreed[0]);
        assertFalse(dialog.isShowing());
    }
}
