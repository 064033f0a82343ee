/*
 * Shows stations from the server's search endpoint as the user types. onCreateView connects the
 * list to a Search_adapter over modelList and starts a dedicated Volley queue, which onDestroyView
 * stops. Each text change calls search(). It first cancels the requests tagged with this fragment.
 * It then either clears the list for empty text or sends a request whose response replaces the
 * list's contents. The list is always changed in place and then announced with
 * notifyDataSetChanged.
 */
package com.belnolix.allpunjabiradio;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.allpunjabiradio.adapter.Search_adapter;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the stations by name as the text changes. A tapped result plays and Search_adapter
 * closes this screen; the back control closes it too.
 */
public class SearchActivity extends Fragment {

    /**
     * Given to the adapter once and never replaced, only cleared and refilled.
     */
    private final List<Radio_Model> modelList = new ArrayList<>();
    private Search_adapter adapter;
    private RequestQueue requestQueue;

    public static SearchActivity newInstance() {
        return new SearchActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Search_adapter(getActivity(), modelList);
        recyclerView.setAdapter(adapter);
        // The cache holds up to 1 MiB in the app's cache folder. The queue's dispatcher threads
        // run from start() until onDestroyView calls stop().
        requestQueue = new RequestQueue(new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        // Back pops the fragment back stack instead of finishing the activity.
        view.findViewById(R.id.back).setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());
        EditText searchText = view.findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as empty, which clears the results.
                search(s.toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requestQueue.stop();
    }

    private void search(String text) {
        // Only the newest answer counts: earlier searches still under way are dropped.
        requestQueue.cancelAll(this);
        if (text.isEmpty()) {
            modelList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Encoding keeps spaces and symbols in the query from breaking the address. Example: "big
        // fm" is sent as "big%20fm".
        StringRequest request = new StringRequest(Constant.Search_URL + Uri.encode(text), response -> {
            // Clearing before parsing means a non-200 status leaves the list empty.
            modelList.clear();
            try {
                JSONObject obj = new JSONObject(response);
                // The status is compared as text, ignoring case.
                if (obj.getString("status").equalsIgnoreCase("200")) {
                    JSONArray array = obj.getJSONArray("datas");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        Radio_Model model = new Radio_Model();
                        model.setTid(c.getString("id"));
                        model.setTags(c.getString("tags"));
                        model.setLogo(c.getString("img"));
                        model.setName(c.getString("name"));
                        model.setLink_radio(c.getString("link_radio"));
                        model.setBitrate(c.getString("bitrate"));
                        model.setViews(c.getString("views"));
                        modelList.add(model);
                    }
                }
            } catch (JSONException e) {
                // A missing key stops the loop, but the rows added before it stay in the list.
                e.printStackTrace();
            }
            // Runs on success and after a parse failure, so the screen always matches modelList.
            adapter.notifyDataSetChanged();
        }, error -> {
        });
        request.setTag(this);
        requestQueue.add(request);
    }
}
