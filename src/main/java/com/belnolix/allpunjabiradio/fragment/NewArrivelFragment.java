/*
 * Lists newly added radio stations from a paged JSON web service, following the same flow as the
 * featured screen but with NewArrival_URL. onCreateView sets up a vertical list with a
 * Featured_adapter over modelList and a scroll listener that asks for more pages. onResume clears
 * the list and fetches page 1. CallApi parses each response into modelList, tells the adapter, and
 * stores total_pages, which the scroll listener checks before it requests another page. onResume
 * relies on the adapter created in onCreateView.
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

public class NewArrivelFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<Radio_Model> modelList = new ArrayList<>();
    private Featured_adapter adapter;
    ProgressBar progressBar;
    /**
     * page is the first page requested and is not changed here. total_pages starts at 0 and takes
     * the count from each successful response.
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
                // The request goes out only while next_page is at most total_pages. With 5 pages,
                // currentPage 4 loads page 5 and currentPage 5 loads nothing. total_pages is 0
                // until page 1 has been parsed, so scrolling before then requests nothing.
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
        // Emptying the list first means a resume starts again from page 1 rather than duplicating
        // rows already on screen. The adapter is told, so a scroll meanwhile binds no row.
        modelList.clear();
        adapter.notifyDataSetChanged();
        CallApi(page);
    }


    private void CallApi(int pageNumber) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The disk cache holds up to 1024 * 1024 = 1,048,576 bytes in the activity's cache
        // directory.
        final int DEFAULT_CACHE_SIZE = 1024 * 1024;

        DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), DEFAULT_CACHE_SIZE);

        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        // A fresh queue is created and started for every call, and stopped once it has answered.
        RequestQueue requestQueue = new RequestQueue(cache, basicNetwork);
        requestQueue.start();
        // The URL is NewArrival_URL with the page number concatenated, so page 3 adds "3" to the
        // end.
        StringRequest request = new StringRequest(Constant.NewArrival_URL + pageNumber, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stopping the queue first ends the dispatcher threads this one-off queue started,
                // whatever the parse outcome.
                requestQueue.stop();
                Log.d("ghgrrrrrr", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Rows are added only for a status of "1", compared ignoring case. For any
                    // other status the list stays as it was, but the progress bar is still hidden
                    // and the adapter still notified.
                    if (obj.getString("status").equalsIgnoreCase("1")) {

                        // Expected shape: status at the root, then result holding total_pages and
                        // the datas array of station objects.
                        JSONObject main_object = obj.getJSONObject("result");

                        total_pages = main_object.getInt("total_pages");

                        JSONArray array = main_object.getJSONArray("datas");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject c = array.getJSONObject(i);

                            // Each station needs all seven keys, because getString throws
                            // JSONException on a missing one. The catch only prints it, so rows
                            // added earlier stay in modelList and the adapter is not notified.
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

                            modelList.add(model);
                        }
                    }

                    progressBar.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error leaves the list as it was and hides the progress bar.
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressBar.setVisibility(View.GONE);
            }
        });
        requestQueue.add(request);
    }

}
