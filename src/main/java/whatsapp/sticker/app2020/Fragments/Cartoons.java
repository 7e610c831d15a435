/*
 * Shows the Cartoons sticker pack as a two-column grid of files unpacked into the app cache.
 * onCreateView calls DownloadFile. If the unpacked folder already exists, DownloadFile fills the
 * grid at once. Otherwise, when a network is reported, it fetches a zip from Firebase Storage,
 * unpacks it with ZipManager and fills the grid in the success listener; with no network it shows
 * a dialog. getData and the grid's span lookup both read MainActivity.shouldShowAd, so the null ad
 * slots and the full-width rows line up at positions 4, 9 and 14.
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
 * Implements the adapter's click interface so that onitemClick can be passed to each
 * recyclerAdapter as a method reference.
 */
public class Cartoons extends Fragment implements recyclerAdapter.onEmojiitemClick {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private recyclerAdapter recyclerAdapter;
    /**
     * Set in onCreateView to the Cartoons.zip object under the root of the default Firebase
     * Storage bucket, before DownloadFile uses it.
     */
    private StorageReference mStorageReference;
    private File cacheDir;
    /**
     * Resolves to <cache>/Cartoons. DownloadFile, its success listener and getData all share it,
     * so they agree on where the stickers live.
     */
    private File folder;
    private GetImages getImages;
    /**
     * String form of <cache>/Cartoons.zip; it names the same file the download writes to, because
     * DownloadFile builds zipFile from the same cache directory and name.
     */
    private String ZipFile;
    /**
     * Directory handed to ZipManager.unzip; it names the same directory as folder.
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
        textView.setText("Cartoons");
        mStorageReference= FirebaseStorage.getInstance().getReference("Cartoons.zip");
        // The cache directory holds the downloaded zip; folder is the unpacked folder whose
        // existence decides whether to download.
        cacheDir=new File(getContext().getCacheDir().getAbsolutePath());
        folder=new File(getContext().getCacheDir()+"/Cartoons");
        DownloadFile();

        // These paths are assigned after DownloadFile returns. They are read only inside its
        // success listener, which the Task API runs on the main thread after onCreateView
        // finishes, so they are set in time; the cached branch never reads them.
        ZipFile=cacheDir+"/Cartoons.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation=unZipPath+"/Cartoons";


        return rootView;

    }

    private void DownloadFile() {
        // File(parent, "/Cartoons.zip") joins the name under the cache directory, which gives the
        // same path as the ZipFile string that unzip later reads. Renaming one without the other
        // would make the unzip miss the download.
        File zipFile=new File(getContext().getCacheDir(),"/Cartoons.zip");

                Log.d("NativeJpegTranscoder", "DownloadFile: "+folder);


                // Only the folder's existence is checked, not its contents; a failed unzip removes
                // the folder, so the next open downloads again.
                if (folder.exists()){

                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // getData runs after the existence check, so the grid shows whatever the
                    // folder holds now. An existing but empty folder yields an empty list and no
                    // ad slots.
                    recyclerAdapter = new recyclerAdapter(getContext(), getData(),Cartoons.this::onitemClick,"Banner");

                    recyclerView.setAdapter(recyclerAdapter);
                    // getData and this branch each read shouldShowAd separately; the null slots
                    // and the wide rows agree only while the flag keeps one value between the two
                    // reads.
                    if (MainActivity.shouldShowAd){
                        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

                        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Positions 4, 9 and 14 are getData's null slots and span both
                                // columns. E.g. 10 stickers give a 12-item list with nulls at 4
                                // and 9, so the rows run 2, 2, ad, 2, 2, ad, 2, and position 14
                                // never occurs.
                                return (position == 4) ? 2 : ((position == 9) ? 2 : ((position == 14) ? 2 : 1));
                            }


                        });
                        recyclerView.setLayoutManager(mLayoutManager);

                    }
                    else {
                        layoutManager=new GridLayoutManager(getContext(),2);
                        recyclerView.setLayoutManager(layoutManager);
                    }

                }

                else {
                    // Reached only when folder is missing. linearLayout is hidden only by the
                    // listeners below, so whatever it shows stays up while the download runs.
                    if (CheckConnection()) {
                            mStorageReference
                                    .getFile(zipFile)
                                    .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                        @Override
                                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                            // folder exists from this point on, before the unzip
                                            // has written anything into it.
                                            folder.mkdirs();
                                            boolean unzip =ZipManager.unzip(ZipFile,UnZipLOcation);
                                            if (unzip) {
                                                recyclerAdapter = new recyclerAdapter(getContext(), getData(),Cartoons.this::onitemClick,"Banner");

                                                recyclerView.setAdapter(recyclerAdapter);
                                                if (MainActivity.shouldShowAd){
                                                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);

                                                    mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                                        @Override
                                                        public int getSpanSize(int position) {
                                                            return (position == 4) ? 2 : ((position == 9) ? 2 : ((position == 14) ? 2 : 1));
                                                        }


                                                    });
                                                    recyclerView.setLayoutManager(mLayoutManager);

                                                }
                                                else {
                                                    layoutManager=new GridLayoutManager(getContext(),2);
                                                    recyclerView.setLayoutManager(layoutManager);
                                                }

                                                // The zip is removed only after a successful unzip.
                                                // On failure it stays in the cache until the next
                                                // download replaces it.
                                                zipFile.delete();
                                                linearLayout.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                // Only this download path calls interstitialShow
                                                // when the screen opens; the cached branch fills the
                                                // grid without it.
                                                AdsMAnger.interstitialShow();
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
                        // Reached when CheckConnection reports no active network.
                        // setCancelable(false) stops back presses and outside touches from closing
                        // the dialog, so only its two buttons do.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("Error");
                        builder.setMessage("Please Check Your Internet Connection");
                        builder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The host activity is finished before the Wi-Fi settings screen
                                // starts, so this screen is closed rather than left beneath
                                // settings.
                                getActivity().finish();
                                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK only closes the dialog. No retry runs, and linearLayout keeps
                                // its state until the view is created again and calls DownloadFile
                                // anew.
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
    }

    /**
     * Every branch under the null check returns true, so the result depends only on whether
     * getActiveNetworkInfo reports a network; the type tests never change it.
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
     * Builds the adapter's list: one GetImages per entry of folder, holding its file name and a
     * file Uri, followed in ad mode by null slots. A missing folder gives an empty list with no
     * slots.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages>allData= new ArrayList<>();
        if (folder.exists()) {


            // listFiles promises no order, so sticker order on screen follows what the file system
            // returns; subfolders would appear as entries too.
            File[] listOfFiles = folder.listFiles();
            for (int i=0; i<listOfFiles.length; i++) {
                // A new object is made on each pass, so list entries never share one instance even
                // though the field is reused.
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
            // Each insert shifts later items right, so 4, 9, 14 are final positions: 4 stickers,
            // ad, 4 stickers, ad, 4 stickers, ad. A slot is added only where the list reaches it,
            // so a short pack gets fewer ads.
            if (allData.size() >= 4) allData.add(4,null);
            // E.g. 10 stickers: the first insert makes 11, which is at least 9, so a null goes to
            // 9 and the list reaches 12. Since 12 is below 14, there is no third slot.
            if (allData.size() >= 9) allData.add(9,null);
            if (allData.size() >= 14) allData.add(14,null);
        }


        return allData;
    }


    /**
     * Called through the adapter's click interface with an item name, which SecondActivity
     * receives as the "name" extra; interstitialShow runs after the launch request.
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
