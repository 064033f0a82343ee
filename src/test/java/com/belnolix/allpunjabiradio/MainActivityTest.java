package com.belnolix.allpunjabiradio;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.fragment.HomeFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsOnHomeWithThePanelHidden() {
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
        assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame2).getClass());
        RecyclerView home = list(R.id.frame2);
        assertEquals("Sports Talk", text(row(home, 0), R.id.tv_station_name));
    }
}
