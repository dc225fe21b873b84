package com.quadarix.bobbleapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.AppTeardown;
import com.quadarix.bobbleapp.BobbleApp;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.onboarding.OnboardingV4Activity;
import com.quadarix.bobbleapp.languages.LanguagePrefs;
import com.quadarix.bobbleapp.model.AppLanguageItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Onboarding: the splash opens the language screen, which lists the app's languages and goes on with the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @After
    public void tearDown() throws Exception {
        AppTeardown.dropStoppedLoggers();
    }

    private static RecyclerView languageList(OnboardingV3Activity onboarding) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView list = onboarding.findViewById(R.id.app_language_recyclerview);
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.measure(1080, 1920);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aNewUserChoosesTheAppLanguageAndGoesOnToKeyboardOnboarding() throws Exception {
        Intent fromSplash = new Intent().putExtra("isFromSplash", true);
        OnboardingV3Activity onboarding = Robolectric.buildActivity(OnboardingV3Activity.class, fromSplash).setup().get();

        RecyclerView list = languageList(onboarding);
        assertNotNull("the language list shows", list);
        AppLanguageItem first = (AppLanguageItem) onboarding.getSupportFragmentManager().getFragments().get(0)
                .getArguments().getParcelableArrayList("appLanguageOnboardingHelper").get(0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(OnboardingV4Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSplash", false));
        assertEquals(first.code, BobbleApp.getInstance().getSettings().appLanguageCode().get());
        assertEquals(first.languageId, LanguagePrefs.getInstance().getCurrentRegionalLanguageUid());
    }

    @Test
    public void fromTheHomeScreenAfterOnboardingTheChoiceGoesOnToTheKeyboardLanguages() throws Exception {
        BobbleApp.getInstance().getSettings().onboardingV4Shown().put(true);
        OnboardingV3Activity onboarding = Robolectric.buildActivity(OnboardingV3Activity.class).setup().get();

        languageList(onboarding).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SelectKeyboardLanguageActivity.class.getName(),
                shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
