/*
 * Binds one bg_item row per asset path in imagelist. On each bind it decodes that asset into a
 * bitmap on the main thread. A tap passes the row's current adapter position to the FrameClick
 * callback, so the caller maps the position back to its own list. The adapter only reads the list
 * through get and size.
 */
package garvalia.myphotophonedailer.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.FrameClick;

/**
 * Shows the bundled background images, one asset path of imagelist per item; a tap hands the
 * item's position to frameClick.
 */
public class BGAdapter extends RecyclerView.Adapter<BGAdapter.MyViewHolder> {
    Context mContext;
    ArrayList<String> imagelist;
    FrameClick frameClick;

    public BGAdapter(Context mContext, ArrayList<String> imagelist, FrameClick frameClick) {
        this.mContext = mContext;
        this.imagelist = imagelist;
        this.frameClick = frameClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            // The whole asset is opened and decoded on every bind. If the asset can't be opened,
            // only the stack trace is printed, and the row is still bound and still clickable.
            holder.bgimage.setImageBitmap(BitmapFactory.decodeStream(mContext.getAssets().open(imagelist.get(position))));
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time instead of using the bound position, so it
                // stays right if items move after binding. It is NO_POSITION (-1) while the holder
                // has no adapter position.
                frameClick.onimageclick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagelist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView bgimage;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Found once per holder, so binds don't repeat the findViewById lookup.
            bgimage = itemView.findViewById(R.id.bgimage);
        }
    }
}
