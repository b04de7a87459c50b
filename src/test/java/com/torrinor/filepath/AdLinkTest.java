/*
 * Checks under Robolectric how MainActivity reacts to the link that AdLinkServer serves. A web
 * link must open in a browsable view intent at start and again after a successful pick. A body
 * that is not a web link must only be shown in the adlink view. An unreachable service must open
 * nothing. Each test waits for the network threads with awaitNetwork before it looks at started
 * activities.
 */
package com.torrinor.filepath;

import static com.torrinor.filepath.Screen.awaitNetwork;
import static com.torrinor.filepath.Screen.pick;
import static com.torrinor.filepath.Screen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adlink.AdLinkServer;

@RunWith(RobolectricTestRunner.class)
public class AdLinkTest {

    /**
     * A link counts as opened only when the next started intent is ACTION_VIEW on exactly that
     * link and has the BROWSABLE category.
     */
    private static void assertOpens(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void servedLinkOpensAtStartAndAgainAfterAPick() throws Exception {
        String link = "https://example.com/offer?id=3";
        try (AdLinkServer server = new AdLinkServer(link)) {
            MainActivity activity = start();
            awaitNetwork();
            assertOpens(link, shadowOf(activity).getNextStartedActivity());

            pick(activity, Activity.RESULT_OK, "/sdcard/a.txt");
            // After a pick with RESULT_OK, another view intent on the same link is expected.
            assertOpens(link, shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void bodyThatIsNoWebLinkOpensNothing() throws Exception {
        try (AdLinkServer server = new AdLinkServer("market://details?id=x")) {
            MainActivity activity = start();
            awaitNetwork();
            // The body that is not a web link still reaches the adlink view as it was sent.
            assertEquals("market://details?id=x", Screen.view(activity, "adlink"));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void unreachableServiceOpensNothing() throws Exception {
        // No AdLinkServer runs here, so the request fails and nothing may be started.
        MainActivity activity = start();
        awaitNetwork();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
