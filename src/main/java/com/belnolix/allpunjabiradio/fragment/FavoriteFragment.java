/*
 * Shows the user's saved favorite stations in a vertical list, or the message "No favorite yet."
 * when there are none. onCreateView inflates the view and then loads the favorites once through
 * set_likes_pref. onResume adds nothing, so the list shows what was saved when the view was
 * created.
 */
package com.belnolix.allpunjabiradio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.adapter.Favorite_adapter;
import com.belnolix.allpunjabiradio.utils.Favorite_save_Prefrence;

import java.util.List;

public class FavoriteFragment extends Fragment {

    private RecyclerView recyclerView;
    private Favorite_adapter adapter;
    private TextView nostation;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favorte_fragment, container, false);

        recyclerView = view.findViewById(R.id.list);
        nostation = view.findViewById(R.id.nostation);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        set_likes_pref();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the favorites from Favorite_save_Prefrence and takes one of two paths. A null or empty
     * list shows the message and sets no adapter; any other list hides the message and gets a new
     * Favorite_adapter. Any exception is caught and dropped, which leaves the view as it was
     * inflated.
     */
    private void set_likes_pref() {
        List list = Favorite_save_Prefrence.getInstance(getActivity()).getFavorites(getContext());
        try {
            if (list == null) {
                nostation.setVisibility(View.VISIBLE);
                nostation.setText("No favorite yet.");
            } else if (list.isEmpty()) {
                nostation.setVisibility(View.VISIBLE);
                nostation.setText("No favorite yet.");
            } else {
                nostation.setVisibility(View.GONE);

                adapter = new Favorite_adapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                Log.e("SIZE----", "" + list.size());
            }
        } catch (Exception ex) {
        }
    }
}
