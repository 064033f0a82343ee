/*
 * Shows a list of radio stations in rows that display the name, tags, bitrate with "kbps", the
 * view count and a round logo, each with a heart icon for favorites. On every bind, the row's
 * fields are copied into a new Radio_Model. That copy is used to ask Favorite_save_Prefrence
 * whether the station is a favorite and to add or remove it when the heart is tapped. Tapping a
 * row does nothing but show a toast while Constant.isrecording is set. Otherwise it gives the
 * whole list and the tapped position to MainActivity.SetList, collapses MainActivity's static
 * sliding panel and pops the back stack. The context must be a MainActivity, because the row click
 * casts it.
 */
package com.belnolix.allpunjabiradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.allpunjabiradio.MainActivity;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Favorite_save_Prefrence;
import com.belnolix.allpunjabiradio.utils.Radio_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

public class Search_adapter extends RecyclerView.Adapter<Search_adapter.MyViewHolder> {
    /**
     * The list is held by reference, and the row click passes this same list object to
     * MainActivity.
     */
    private List<Radio_Model> list;
    private Context context;

    public Search_adapter(Context context,List<Radio_Model> modelList) {
        this.list = modelList;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row,
                viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txt_radioname.setText(list.get(position).getName());
        holder.tag.setText(list.get(position).getTags());
        holder.birate.setText(list.get(position).getBitrate()+"kbps");
        holder._view.setText("Views: "+list.get(position).getViews());
        // The logo address is Constant.MainUrl + "apr/uploads/radios/" + the logo file name.
        // circleCrop draws it as a circle.
        Glide.with(context)
                .load(Constant.MainUrl+"apr/uploads/radios/"+list.get(position).getLogo())
                .circleCrop()
                .into(holder.img_radioimage);
        // The seven fields are copied into a fresh Radio_Model, and the click listener below
        // captures this same object for the favorite toggle.
        Radio_Model model =new Radio_Model();
        model.tid=list.get(position).getTid();
        model.tags=list.get(position).getTags();
        model.logo=list.get(position).getLogo();
        model.name=list.get(position).getName();
        model.link_radio=list.get(position).getLink_radio();
        model.bitrate=list.get(position).getBitrate();
        model.views=list.get(position).getViews();
        // The icon is set on every bind in both branches, because holders are reused: without the
        // else branch, a reused row could keep the filled heart of an earlier station.
        if(Favorite_save_Prefrence.getInstance(context).isFavorite(model))
        {
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);
        }
        else {
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        }
        // Each bind replaces the listener, and each tap asks the store again instead of reading
        // the icon, so the toggle follows the stored state.
        holder.iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Favorite_save_Prefrence.getInstance(context).isFavorite(model))
                {
                    // The printed position is the one captured when the row was bound, not the
                    // row's current position.
                    System.out.println("----radio12remove----"+ position);
                    Favorite_save_Prefrence.getInstance(context).removeFavorite(context,model);
                    holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                }
                else {
                    System.out.println("----radio12add----"+ position);
                    Favorite_save_Prefrence.getInstance(context).addFavorite(context,model);
                    holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txt_radioname,tag,_view,birate;
        ImageView img_radioimage,iv_favourite;

        MyViewHolder(View view) {
            super(view);
            txt_radioname =  view.findViewById(R.id.tv_station_name);
            tag =  view.findViewById(R.id.tag);
            img_radioimage =  view.findViewById(R.id.iv_ProfilePic);
            iv_favourite=view.findViewById(R.id.iv_favourite);
            _view=view.findViewById(R.id._view);
            birate=view.findViewById(R.id.birate);


            // The row click listener is set once per holder, so it reads the position at click
            // time instead of capturing it.
            itemView.setOnClickListener((view1)-> {
                    if(Constant.isrecording) {
                        Toast.makeText(context, "Please stop recording first to play another station.", Toast.LENGTH_LONG).show();
                    }
                else{
                // getAdapterPosition gives the row's position when the tap happens, and SetList
                // receives it together with the full list.
                int position = getAdapterPosition();
                ((MainActivity)context).SetList(list,position);
                // The panel is set to COLLAPSED through MainActivity's static field, then the top
                // back stack entry is popped at once.
                MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                ((MainActivity)context).getSupportFragmentManager().popBackStackImmediate();

            }});
        }

    }
}
