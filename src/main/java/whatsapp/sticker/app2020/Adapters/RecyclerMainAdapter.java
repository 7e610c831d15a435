/*
 * Shows a list of category cards, each pairing a drawable resource with a label taken from a
 * GetDrawableImages entry. The adapter inflates one card layout per row, and the view holder
 * registers itself as the row's click listener, passing the tapped position to the OnItemClick
 * callback supplied by the caller. The list is held by reference and read on every bind, so
 * changes to it show only after the owner notifies the adapter.
 */
package whatsapp.sticker.app2020.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import whatsapp.sticker.app2020.ModelClass.Emoji.GetDrawableImages;
import whatsapp.sticker.app2020.R;

public class RecyclerMainAdapter extends RecyclerView.Adapter<RecyclerMainAdapter.RecyclerMainViewHolder> {

private OnItemClick onItemClick;
LayoutInflater inflater;
View view;
Context context;
ArrayList<GetDrawableImages> arrayList;

public RecyclerMainAdapter(Context context, ArrayList<GetDrawableImages> arrayList, OnItemClick onItemClick) {
        this.context = context;
        this.arrayList = arrayList;
        this.onItemClick = onItemClick;

        }

/**
 * Callback for a card tap; position is the adapter position at the moment of the tap, so
 * implementers index the same list the adapter was given.
 */
public interface OnItemClick {
    void onItemClick(int position);
}

@Override
public RecyclerMainViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false lets the card take its layout params from the
        // RecyclerView without being attached here; RecyclerView attaches it itself.
        view = inflater.inflate(R.layout.maincardview, parent,  false);
        return new RecyclerMainViewHolder(view, onItemClick);
        }

@Override
public void onBindViewHolder(final RecyclerMainViewHolder holder, final int position) {
        holder.AllImages = arrayList.get(position);
        holder.imageView.setImageResource(arrayList.get(position).getImages());
        holder.textView.setText(String.valueOf(arrayList.get(position).getName()));

        // Each of positions 0 to 12 sets its own fixed label color; for position 13 or higher none
        // of these branches runs, so the label keeps whichever color the reused view last had.
        if (position == 0) {
        holder.textView.setTextColor(Color.parseColor("#47AFC7"));
        }
       if (position == 1) {
        holder.textView.setTextColor(Color.parseColor("#F46F24"));
        }
      if (position == 2) {
        holder.textView.setTextColor(Color.parseColor("#9C022E"));
        }
        if (position == 3) {
        holder.textView.setTextColor(Color.parseColor("#BA3F1E"));
        }
        if (position == 4) {
        holder.textView.setTextColor(Color.parseColor("#24728B"));
        }
        if (position == 5) {
        holder.textView.setTextColor(Color.parseColor("#205D5B"));
        }
        if (position == 6) {
        holder.textView.setTextColor(Color.parseColor("#F48D64"));
        }
        if (position == 7) {
        holder.textView.setTextColor(Color.parseColor("#2D9C9E"));
        }
        if (position == 8) {
        holder.textView.setTextColor(Color.parseColor("#005944"));
        }
        if (position == 9) {
        holder.textView.setTextColor(Color.parseColor("#22B573"));
        }
        if (position == 10) {
        holder.textView.setTextColor(Color.parseColor("#F46A4A"));
        }
        if (position == 11) {
        holder.textView.setTextColor(Color.parseColor("#FF2475"));
        }
        if (position == 12) {
        holder.textView.setTextColor(Color.parseColor("#BD6117"));
        }
        }

@Override
public int getItemCount() {
        return arrayList.size();
        }

public class RecyclerMainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    GetDrawableImages AllImages;
    TextView textView;
    ImageView imageView;
    OnItemClick onItemClick;

    public RecyclerMainViewHolder(@NonNull View itemView, final OnItemClick onItemClick) {
        super(itemView);
        this.onItemClick = onItemClick;
        imageView = itemView.findViewById(R.id.imagecardmain);
        textView = itemView.findViewById(R.id.textView);
        // The whole card, not just the image, is the click target.
        itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The position comes from getAdapterPosition at tap time rather than the bind-time
        // position, so it follows inserts and moves; while an update is pending it can be
        // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        onItemClick.onItemClick(getAdapterPosition());
    }
}

}
