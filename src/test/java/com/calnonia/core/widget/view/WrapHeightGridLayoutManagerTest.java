/*
 * Puts a RecyclerView with a WrapHeightGridLayoutManager and wrap-content height into an activity,
 * binds three words through a minimal adapter, and checks that all three appear as text once
 * layout has run.
 */
package com.calnonia.core.widget.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.socialconnect.StartSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/** A grid list that takes the height of its rows. */
@RunWith(RobolectricTestRunner.class)
public class WrapHeightGridLayoutManagerTest {
    static { StartSupport.server(); }

    @Before
    public void startClean() {
        StartSupport.startClean();
    }

    @Test
    public void aListOnThisGridShowsItsItems() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> words = Arrays.asList("春", "夏", "秋");
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new WrapHeightGridLayoutManager());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView word = new TextView(host);
                // Each row is full width and as tall as its text, so row heights come from the
                // words.
                word.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
                return new RecyclerView.ViewHolder(word) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(words.get(position));
            }

            @Override
            public int getItemCount() {
                return words.size();
            }
        });
        // With a wrap-content height, the list's height comes from the layout manager's
        // measurement of its rows, which is what this test covers.
        host.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending measure and layout, so the rows are created and bound.
        ShadowLooper.idleMainLooper();

        // Fails if any one word is missing, not only if none shows.
        assertTrue(StartSupport.texts(host).toString(), StartSupport.texts(host).containsAll(words));
    }
}
