/*
 * Shows each genre as a name with an image from the server's genres upload folder. A tap stores
 * that genre's tid and name in the static Constant.Id and Constant.Name, then asks MainActivity to
 * show a new CategoryStationFragment built with no arguments. The chosen genre reaches the rest of
 * the app only through those static fields, so they are set before CreateFragment is called.
 */
package com.belnolix.allpunjabiradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.allpunjabiradio.MainActivity;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.fragment.CategoryStationFragment;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;

import java.util.List;

public class Category_adapter extends RecyclerView.Adapter<Category_adapter.MyViewHolder> {
    private List<Radio_Model> list;
    private Context context;
    public Category_adapter(Context context, List<Radio_Model> list) {
        this.list = list;
        this.context=context;
    }

    @Override
    public Category_adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_list_item, parent, false);
        return new Category_adapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Category_adapter.MyViewHolder holder, final int position) {
        holder.txt_radioname.setText(list.get(position).getName());
       // The logo value is appended to MainUrl plus the genres upload folder to form the image
       // address.
       Glide.with(context).load(Constant.MainUrl+"apr/uploads/genres/"+ list.get(position).getLogo()).into(holder.img_radioimage);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The click handler casts context to MainActivity, so this adapter works only when it is built
     * with that activity.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_radioname;
        ImageView img_radioimage;
        MyViewHolder(View view) {
            super(view);
            txt_radioname=view.findViewById(R.id.catname);
            img_radioimage=view.findViewById(R.id.catimg);
            view.setOnClickListener(view1 -> {
                // getAdapterPosition reads the row's index at click time, not the index from when
                // the row was bound.
                int position = getAdapterPosition();
                Constant.Id=list.get(position).getTid();
                Constant.Name=list.get(position).getName();
                ((MainActivity)context).CreateFragment(CategoryStationFragment.newInstance());
            });
        }
    }
}
