/*
 * Displays a read-only list of images, each row showing the Uri of one GetImages entry in the
 * cardview2 layout. Rows have no click handling; the adapter only inflates the card, looks up its
 * ImageView once in the holder and sets the image on each bind.
 */
package whatsapp.sticker.app2020.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;

public class recyclerAdapterimages extends RecyclerView.Adapter<recyclerAdapterimages.RecyclerAdapterImages> {
   private Context context;
  private View view;
   private LayoutInflater inflater;
    ArrayList<GetImages> arrayList;
    public recyclerAdapterimages(Context context,ArrayList<GetImages> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
    }


    @Override
    public RecyclerAdapterImages onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.cardview2, parent, false);

        return new RecyclerAdapterImages(view);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapterImages holder, final int position) {
            // The entry must be non-null, since its Uri is read directly; setImageURI decodes the
            // image on the main thread during binding.
            holder.imageView.setImageURI(arrayList.get(position).getUri());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public class RecyclerAdapterImages extends RecyclerView.ViewHolder{
          ImageView imageView;

        public RecyclerAdapterImages(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.imageView);

        }


    }
}
