/*
 * Binds one Radio_Model per row, showing its name and a logo loaded by Glide with the app icon as
 * placeholder. A row tap passes the whole list and the tapped index to MainActivity.SetList and
 * collapses the sliding panel, unless Constant.isrecording is set. The overflow icon opens a menu
 * whose choice is matched by its title. The list is the caller's own reference, not a copy, so the
 * rebuild after a rename and the removal after a delete also change the caller's list.
 */
package com.belnolix.allpunjabiradio.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnolix.allpunjabiradio.MainActivity;
import com.belnolix.allpunjabiradio.R;
import com.belnolix.allpunjabiradio.utils.Constant;
import com.belnolix.allpunjabiradio.utils.Radio_Model;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the recording files in the app's download folder. Each row can be played, renamed, shared
 * or deleted, and rename and delete change the files on disk as well as the list.
 */
public class CategoriesListAdapter extends RecyclerView.Adapter<CategoriesListAdapter.MyHolderView> {

    Context context;
    ArrayList<Radio_Model> list;
    /**
     * This holds the rename popup. It is replaced each time Rename is chosen, and that popup's
     * confirm and close buttons dismiss it through this field.
     */
    PopupWindow pw;

    public CategoriesListAdapter(Context context, ArrayList<Radio_Model> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolderView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recording_list_row, parent, false);
        return new MyHolderView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolderView holder, int position) {
        holder.textView.setText(list.get(position).getName());
        // The logo value is loaded as given, with no server prefix, and the placeholder shows
        // while it loads.
        Glide.with(context)
                .load(list.get(position).getLogo())
                .placeholder(R.drawable.app_icon)
                .into(holder.iv_station);

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(context, holder.iv_more);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.edit_option, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(item -> {
                    // Items are matched by their shown title, ignoring case, so the edit_option
                    // menu titles must read Rename, Share and Delete for any action to run.
                    String title = String.valueOf(item.getTitle());
                    if (title.equalsIgnoreCase("Rename")) {
                        try {
                            LayoutInflater inflater = (LayoutInflater)
                                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            @SuppressLint("InflateParams")
                            final View root_view = inflater.inflate(R.layout.add_group_dialog, null);
                            // MATCH_PARENT in both directions, with focusable set to true, makes
                            // the popup cover the window and take keyboard input for the name
                            // field.
                            pw = new PopupWindow(root_view,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT, true);
                            pw.showAtLocation(root_view, Gravity.CENTER, 0, 0);
                            ImageView iv_cross = root_view.findViewById(R.id.cross);
                            EditText edit_Group = root_view.findViewById(R.id.edit_Group);
                            Button add_Group_Button = root_view.findViewById(R.id.add_playerbutton);

                            pw.setFocusable(true);
                            pw.update();


                            add_Group_Button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The input is trimmed first, so an empty or spaces-only name
                                    // sets an error and leaves the popup open.
                                    if (edit_Group.getText().toString().trim().equalsIgnoreCase("")) {
                                        edit_Group.setError("Name is empty");
                                    } else {
                                        String newName = edit_Group.getText().toString().trim();

                                        // The folder path is DOWNLOAD_PATH joined directly to the
                                        // app name string, with no separator added between them.
                                        // mkdir creates only the last folder level.
                                        File sd = new File(Constant.DOWNLOAD_PATH + context.getResources().getString(R.string.app_name));
                                        if (!sd.exists()) {
                                            sd.mkdir();
                                        }
                                        // The old file is found by the row's display name inside
                                        // that folder, not by its stored path. For example, a row
                                        // named "a.mp3" maps to the file a.mp3 in that folder.
                                        File from = new File(sd, list.get(position).getName());
                                        // The new name is used exactly as typed, with no extension
                                        // added. Typing "song" gives a file named song.
                                        File to = new File(sd, newName);
                                        // A name that another file has is refused, so that the
                                        // other recording is not overwritten.
                                        if (to.exists()) {
                                            edit_Group.setError("Name is taken");
                                            return;
                                        }
                                        from.renameTo(to);

                                        // After the rename, the list is rebuilt from the folder
                                        // contents rather than edited in place. Row order
                                        // therefore follows listFiles, which promises no order.
                                        list.clear();
                                        Radio_Model radio_model;
                                        File directory = new File(Constant.DOWNLOAD_PATH + context.getResources().getString(R.string.app_name));
                                        Log.d("directory", directory.getName());
                                        File[] files = directory.listFiles();

                                        if (files != null) {
                                            for (File file : files) {
                                                // Subfolders are skipped. Each file found becomes a
                                                // row with its absolute path, a "recording" tag and
                                                // the same fixed logo.
                                                if (file.isFile()) {
                                                    radio_model = new Radio_Model();
                                                    radio_model.setLink_radio(file.getAbsolutePath());
                                                    radio_model.setName(file.getName());
                                                    radio_model.setTags("recording");
                                                    radio_model.setLogo("tyr.png");
                                                    list.add(radio_model);

                                                }
                                            }
                                        }


                                        notifyItemChanged(position);
                                        // notifyDataSetChanged redraws every row, so it also
                                        // covers the change at position.
                                        notifyDataSetChanged();


                                        pw.dismiss();
                                    }
                                }
                            });
                            iv_cross.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pw.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            // Any exception while building the popup is only printed, and the menu
                            // click still counts as handled.
                            e.printStackTrace();
                        }
                    } else if (title.equalsIgnoreCase("Share")) {

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(list.get(position).getLink_radio())));
                        share.setType("audio/mp3");
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                       context.startActivity(Intent.createChooser(share, "Share Audio..."));
                    } else if (title.equalsIgnoreCase("Delete")) {
                        showDialogForDelete(position);
                    }
                    // Returning true marks every menu click as handled, including a title that
                    // matches none of the three.
                    return true;
                });

                //displaying the popup
                popup.show();
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * On Yes, deletes the file if it is a regular file, then removes the row at position whether
     * or not the delete worked.
     */
    final void showDialogForDelete(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.confirm_delete));
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.file_sure));
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.yes), (arg0, arg1) -> {
            // The file is found by its stored path, unlike rename, which uses the display name.
            File file = new File(list.get(position).getLink_radio());
            if (file.isFile()) {
                file.delete();
            }
            list.remove(position);
            notifyDataSetChanged();
        });
        // No only closes the dialog and leaves both the file and the list unchanged.
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.no), (dialog, which) -> dialog.cancel());

        alertDialogBuilder.show();
    }

    class MyHolderView extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView iv_station;
        ImageView iv_more;

        MyHolderView(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_station_name);
            iv_station = itemView.findViewById(R.id.iv_ProfilePic);
            iv_more = itemView.findViewById(R.id.iv_more);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The context must be a MainActivity, or the cast below throws. While a
                    // recording runs, only a toast is shown, and playback is not switched.
                    if(Constant.isrecording){
                        Toast.makeText(context, "Please stop recording first to play another station.", Toast.LENGTH_LONG).show();
                    }else{
                        ((MainActivity)context).SetList(list,getAdapterPosition());
                        // slidingUpPanelLayout is a static field of MainActivity, so this reaches
                        // whichever instance set it last.
                        MainActivity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                    }

                }
            });
        }
    }
}
