/*
 * RecyclerView adapter that shows MoreAppItem entries as tiles with an icon and a name. Glide
 * loads each icon URL into the tile's ImageView. A tap on a tile opens the item's link with
 * ACTION_VIEW. ExitActivity and SkipActivity both fill it with a list built from AdManager data.
 */
package com.evsatec.voice.VoiceApi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsatec.voice.R;

import java.util.ArrayList;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Stored as given. Changes the caller later makes to this list only appear after the adapter
     * is notified.
     */
    private ArrayList<MoreAppItem> items;
    private Context context;

    public AppListAdapter(ArrayList<MoreAppItem> itemList, Context ctx) {
        items = itemList;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no tiles instead of failing.
        return (items == null) ? 0 : items.size();

    }

    @Override
    public void onBindViewHolder(@NonNull final AppViewHolder viewHolder, final int position)
    {
        // Glide ties the load to the adapter's context and loads asynchronously into the recycled
        // view. A reused holder gets the new image even if an older load was still pending.
        Glide.with(context).load(items.get(position).getImageUrl()).into(viewHolder.appImage);
        viewHolder.nameText.setText(items.get(position).getName());
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the position captured at bind time. Any exception, not only a missing
                // activity handler, is caught and shown as the connection toast.
                try {
                    AppListAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getLink())));
                } catch (Exception e) {
                    Toast.makeText(AppListAdapter.this.context, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                }
               }
        });
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.downloder_applist, viewGroup , false);

        return new AppViewHolder(view);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        ImageView appImage;
        TextView nameText;
        LinearLayout cardView;

        public AppViewHolder(@NonNull final View itemView)
        {
            super(itemView);
            appImage = itemView.findViewById(R.id.imgLogo);
            nameText = itemView.findViewById(R.id.txtName);
            // A selected TextView is what a marquee-ellipsized label needs in order to scroll a
            // long name.
            nameText.setSelected(true);
            cardView = itemView.findViewById(R.id.cv_main);
        }

     }
}
