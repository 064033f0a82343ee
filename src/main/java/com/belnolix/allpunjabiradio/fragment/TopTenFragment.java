/*
 * Shows the top stations in a two-column grid, fetched in one request from a JSON web service with
 * no paging. onCreateView only prepares the grid. onResume clears modelList and calls CallApi, and
 * the response handler fills modelList and installs a new Top10_adapter over it. Until the first
 * successful response the grid has no adapter, which is why onResume checks for one before
 * notifying.
 */
package com.belnolix.allpunjabiradio.fragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.adapter.Top10_adapter;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopTenFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * This is the one list every Top10_adapter is given. It is cleared and refilled in place,
     * never replaced.
     */
    private List<Radio_Model> modelList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, container, false);

        modelList.clear();

        recyclerView = view.findViewById(R.id.list);

        // The second argument sets two columns, so stations fill rows of two: five stations make
        // three rows, the last holding one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the fetch makes each resume replace the grid contents instead of
        // appending to them. An adapter from the last fetch is told, so a scroll meanwhile binds
        // no row.
        modelList.clear();
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        CallApi();
    }

    private void CallApi() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // 1024 * 1024 caps the disk cache at 1,048,576 bytes in the activity's cache directory.
        final int DEFAULT_CACHE_SIZE = 1024 * 1024;

        DiskBasedCache cache = new DiskBasedCache(getActivity().getCacheDir(), DEFAULT_CACHE_SIZE);

        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        // Every call creates and starts its own queue, and stops it once it has answered.
        RequestQueue requestQueue = new RequestQueue(cache, basicNetwork);
        requestQueue.start();
        // Top10_URL is used as is, with no page number.
        StringRequest request = new StringRequest(Constant.Top10_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The queue is stopped on both success and error, so its threads end after this
                // single request.
                requestQueue.stop();
                Log.d("ghg", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // This service's success status is "200", not "1" as in the paged screens, and
                    // datas sits directly at the root rather than inside result.
                    if (obj.getString("status").equalsIgnoreCase("200")) {

                        JSONArray array = obj.getJSONArray("datas");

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

                            // Rows are appended to the list that onResume just emptied, so the
                            // grid shows only this response's stations.
                            modelList.add(model);
                        }
                    }

                    // A new adapter is set even when the status check failed, which shows an empty
                    // grid. A JSONException skips this line, so the grid keeps its previous
                    // adapter over the cleared or partly filled list.
                    recyclerView.setAdapter(new Top10_adapter(getActivity(), modelList));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error leaves the grid as onResume left it, empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        requestQueue.add(request);
    }

}
