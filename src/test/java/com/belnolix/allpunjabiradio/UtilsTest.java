package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.utils.EndlessScrollListener;
import com.belnolix.allpunjabiradio.utils.Favorite_save_Prefrence;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** A list of itemCount rows whose last visible row is lastVisible. */
    static class FakeLayout extends LinearLayoutManager {
        int itemCount, lastVisible;

        FakeLayout() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return lastVisible;
        }
    }

    @Test
    public void endlessScrollAsksOncePerPageWithThePagesLoadedSoFar() {
        FakeLayout layout = new FakeLayout();
        List<Integer> asked = new ArrayList<>();
        EndlessScrollListener listener = new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                asked.add(page);
            }
        };
        RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        listener.onScrolled(view, 0, 0);
        layout.itemCount = 10;
        layout.lastVisible = 2;
        listener.onScrolled(view, 0, 5);
        assertTrue(asked.isEmpty());
        layout.lastVisible = 8;
        listener.onScrolled(view, 0, 5);
        listener.onScrolled(view, 0, 5);
        assertEquals(List.of(1), asked);
        layout.itemCount = 20;
        layout.lastVisible = 19;
        listener.onScrolled(view, 0, 5);
        assertEquals(List.of(1, 2), asked);
        // A reload whose first page arrives before the emptied list is shown counts again from there.
        layout.itemCount = 10;
        layout.lastVisible = 9;
        listener.onScrolled(view, 0, 0);
        assertEquals(List.of(1, 2, 1), asked);
    }

    static Radio_Model station(String id, String views) {
        Radio_Model model = new Radio_Model();
        model.setTid(id);
        model.setName("Station " + id);
        model.setLink_radio("http://localhost:8089/stream/" + id);
        model.setViews(views);
        return model;
    }

    @Test
    public void favouritesMatchCopiesByTheirValuesAndHoldEachStationOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Favorite_save_Prefrence favorites = Favorite_save_Prefrence.getInstance(context);
        favorites.addFavorite(context, station("1", "5"));
        favorites.addFavorite(context, station("1", "6"));
        favorites.addFavorite(context, station("2", "5"));
        assertTrue(favorites.isFavorite(station("1", "7")));
        assertFalse(favorites.isFavorite(station("3", "5")));
        assertEquals(2, favorites.getFavorites(context).size());
        favorites.removeFavorite(context, station("1", "9"));
        favorites.removeFavorite(context, station("3", "5"));
        assertEquals("Station 2", favorites.getFavorites(context).get(0).getName());
        assertEquals(1, favorites.getFavorites(context).size());
    }
}
