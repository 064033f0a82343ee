/*
 * Lists the stations of the category Constant.Id, with the title Constant.Name, one page at a
 * time, sorted by the order "asc" or "desc". Every reply appends its stations to the shared
 * modelList, which a single Featured_adapter shows after notifyDataSetChanged. The
 * EndlessScrollListener asks for the next page until total_pages, taken from the last reply, is
 * reached. Tapping the sort label flips the order, clears the list and reloads. Each reply then
 * writes the server's order back into the field and sets the label to "Old to New" or "New to
 * Old".
 */
package com.belnolix.allpunjabiradio.fragment;

import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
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

public class CategoryStationFragment extends Fragment {

    private List<Radio_Model> modelList =new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * page is reset to 1 on each onCreateView, and total_pages keeps the int default 0 until a
     * reply arrives. Before then onLoadMore loads nothing, because next_page is at least 2, which
     * is above 0.
     */
    int page=1,total_pages;
    /**
     * The order is sent in every request, flipped by the label and replaced by the order value in
     * each successful reply.
     */
    String order="asc";
    private Featured_adapter adapter;
    ProgressBar progressBar;
    public static CategoryStationFragment newInstance() {

        return new CategoryStationFragment();
    }
    TextView new_old;
    ImageView shorrt;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.station_fragment, container, false);
        modelList.clear();
        page=1;
        recyclerView =  v.findViewById(R.id.list);
        TextView station=v.findViewById(R.id.station);
        progressBar=v.findViewById(R.id.progressBar);
        shorrt=v.findViewById(R.id.shorrt);
        new_old=v.findViewById(R.id.new_old);
        station.setText(Constant.Name);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The view with id iii pops the top back stack entry at once.
        v.findViewById(R.id.iii).setOnClickListener(view -> getActivity().getSupportFragmentManager().popBackStackImmediate());
       new_old.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The checks ignore case, so a server value of "ASC" or "asc" both switch to
               // "desc", and "DESC" switches to "asc".
               if(order.equalsIgnoreCase("ASC"))
               {
                   order="desc";
               }
               else if(order.equalsIgnoreCase("DESC"))
               {
                   order="asc";
               }
               // The list is cleared so the re-sorted results replace the rows, and the adapter is
               // told. The reload uses the field page, which only onCreateView assigns.
               modelList.clear();
               adapter.notifyDataSetChanged();
               CallApi(page);
           }
       });
        // The first request goes out before the adapter exists, but its reply is posted to the
        // main thread and can only run after onCreateView returns, by which point the adapter is
        // set.
        CallApi(page);
        EndlessScrollListener scrollListener=new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // This page parameter is the listener's own count and hides the field. For
                // example, page 1 with total_pages 3 requests page 2, and page 3 requests nothing
                // because 4 is greater than 3.
                int next_page=page+1;
                if(next_page<=total_pages)
                {
                    // The progress bar is shown only when another page is actually requested.
                    progressBar.setVisibility(View.VISIBLE);
                    CallApi(next_page);
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        adapter=new Featured_adapter(getActivity(),modelList);
        recyclerView.setAdapter(adapter);
        return v;
    }

    private void CallApi(final int page)
    {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The disk cache is 1024 * 1024 bytes in the app cache directory. The queue is started
        // before the request is added, and stopped once it has answered.
        com.android.volley.Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        // The address is Category_station_URL, then Constant.Id, then "&page=" and "&order=". For
        // example, page 2 with order desc ends in "&page=2&order=desc".
        StringRequest stringRequest = new StringRequest(Constant.Category_station_URL+ Constant.Id+"&page="+page+"&order="+order, response -> {
                    requestQueue.stop();
                    Log.d("ghgeee", response);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a "status" of "1" is read, and its "result" object holds
                        // total_pages, order and the "datas" array.
                        if (jsonObject.getString("status").equalsIgnoreCase("1"))
                        {

                            JSONObject result = jsonObject.getJSONObject("result");
                            total_pages=result.getInt("total_pages");
                            order=result.getString("order");
                            JSONArray jsonArray = result.getJSONArray("datas");


                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject item = jsonArray.getJSONObject(i);
                                String id = item.getString("id");
                                String tags = item.getString("tags");
                                String img = item.getString("img");
                                String name = item.getString("name");
                                String link_radio = item.getString("link_radio");
                                String bitrate = item.getString("bitrate");
                                String views = item.getString("views");
                                Radio_Model model=new Radio_Model();
                                model.setTid(id);
                                model.setTags(tags);
                                model.setLogo(img);
                                model.setName(name);
                                model.setLink_radio(link_radio);
                                model.setBitrate(bitrate);
                                model.setViews(views);

                                // Each page is added to the end, so the pages build up in the
                                // list, and only the sort toggle clears it.
                                modelList.add(model);
                            }
                            if(order.equalsIgnoreCase("ASC"))
                            {
                                new_old.setText("Old to New");
                            }
                            else if(order.equalsIgnoreCase("DESC"))
                            {
                                new_old.setText("New to Old");
                            }
                        }
                        // The progress bar is hidden and the adapter notified whatever the status
                        // is. A JSONException skips both, so the bar stays as it was.
                        progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }, error -> {
                    // On a network error, the queue is stopped and the progress bar hidden, and
                    // the list is left unchanged.
                    requestQueue.stop();
                    progressBar.setVisibility(View.GONE);
                });
        requestQueue.add(stringRequest);
    }
}
