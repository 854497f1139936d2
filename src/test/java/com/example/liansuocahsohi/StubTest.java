/*
 * Base for Robolectric tests that talk to an ApiStub over HTTP. Before each test a new stub starts
 * and api.base points at its port on the loopback address, so OkHttpUtils sends every app request
 * there; afterwards the stub stops and the property is cleared. The helpers join OkHttp's
 * background replies to the Robolectric main looper: waitFor polls while idling the looper, row
 * and the text helpers bind rows on demand, and pull drives the refresh layout.
 */
package com.example.liansuocahsohi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiStub;

/** Runs each test against a fresh API stand-in, with api.base pointing the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubTest {
    protected ApiStub stub;

    @Before
    public void startStub() throws Exception {
        stub = new ApiStub(0);
        System.setProperty("api.base", "http://127.0.0.1:" + stub.port());
    }

    @After
    public void stopStub() {
        stub.stop();
        // With the property cleared, OkHttpUtils.target uses each URL unchanged again.
        System.clearProperty("api.base");
    }

    /** Runs the main looper until the replies, which OkHttp delivers on its own thread, are shown. */
    protected static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; each round idles the main looper so
        // runOnUiThread posts from OkHttp's thread run, and the final assert fails the test on
        // timeout.
        for (int i = 0; i < 250 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Row position of the list, as the list's own adapter makes and binds it. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a fresh holder from the list's own adapter instead of reading an on-screen view,
        // so it works before layout and carries whatever click listener bind() sets.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Binds every position the adapter counts, including rows that would be off screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(list, i, id));
        }
        return texts;
    }

    /** Pulls the refresh layout down (refresh) or up (load more), once the last pull has closed. */
    protected static void pull(RefreshLayout layout, boolean up) {
        // The first idle lets an earlier refresh or load finish closing so the new pull starts
        // from a closed layout; the second lets the new pull run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        if (up) {
            layout.autoLoadMore();
        } else {
            layout.autoRefresh();
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
