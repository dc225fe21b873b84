/*
 * Checks that PrivacyAdapter has a fixed set of four rows, with a header at position 0, a footer
 * at 3 and policy rows between them, and checks how the policy row at position 1 is bound.
 */
package com.quadarix.bobbleapp.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadarix.bobbleapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyAdapterTest {

    @Test
    public void policyRowsSitBetweenHeaderAndFooter() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyAdapter adapter = new PrivacyAdapter(context);
        FrameLayout parent = new FrameLayout(context);

        // No data is passed in, so all four rows come from the adapter itself.
        assertEquals(4, adapter.getItemCount());
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)) instanceof PrivacyAdapter.HeaderViewHolder);
        assertTrue(adapter.onCreateViewHolder(parent, adapter.getItemViewType(3)) instanceof PrivacyAdapter.FooterViewHolder);

        // createViewHolder and bindViewHolder are RecyclerView.Adapter's public entry points,
        // which call onCreateViewHolder and onBindViewHolder, so the row is bound the way the list
        // binds it.
        RecyclerView.ViewHolder policy = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(policy, 1);
        assertEquals(context.getString(R.string.installed_apps_permission),
                ((TextView) policy.itemView.findViewById(R.id.permissionName)).getText().toString());
        // The first policy row shows the installed apps text, and its toggle is hidden.
        assertEquals(View.GONE, policy.itemView.findViewById(R.id.permissionToggleButton).getVisibility());
    }
}
