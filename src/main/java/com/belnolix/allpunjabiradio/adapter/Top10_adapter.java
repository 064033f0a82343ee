/*
 * Shows a list of stations in rows that display the name, tags, view count, the logo at its own
 * shape, and a heart icon for favorites. On every bind, the row's fields are copied into a new
 * Radio_Model. That copy is used to ask Favorite_save_Prefrence for the heart's state and to add
 * or remove the favorite on a heart tap. Tapping a row only shows a toast while
 * Constant.isrecording is set. Otherwise it passes the list and position to MainActivity.SetList
 * and collapses MainActivity's static sliding panel, with no change to the back stack. The context
 * must be a MainActivity for the cast in the row click.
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

public class Top10_adapter extends RecyclerView.Adapter<Top10_adapter.MyViewHolder> {
    /**
     * The list is kept by reference and handed unchanged to MainActivity.SetList when a row is
     * tapped.
     */
    private List<Radio_Model> list;
    private Context context;

    public Top10_adapter(Context context, List<Radio_Model> modelList) {
        this.list = modelList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_list_item,
                viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.txt_radioname.setText(list.get(position).getName());
        holder.tag.setText(list.get(position).getTags());
        holder._view.setText("Views: " + list.get(position).getViews());
        // The logo address is Constant.MainUrl + "apr/uploads/radios/" + the logo file name. No
        // crop is applied, so the image keeps its shape.
        Glide.with(context)
                .load(Constant.MainUrl + "apr/uploads/radios/" + list.get(position).getLogo())
                .into(holder.img_radioimage);
        // A new Radio_Model carries the row's seven fields, and the heart listener below captures
        // it for its favorite lookups.
        Radio_Model model = new Radio_Model();
        model.tid = list.get(position).getTid();
        model.tags = list.get(position).getTags();
        model.logo = list.get(position).getLogo();
        model.name = list.get(position).getName();
        model.link_radio = list.get(position).getLink_radio();
        model.bitrate = list.get(position).getBitrate();
        model.views = list.get(position).getViews();
        // Both branches set the icon, so a reused holder never keeps the heart state of the
        // station it showed before.
        if (Favorite_save_Prefrence.getInstance(context).isFavorite(model)) {
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_24);
        } else {
            holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
        }
        holder.iv_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored favorite state is checked again on each tap, and the icon is switched
                // to match the action just taken.
                if (Favorite_save_Prefrence.getInstance(context).isFavorite(model)) {
                    System.out.println("----radio12remove----" + position);
                    Favorite_save_Prefrence.getInstance(context).removeFavorite(context, model);
                    holder.iv_favourite.setImageResource(R.drawable.ic_baseline_favorite_border_24);
                } else {
                    System.out.println("----radio12add----" + position);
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
        TextView txt_radioname, tag, _view;
        ImageView img_radioimage, iv_favourite;

        MyViewHolder(View view) {
            super(view);
            txt_radioname = view.findViewById(R.id.catname);
            tag = view.findViewById(R.id.tag);
            img_radioimage = view.findViewById(R.id.catimg);
            iv_favourite = view.findViewById(R.id.iv_favourite);
            _view = view.findViewById(R.id._view);
            // Registered once per holder, this listener reads getAdapterPosition at click time, so
            // the position stays right after rows move.
            itemView.setOnClickListener((view1) -> {
                if (Constant.isrecording) {
                    Toast.makeText(context, "Please stop recording first to play another station.", Toast.LENGTH_LONG).show();
                } else {
                    // SetList receives the same list this adapter shows, along with the tapped
                    // index.
                    int position = getAdapterPosition();
                    ((MainActivity) context).SetList(list, position);
                    MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                }
            });

        }
    }
}
