/*
 * Checks the station lists loaded from the station server: paged home and featured lists, the top
 * ten, category stations with their order toggle, and search. Most tests sample the Volley thread
 * count before loading and expect it to fall back to that level. Several then pause and resume the
 * activity and scroll before the reload arrives, and expect row 0 to show the right station
 * afterwards.
 */
package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.fragment.CategoryStationFragment;

import org.junit.Test;

public class StationListsTest extends AppTestBase {

    @Test
    public void homeListsNewestStationsAndLoadsMorePagesOnScroll() {
        RecyclerView home = list(R.id.frame2);
        assertEquals("Sports Talk", text(row(home, 0), R.id.tv_station_name));
        assertEquals("Top Hits Live", text(row(home, 1), R.id.tv_station_name));
        // The first page has 10 stations; scrolling to its last row loads a second page of 4,
        // making 14.
        waitFor(() -> home.getAdapter().getItemCount() == 10);
        // Sampled after the first page is in, so only the later page's threads count against it.
        long threads = volleyThreads();
        home.scrollToPosition(9);
        waitFor(() -> home.getAdapter().getItemCount() == 14);
        home.scrollToPosition(13);
        assertEquals("River Folk Radio", text(row(home, 13), R.id.tv_station_name));
        // Each page's request queue stops once it has answered.
        waitFor(() -> volleyThreads() <= threads);

        // Back from a pause, page 1 loads again, and a scroll before it comes binds no row that is gone.
        controller.pause().resume();
        // A 2000-pixel scroll up during the reload must still end with row 0 as Sports Talk.
        home.scrollBy(0, -2000);
        assertEquals("Sports Talk", text(row(home, 0), R.id.tv_station_name));
    }

    @Test
    public void featuredListsFeaturedStationsPageByPage() {
        long threads = volleyThreads();
        drawer(R.id.featured);
        assertEquals("Featured", text(R.id.title));
        RecyclerView featured = list(R.id.frame2);
        assertEquals("River Folk Radio", text(row(featured, 0), R.id.tv_station_name));
        // The first page nears its end on this small screen, so the second one follows at once.
        waitFor(() -> featured.getAdapter().getItemCount() == 7);
        // Scrolling to row 6 loads no third page: the count stays 7.
        featured.scrollToPosition(6);
        assertEquals("Sports Talk", text(row(featured, 6), R.id.tv_station_name));
        assertEquals(7, featured.getAdapter().getItemCount());
        waitFor(() -> volleyThreads() <= threads);

        controller.pause().resume();
        featured.scrollBy(0, -2000);
        assertEquals("River Folk Radio", text(row(featured, 0), R.id.tv_station_name));
    }

    @Test
    public void topTenShowsTheMostViewedInOrder() {
        long threads = volleyThreads();
        drawer(R.id.top10);
        RecyclerView top = list(R.id.frame2);
        // Most viewed first, each with its views shown as Views: and the count.
        assertEquals("City Pop One", text(row(top, 0), R.id.catname));
        assertEquals("Top Hits Live", text(row(top, 1), R.id.catname));
        assertEquals("Views: 84", text(row(top, 1), R.id._view));
        // Exactly ten rows.
        assertEquals(10, top.getAdapter().getItemCount());
        waitFor(() -> volleyThreads() <= threads);

        controller.pause().resume();
        top.scrollBy(0, 2000);
        assertEquals("City Pop One", text(row(top, 0), R.id.catname));
    }

    @Test
    public void categoryTileOpensItsStationsWithOrderToggleAndBack() {
        long threads = volleyThreads();
        drawer(R.id.categories);
        RecyclerView tiles = list(R.id.frame2);
        assertEquals("Pop", text(row(tiles, 1), R.id.catname));
        // Tile 0 opens Folk's stations in frame, apart from the frame2 list.
        row(tiles, 0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CategoryStationFragment);
        assertEquals("Folk", text(R.id.station));
        RecyclerView stations = list(R.id.frame);
        assertEquals("River Folk Radio", text(row(stations, 0), R.id.tv_station_name));
        assertEquals("Old to New", text(R.id.new_old));
        waitFor(() -> stations.getAdapter().getItemCount() == 7);

        // A scroll before the re-sorted rows come binds no row that is gone.
        activity.findViewById(R.id.new_old).performClick();
        stations.scrollBy(0, 2000);
        // After the tap the label turns from Old to New to New to Old, and the first row changes
        // from River Folk Radio to Oak Tree Radio.
        waitFor(() -> text(R.id.new_old).equals("New to Old"));
        assertEquals("Oak Tree Radio", text(row(stations, 0), R.id.tv_station_name));

        // Tapping iii inside frame removes the category screen.
        activity.findViewById(R.id.frame).findViewById(R.id.iii).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) == null);
        waitFor(() -> volleyThreads() <= threads);
    }

    @Test
    public void searchFindsByPartOfTheNameAndATappedResultPlays() {
        activity.findViewById(R.id.search).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SearchActivity);
        EditText field = activity.findViewById(R.id.search_text);
        RecyclerView results = list(R.id.frame);
        // Matching ignores case and finds part of a name: TALK gives 3 results, pop gives 2, and
        // text found in no name gives none.
        field.setText("TALK");
        waitFor(() -> results.getAdapter().getItemCount() == 3);
        field.setText("no such station");
        waitFor(() -> results.getAdapter().getItemCount() == 0);
        field.setText("pop");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals("City Pop One", text(row(results, 0), R.id.tv_station_name));

        // Result 1 is Pop Wave, station 9; playing it also pops the search screen, leaving the
        // back stack empty.
        play(results, 1);
        assertEquals("Pop Wave", text(R.id.tv_title_small));
        assertTrue(server.streamRequests.get("9").get() > 0);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
