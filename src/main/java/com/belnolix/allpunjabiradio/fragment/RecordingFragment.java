/*
 * Lists the files in the recordings folder, Constant.DOWNLOAD_PATH followed by the app name, in a
 * vertical list. When there are none it shows "No recordings yet." instead. onCreateView inflates
 * the view and calls SetList once, and SetList rebuilds the rows from disk each time it runs.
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
import com.belnolix.allpunjabiradio.adapter.CategoriesListAdapter;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import java.io.File;
import java.util.ArrayList;

public class RecordingFragment extends Fragment {

    /**
     * The list in this fragment's view.
     */
    public RecyclerView lv_recording;
    View view;
    private ArrayList<Radio_Model> list = new ArrayList<>();
    private TextView nostation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_fragment, container, false);

        lv_recording = view.findViewById(R.id.list);
        nostation = view.findViewById(R.id.nostation);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        lv_recording.setLayoutManager(mLayoutManager);

        SetList();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clearing list first lets SetList be called again without duplicating rows. listFiles returns
     * null when the path is not a readable directory, and that case ends at the empty message. Any
     * exception is swallowed.
     */
    public void SetList() {
        try {
            list.clear();
            File f = new File(Constant.DOWNLOAD_PATH + getResources().getString(R.string.app_name));
            Log.d("directory", f.getName());
            File[] files = f.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only regular files become rows, so subfolders are skipped. Each row uses the
                    // file's absolute path as its link and the file name as its name, with a fixed
                    // tag and logo.
                    if (file.isFile()) {
                        Radio_Model model = new Radio_Model();
                        model.setLink_radio(file.getAbsolutePath());
                        model.setName(file.getName());
                        model.setTags("recording");
                        model.setLogo("tyr.png");
                        // Inserting at index 0 reverses the order listFiles returned, so files a,
                        // b, c appear as c, b, a.
                        list.add(0, model);
                    }
                }
            }
            if (list == null) {
                nostation.setVisibility(View.VISIBLE);
                nostation.setText("No recordings yet.");
            } else if (list.isEmpty()) {
                nostation.setVisibility(View.VISIBLE);
                nostation.setText("No recordings yet.");
            } else {
                nostation.setVisibility(View.GONE);

                CategoriesListAdapter adapter = new CategoriesListAdapter(getActivity(), list);
                lv_recording.setAdapter(adapter);
            }
        } catch (Exception ex) {
        }
    }
}
