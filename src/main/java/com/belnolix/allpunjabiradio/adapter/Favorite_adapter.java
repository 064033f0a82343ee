/*
 * Shows stations with name, tags, bitrate, view count and a circular logo from the server's radios
 * upload folder. The heart icon shows and toggles whether the station is in the
 * Favorite_save_Prefrence singleton. In this adapter, unfavouriting also drops the row from the
 * list shown. A row tap passes the list and the tapped index to MainActivity, unless a recording
 * is running.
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

public class Favorite_adapter extends RecyclerView.Adapter<Favorite_adapter.MyViewHolder> {
    private List<Radio_Model> list;
    private Context context;
    public Favorite_adapter(Context context, List<Radio_Model> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public Favorite_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
        return new Favorite_adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Favorite_adapter.MyViewHolder holder, final int position) {
        holder.txt_radioname.setText(list.get(position).getName());
        holder.tag.setText(list.get(position).getTags());
        // Bitrate is joined to "kbps" with no space, so 128 shows as "128kbps".
        holder.birate.setText(list.get(position).getBitrate()+"kbps");
        holder._view.setText("Views: "+list.get(position).getViews());
        Glide.with(context).load(Constant.MainUrl+"apr/uploads/radios/"+ list.get(position).getLogo()).circleCrop().into(holder.img_radioimage);
        // This copy, made field by field from the row, is what isFavorite, addFavorite and
        // removeFavorite receive, both at bind time and later when the heart is tapped.
        Radio_Model model = new Radio_Model();
        model.tid = list.get(position).getTid();
        model.tags = list.get(position).getTags();
        model.logo = list.get(position).getLogo();
        model.name = list.get(position).getName();
        model.link_radio = list.get(position).getLink_radio();
        model.bitrate = list.get(position).getBitrate();
        model.views = list.get(position).getViews();

        // The icon is set in both branches because holders are reused. Otherwise a recycled row
        // would keep the heart of the row it showed before.
        if(Favorite_save_Prefrence.getInstance(context).isFavorite(model)){
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);
        }else{
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        }

        holder.iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state is checked again at click time instead of trusting the icon,
                // since it may have changed after this row was bound.
                if(Favorite_save_Prefrence.getInstance(context).isFavorite(model)){
                    System.out.println("----radio12remove----"+position);
                    Favorite_save_Prefrence.getInstance(context).removeFavorite(context,model);
                    holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                    // position is the index captured at bind time. notifyDataSetChanged then
                    // rebinds every row so each listener gets its new index. For example, removing
                    // index 2 of 5 moves the old rows 3 and 4 to indexes 2 and 3.
                    list.remove(position);
                    notifyDataSetChanged();
                }else{
                    System.out.println("----radio12add----"+position);
                    // Adding a favourite keeps the row where it is and only changes the stored set
                    // and the icon.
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

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_radioname,tag;
        ImageView img_radioimage,iv_favourite;
        TextView _view,birate;
        MyViewHolder(View view) {
            super(view);
            txt_radioname=view.findViewById(R.id.tv_station_name);
            tag=view.findViewById(R.id.tag);
            img_radioimage=view.findViewById(R.id.iv_ProfilePic);
            iv_favourite=view.findViewById(R.id.iv_favourite);
            _view=view.findViewById(R.id._view);
            birate=view.findViewById(R.id.birate);
            itemView.setOnClickListener(view1 -> {


                // While Constant.isrecording is set, only a toast is shown. Otherwise the context
                // is cast to MainActivity, which gets the whole list and the current index.
                if(Constant.isrecording){
                    Toast.makeText(context, "Please stop recording first to play another station.", Toast.LENGTH_LONG).show();
                }else{
                    ((MainActivity)context).SetList(list,getAdapterPosition());
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                }
            });
        }
    }
}
