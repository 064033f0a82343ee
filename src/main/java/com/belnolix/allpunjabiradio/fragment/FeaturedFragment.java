/*
 * Shows featured radio stations in a vertical list, loaded page by page from a JSON web service.
 * onCreateView builds the list, attaches a Featured_adapter over the shared modelList and installs
 * a scroll listener. onResume empties modelList and requests page 1, and scrolling near the end
 * requests later pages. Each CallApi response parses its stations into modelList, stores
 * total_pages and notifies the adapter, so both the adapter and the scroll listener depend on what
 * CallApi writes. onResume uses the adapter, so onCreateView must have run first.
 */
package com.belnolix.allpunjabiradio.fragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.adapter.Featured_adapter;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.EndlessScrollListener;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedFragment extends Fragment {


    private RecyclerView recyclerView;
    private List<Radio_Model> modelList = new ArrayList<>();
    private Featured_adapter adapter;
    ProgressBar progressBar;

    /**
     * page stays 1 and is only the first page asked for. total_pages holds the count from the last
     * successful response and is 0 until then.
     */
    int page = 1, total_pages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, container, false);

        modelList.clear();
        recyclerView = view.findViewById(R.id.list);
        progressBar = view.findViewById(R.id.progressBar);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        EndlessScrollListener endlessRecyclerViewScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
                // Example: with total_pages 3, currentPage 1 asks for page 2 and currentPage 3
                // asks for nothing. Before any response total_pages is 0, so no further page is
                // requested.
                int next_page = currentPage + 1;
                if (next_page <= total_pages) {
                    progressBar.setVisibility(View.VISIBLE);
                    CallApi(next_page);
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerViewScrollListener);


        adapter = new Featured_adapter(getActivity(), modelList);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the fetch makes each return to this screen restart from page 1 instead
        // of appending a second copy of page 1. The adapter is told, so a scroll meanwhile binds no
        // row.
        modelList.clear();
        adapter.notifyDataSetChanged();
        CallApi(page);
    }


    private void CallApi(int pageNumber) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // 1024 * 1024 gives a disk cache limit of 1,048,576 bytes in the activity's cache
        // directory.
        final int DEFAULT_CACHE_SIZE = 1024 * 1024;

        DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), DEFAULT_CACHE_SIZE);

        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        // Each call builds and starts its own queue, so every page load runs on a separate queue,
        // stopped once it has answered.
        RequestQueue requestQueue = new RequestQueue(cache, basicNetwork);
        requestQueue.start();
        // The page number is appended to Featured_URL as text, so page 2 requests that URL
        // followed by "2".
        StringRequest request = new StringRequest(Constant.Featured_URL + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                Log.d("ghgrrrrrr", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only status "1", compared ignoring case, adds rows. Any other status adds
                    // nothing but still hides the progress bar and notifies the adapter. A missing
                    // key or a malformed body throws JSONException, which is printed, and the
                    // steps after the loop are skipped.
                    if (obj.getString("status").equalsIgnoreCase("1")) {

                        JSONObject main_object = obj.getJSONObject("result");

                        // total_pages is refreshed from every successful page, so the scroll
                        // listener compares against the count from the latest response.
                        total_pages = main_object.getInt("total_pages");

                        JSONArray array = main_object.getJSONArray("datas");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);

                            String tid = c.getString("id");
                            String tags = c.getString("tags");
                            String logo = c.getString("img");
                            String name = c.getString("name");
                            String link_radio = c.getString("link_radio");
                            String bitrate = c.getString("bitrate");
                            String views = c.getString("views");

                            Radio_Model model = new Radio_Model();
                            model.setTid(tid);
                            model.setTags(tags);
                            model.setLogo(logo);
                            model.setName(name);
                            model.setLink_radio(link_radio);
                            model.setBitrate(bitrate);
                            model.setViews(views);

                            // Rows are appended, so each page extends what earlier pages put in
                            // modelList.
                            modelList.add(model);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    // notifyDataSetChanged redraws the whole list, because the adapter reads from
                    // this same modelList instance.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error no rows are added and the progress bar is hidden.
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressBar.setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

}
