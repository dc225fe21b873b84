/*
 * Checks that launching a campaign with no action starts nothing, while one whose action is a URL
 * starts a view intent on that URL. Started activities are read from the application's shadow.
 */
package com.quadarix.bobbleapp.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quadarix.bobbleapp.database.Campaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentLauncherTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aCampaignOpensItsLinkAndOneWithoutALinkDoesNothing() {
        Campaign noAction = new Campaign();
        // A campaign left at its defaults has no action set.
        IntentLauncher.launch(context, noAction);
        assertNull(shadowOf(context).getNextStartedActivity());

        Campaign campaign = new Campaign();
        campaign.setAction("https://offers.example/diwali");
        IntentLauncher.launch(context, campaign);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://offers.example/diwali", started.getDataString());
    }
}
