/*
 * Shows the Celebrities sticker pack in a two-column grid. If the cache folder is already
 * unpacked, DownloadFile lists it right away. Otherwise, when a network is reported, it downloads
 * Celebrities.zip from Firebase Storage and unpacks it with ZipManager before listing; with no
 * network it shows a dialog. With MainActivity.shouldShowAd set, getData inserts up to four null
 * ad slots, and both span lookups widen those same positions to the full row. Item clicks reported
 * by the adapter open SecondActivity with the item's name.
 */
package whatsapp.sticker.app2020.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;

import whatsapp.sticker.app2020.Activities.MainActivity;
import whatsapp.sticker.app2020.Activities.SecondActivity;
import whatsapp.sticker.app2020.Adapters.recyclerAdapter;
import whatsapp.sticker.app2020.AdsManager.AdsMAnger;
import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;
import whatsapp.sticker.app2020.ZipFile.ZipManager;

/**
 * Implements the adapter's click interface so that onitemClick can be handed to each
 * recyclerAdapter as a method reference.
 */
public class CelebritiesFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private recyclerAdapter recyclerAdapter;
    /**
     * Points at Celebrities.zip under the root of the default Firebase Storage bucket; it is
     * assigned in onCreateView before DownloadFile runs.
     */
    private StorageReference mStorageReference;
    private File cacheDir;
    /**
     * Resolves to <cache>/Celebrities and is shared by DownloadFile, the success listener and
     * getData, so all three read the same directory.
     */
    private File folder;
    private GetImages getImages;
    /**
     * Same path as the zipFile the download writes to, namely <cache>/Celebrities.zip, so the
     * unzip reads exactly the downloaded file.
     */
    private String ZipFile;
    /**
     * Names the same directory as folder, so a successful unzip fills the folder that later
     * existence checks test.
     */
    private String UnZipLOcation;
    private LinearLayout linearLayout;
    private TextView textView;
    private String unZipPath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.emoji_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        linearLayout = rootView.findViewById(R.id.progressBar);
        textView = rootView.findViewById(R.id.TextView);
        textView.setText("Celebrities");
        mStorageReference= FirebaseStorage.getInstance().getReference("Celebrities.zip");
        // The cache directory holds the downloaded zip; folder is the unpacked folder whose
        // existence decides whether to download.
        cacheDir=new File(getContext().getCacheDir().getAbsolutePath());
        folder=new File(getContext().getCacheDir()+"/Celebrities");
        DownloadFile();

        // Assigned after DownloadFile returns, yet read only in its success listener. That
        // listener runs on the main thread after onCreateView completes, so the values are in
        // place; the cached branch does not use them.
        ZipFile=cacheDir+"/Celebrities.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation=unZipPath+"/Celebrities";


        return rootView;

    }

    private void DownloadFile() {
        // File(parent, "/Celebrities.zip") places the name under the cache directory, matching the
        // ZipFile string; the two must change together.
        File zipFile=new File(getContext().getCacheDir(),"/Celebrities.zip");

                Log.d("NativeJpegTranscoder", "DownloadFile: "+folder);


                // Only the folder's existence is checked, not its contents; a failed unzip removes
                // the folder, so the next open downloads again.
                if (folder.exists()){

                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // getData follows the existence check, so the grid mirrors the folder's
                    // current contents; an empty folder gives an empty list and no ad slots.
                    recyclerAdapter = new recyclerAdapter(getContext(), getData(),CelebritiesFragment.this::onitemClick,"Native");

                    recyclerView.setAdapter(recyclerAdapter);
                    // getData reads the same flag on its own; null slots and wide rows match only
                    // if shouldShowAd does not change between the two reads.
                    if (MainActivity.shouldShowAd){
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Positions 4, 9, 14 and 19, the nulls inserted by getData, take both
                                // columns of the 2-column grid; every other position takes one.
                                return (position == 4) ? 2 : ((position == 9) ? 2 : ((position == 14) ? 2 : ((position == 19) ? 2 : 1)));
                            }


                        });
                        recyclerView.setLayoutManager(mLayoutManager);

                    }
                    else {
                        // With ads off, getData inserts no nulls, so every item takes a single
                        // column.
                        layoutManager=new GridLayoutManager(getContext(),2);
                        recyclerView.setLayoutManager(layoutManager);
                    }

                }

                else {
                    // Runs only without the folder. linearLayout is hidden only inside the
                    // listeners below, so it stays as it is for the length of the download.
                    if (CheckConnection()) {
                            mStorageReference
                                    .getFile(zipFile)
                                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            // From here folder exists, even before the unzip has
                                            // written into it.
                                            folder.mkdirs();
                                            boolean unzip =ZipManager.unzip(ZipFile,UnZipLOcation);
                                            if (unzip) {
                                                // getData is called only after unpacking, so it sees
                                                // the files just written.
                                                recyclerAdapter = new recyclerAdapter(getContext(), getData(),CelebritiesFragment.this::onitemClick,"Native");

                                                recyclerView.setAdapter(recyclerAdapter);
                                                if (MainActivity.shouldShowAd){
                                                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

                                                    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                                        @Override
                                                        public int getSpanSize(int position) {
                                                            // Same positions as the cached branch, so a fresh
                                                            // download lays out alike. E.g. 15 stickers give an
                                                            // 18-item list with nulls at 4, 9 and 14; position
                                                            // 19 never exists, so its rule has no effect.
                                                            return (position == 4) ? 2 : ((position == 9) ? 2 : ((position == 14) ? 2 : ((position == 19) ? 2 : 1)));
                                                        }


                                                    });
                                                    recyclerView.setLayoutManager(mLayoutManager);

                                                }
                                                else {
                                                    layoutManager=new GridLayoutManager(getContext(),2);
                                                    recyclerView.setLayoutManager(layoutManager);
                                                }

                                                // The zip is deleted only after a successful unzip.
                                                zipFile.delete();
                                                linearLayout.setVisibility(View.GONE);
                                                // This success path makes no interstitial call; the
                                                // only one in this class is in onitemClick.
                                                recyclerView.setVisibility(View.VISIBLE);
                                            }

                                            else {
                                                Log.d("NativeJpegTranscoder", "DownloadFile: "+ZipFile+"...."+unZipPath);
                                                ZipManager.deleteFolder(folder);
                                                linearLayout.setVisibility(View.GONE);
                                                Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    // Nothing was unpacked, so opening the screen again retries.
                                    linearLayout.setVisibility(View.GONE);
                                    Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                                }
                            });

                    }


                    else {
                        // Shown when CheckConnection finds no active network. Because it is not
                        // cancelable, it closes only through SETTINGS or OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Error");
                        builder.setMessage("Please Check Your Internet Connection");
                        builder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host activity is finished first, so the Wi-Fi settings
                                // screen opens with this screen already closed rather than kept
                                // behind it.
                                getActivity().finish();
                                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK just closes the dialog. Nothing retries until the view is
                                // created again and DownloadFile runs anew.
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
    }

    /**
     * All three returns inside the null check are true, so the result only reflects whether
     * getActiveNetworkInfo reports a network, whatever its type.
     */
    public boolean CheckConnection()
    {


        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null)
        {
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE)
            {
                return true;
            }
            else if (networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET)
            {
                return true;
            }

            return true;
        }
        return false;
    }

    /**
     * Builds the adapter's list: one GetImages per entry of folder with its file name and file
     * Uri, then, in ad mode, null ad slots. No folder means an empty list and no slots.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages>allData= new ArrayList<>();
        if (folder.exists()) {


            // listFiles guarantees no order, so sticker order follows the file system; any
            // subfolder would also become an entry.
            File[] listOfFiles = folder.listFiles();
            for (int i=0; i<listOfFiles.length; i++) {
                // A new object each pass keeps entries distinct although the field is reused.
                getImages=new GetImages();
                File file=listOfFiles[i];
                getImages.setName(file.getName());
                Uri uris=Uri.fromFile(file);
                getImages.setUri(uris);
                Log.d("abcdf", "getData: "+uris);
                allData.add(getImages);
                Log.d("abc", "getData: "+allData);
            }
        }
        // null entries are the slots where ads are shown
        if (MainActivity.shouldShowAd){
            // Inserts shift later items, so 4, 9, 14, 19 are final positions: groups of 4
            // stickers, each followed by an ad. A slot is added only where the list reaches it, so
            // a short pack gets fewer ads.
            if (allData.size() >= 4) allData.add(4,null);
            if (allData.size() >= 9) allData.add(9,null);
            if (allData.size() >= 14) allData.add(14,null);
            // E.g. 18 stickers: inserts make 19, then 20, then 21, and 21 is at least 19, so a
            // fourth null lands at 19 and the list ends at 22. With 15 stickers the list stops at
            // 18 with three slots.
            if (allData.size() >= 19) allData.add(19,null);
        }

        return allData;
    }


    /**
     * Sends the item name to SecondActivity as the "name" extra, then calls interstitialShow after
     * the launch request.
     */
    @Override
    public void onitemClick(String name) {
        Log.d("NativeJpegTranscoder", "onitemClick: "+name);
        Intent intent=new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name",name);
        startActivity(intent);
        AdsMAnger.interstitialShow();
    }
}
