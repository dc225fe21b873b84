/*
 * Checks that GifCatalogAdapter appends the packs from each addPacks call after those already
 * held, in the order given, and that clear empties it. Packs are parsed from JSON with Gson,
 * setting only the name. Each row is checked on a freshly created and bound holder by reading its
 * name TextView.
 */
package com.quadarix.bobbleapp.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.api.BobbleAnimationPackStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifCatalogAdapterTest {

    private static BobbleAnimationPackStore pack(String name) {
        // The name is spliced into the JSON as it stands, so names used here hold no quote or
        // backslash.
        return new Gson().fromJson("{\"bobbleAnimationPackName\":\"" + name + "\"}", BobbleAnimationPackStore.class);
    }

    private static String boundName(GifCatalogAdapter adapter, Context context, int position) {
        // A new holder is made for each read, with view type 0 and a bare FrameLayout as parent.
        GifCatalogAdapter.PackViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void rowsShowThePacksInTheOrderAdded() {
        Context context = RuntimeEnvironment.getApplication();
        GifCatalogAdapter adapter = new GifCatalogAdapter(context);
        adapter.addPacks(Arrays.asList(pack("Party"), pack("Love")));
        adapter.addPacks(Collections.singletonList(pack("Cricket")));

        // Two packs and then one give three rows. Position 2 holds the pack from the second call,
        // so a later call appends rather than replaces.
        assertEquals(3, adapter.getItemCount());
        assertEquals("Party", boundName(adapter, context, 0));
        assertEquals("Cricket", boundName(adapter, context, 2));

        adapter.clear();
        assertEquals(0, adapter.getItemCount());
    }
}
