/*
 * Checks that BLSPrompt shows an ActiveSurvey's text in its colour and passes the same survey
 * object to its listener when its button is tapped, and that a colour that cannot be parsed makes
 * bindSurvey throw. Surveys are parsed from JSON with Gson, and only their text colour varies.
 */
package com.quadarix.bobbleapp.bls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLSPromptTest {

    private static ActiveSurvey survey(String textColor) {
        return new Gson().fromJson("{\"id\":\"s1\",\"surveyDetails\":{\"id\":\"p7\",\"text\":\"Rate us\",\"textColor\":\""
                + textColor + "\"},\"cta\":{\"text\":\"Go\",\"url\":\"https://survey.example/s1\"}}", ActiveSurvey.class);
    }

    @Test
    public void showsTheSurveyAndHandsItOnWhenTapped() {
        BLSPrompt prompt = new BLSPrompt(RuntimeEnvironment.getApplication());
        ActiveSurvey survey = survey("#112233");
        ActiveSurvey[] tapped = new ActiveSurvey[1];
        prompt.setOnActionListener(s -> tapped[0] = s);

        // bindSurvey returns the survey details' id "p7", not the survey's own id "s1".
        assertEquals("p7", prompt.bindSurvey(survey));
        // The prompt's first child is the text and its second is the button, so the test reads
        // them by index.
        TextView text = (TextView) prompt.getChildAt(0);
        assertEquals("Rate us", text.getText().toString());
        assertEquals(Color.parseColor("#112233"), text.getCurrentTextColor());

        ((Button) prompt.getChildAt(1)).performClick();
        // The listener receives the very object that was bound, with its call-to-action URL
        // intact.
        assertSame(survey, tapped[0]);
        assertEquals("https://survey.example/s1", tapped[0].getCta().getUrl());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aMalformedColourFailsTheBinding() {
        // "blue-ish" is not a colour Color.parseColor accepts, and the IllegalArgumentException
        // comes out of bindSurvey instead of a default colour being used.
        new BLSPrompt(RuntimeEnvironment.getApplication()).bindSurvey(survey("blue-ish"));
    }
}
