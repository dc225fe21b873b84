/*
 * Checks with Robolectric that FeedbackAdapter ties each row's checkbox to the option it is bound
 * to. Each test creates a row holder against a bare FrameLayout parent and binds it to a position.
 * It then reads the row's text and checkbox through their view ids, and reads the selections back
 * from the adapter's getSelectedOptionIds and getSelectedMessages as strings.
 */
package com.quadarix.bobbleapp.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.model.Feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackAdapterTest {

    @Test
    public void tickingABoundRowSelectsItsOption() {
        Context context = RuntimeEnvironment.getApplication();
        // The options carry ids 4 and 9, and both start with false as their first constructor
        // argument, so ticking one row later leaves only that option selected.
        FeedbackAdapter adapter = new FeedbackAdapter(context, new ArrayList<>(Arrays.asList(
                new Feedback(false, 4, "Too slow"), new Feedback(false, 9, "Wrong words"))));

        FeedbackAdapter.FeedbackViewHolder holder = adapter.createFeedbackViewHolder(new FrameLayout(context), 0);
        // Binding position 1 makes the row show the second option, "Wrong words" with id 9.
        adapter.bindFeedback(holder, 1);
        assertEquals("Wrong words", ((TextView) holder.itemView.findViewById(R.id.feedBackText)).getText().toString());

        ((CheckBox) holder.itemView.findViewById(R.id.feedbackCheckBox)).setChecked(true);
        // Ticking the bound row's box reaches the adapter, so the selection becomes id 9. The
        // messages' toString quotes each text, which is why the expected string carries escaped
        // quotes.
        assertEquals("[9]", adapter.getSelectedOptionIds().toString());
        assertEquals("[\"Wrong words\"]", adapter.getSelectedMessages().toString());
    }

    @Test
    public void aRecycledRowShowsTheTickOfTheOptionItNowShows() {
        Context context = RuntimeEnvironment.getApplication();
        FeedbackAdapter adapter = new FeedbackAdapter(context, new ArrayList<>(Arrays.asList(
                new Feedback(false, 4, "Too slow"), new Feedback(true, 9, "Wrong words"))));
        FeedbackAdapter.FeedbackViewHolder holder = adapter.createFeedbackViewHolder(new FrameLayout(context), 0);
        CheckBox box = holder.itemView.findViewById(R.id.feedbackCheckBox);

        // Option 9 starts with true, so binding it shows a ticked box without any click.
        adapter.bindFeedback(holder, 1);
        assertTrue(box.isChecked());
        // Scrolled: the row now shows the option that is not ticked, and the ticked one stays ticked.
        adapter.bindFeedback(holder, 0);
        assertFalse(box.isChecked());
        // The box is reset to false while rebinding to option 0, and that must not be taken as
        // unticking option 9, so the selection still reads [9].
        assertEquals("[9]", adapter.getSelectedOptionIds().toString());
    }
}
