/*
 * Shows categories in a two-column grid. Each time the view is created, the list is cleared and
 * Constant.Category_URL is fetched through a newly built Volley queue. When the reply's "status"
 * is "200", each item in "datas" gives an id, an image and a name, which fill a Radio_Model. The
 * grid then gets a new Category_adapter over the shared list. A network error only stops the
 * queue, so the grid stays without an adapter.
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
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.adapter.Category_adapter;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment
{
    /**
     * The field outlives the fragment's view, so it is cleared both when the view is created and
     * when a reply arrives, to avoid duplicate rows.
     */
    private List<Radio_Model> modelList =new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.home_fragment, container, false);
        modelList.clear();
        recyclerView =  v.findViewById(R.id.list);
        // The 2 sets the grid to two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
       CallApi();
        return v;
    }


    private void CallApi() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The disk cache is 1024 * 1024 = 1,048,576 bytes in the app cache directory. The queue
        // must be started before requests run, and is stopped once it has answered.
        com.android.volley.Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
        BasicNetwork network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(cache, network);
        requestQueue.start();
        // A queue built with the default delivery posts the reply on the main thread, so the
        // RecyclerView can be changed inside this callback.
        StringRequest stringRequest = new StringRequest(Constant.Category_URL, response -> {
            requestQueue.stop();
            Log.d("ghg", response);
            modelList.clear();
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                // getString also turns a numeric status into text, so both {"status":200} and
                // {"status":"200"} pass this check.
                if (jsonObject.getString("status").equalsIgnoreCase("200"))
                {

                    JSONArray jsonArray = jsonObject.getJSONArray("datas");


                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject item = jsonArray.getJSONObject(i);

                        String id = item.getString("id");
                        String img = item.getString("img");
                        String name = item.getString("name");
                        Radio_Model model=new Radio_Model();
                        model.setTid(id);
                        model.setLogo(img);
                        model.setName(name);
                        modelList.add(model);
                    }
                }
                // The adapter is made after the if, so a status other than "200" still sets an
                // adapter, over an empty list.
                Category_adapter adapter=new Category_adapter(getActivity(),modelList);
                recyclerView.setAdapter(adapter);

            }
            catch (JSONException e)
            {
                // A parse error stops the loop and skips setAdapter, so any items already added
                // are not shown.
                e.printStackTrace();
            }
        }, error -> {
            requestQueue.stop();
        });
        requestQueue.add(stringRequest);
    }
}
