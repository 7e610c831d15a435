/*
 * Shows a two-column grid of sticker images that come from a zip in Firebase Storage, cached and
 * unpacked under the app's cache folder. onCreateView finds the views and calls DownloadFile.
 * DownloadFile uses the unpacked folder if it is already there. Otherwise, when a network is
 * active, it downloads the zip, unpacks it with ZipManager and deletes the zip, and with no
 * network it shows a dialog that can open Wi-Fi settings. getData turns the folder's files into
 * the adapter's list, adding an ad slot when MainActivity.shouldShowAd is set, and a tap opens
 * SecondActivity with the item's name.
 */
package whatsapp.sticker.app2020.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
 * The adapter calls back into onitemClick, passed to it as a method reference.
 */
public class pubgFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private recyclerAdapter recyclerAdapter;
    private LinearLayout linearLayout;
    private GetImages getImages;
    private TextView textView;
    /**
     * Points at pubg.zip at the root of the default storage bucket.
     */
    private StorageReference mStorageReference;
    /**
     * folder is where the images are unpacked, and its existence is what DownloadFile and getData
     * test.
     */
    private File cacheDir, folder;

    /**
     * Same path as localFile in DownloadFile, so unzip reads exactly the file the download wrote.
     */
    private String ZipFile;
    private String unZipPath;
    /**
     * Same path as folder, so getData lists what unzip wrote.
     */
    private String UnZipLOcation;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.emoji_fragment,container,false);
        recyclerView= view.findViewById(R.id.recycler);
        linearLayout= view.findViewById(R.id.progressBar);
        textView=view.findViewById(R.id.TextView);
        textView.setText("New Year");
        mStorageReference= FirebaseStorage.getInstance().getReference("pubg.zip");
        cacheDir=new File(getContext().getCacheDir().getAbsolutePath());
        folder=new File(getContext().getCacheDir()+"/pubg");

        // The download listeners read ZipFile and UnZipLOcation, set just below; they run on the
        // main thread after this method returns, by which time both are assigned.
        DownloadFile();
        ZipFile=cacheDir+"/pubg.zip";
        unZipPath=getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation=unZipPath+"/pubg";
        return view;
    }
    private void DownloadFile() {
        // The leading slash still resolves inside the cache folder, giving the same path as
        // ZipFile.
        final File localFile = new File(getContext().getCacheDir(), "/pubg.zip");
        Log.d("NativeJpegTranscoder", "DownloadFile: "+folder);
        // An existing unpacked folder counts as a finished download; a failed unzip removes the
        // folder, so the next visit fetches it again.
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Built from getData, so an ad slot is already in the list when shouldShowAd is set.
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), pubgFragment.this::onitemClick, "Banner");
            recyclerView.setAdapter(recyclerAdapter);
            // With ads on, getData puts a null at index 4 when it holds four images, and that row
            // takes both columns of the two-column grid.
            if (MainActivity.shouldShowAd) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {


                        // Position 4 is where getData inserts the null ad slot.
                        return (position == 4) ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
        }
        else if (CheckConnection()){
            // Asynchronous; one of the two listeners below runs when it finishes, writing the zip
            // to localFile.
            mStorageReference.getFile(localFile).
                    addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {


                            // This makes the target folder before unpacking; a failed unzip
                            // removes it again.
                            folder.mkdirs();
                            // Returns false on any IOException, including an entry that would land
                            // outside the target folder.
                            if (ZipManager.unzip(ZipFile,UnZipLOcation)) {
                                recyclerAdapter = new recyclerAdapter(getContext(), getData(), pubgFragment.this::onitemClick, "Banner");
                                recyclerView.setAdapter(recyclerAdapter);
                                if (MainActivity.shouldShowAd) {
                                    GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),2);
                                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {


                                            return (position == 4) ? 2 : 1;
                                        }
                                    });
                                    recyclerView.setLayoutManager(gridLayoutManager);
                                }
                                else {
                                    layoutManager=new GridLayoutManager(getContext(),2);
                                    recyclerView.setLayoutManager(layoutManager);
                                }
                                // Only the unpacked folder is kept, so the zip is removed once it
                                // has been read.
                                localFile.delete();
                                linearLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                            }
                            else {
                                Log.d("NativeJpegTranscoder", "DownloadFile: "+ZipFile +"...."+unZipPath);
                                // Clears partly written files so a later visit does not take the
                                // folder as a finished download.
                                ZipManager.deleteFolder(folder);
                                linearLayout.setVisibility(View.GONE);
                                Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Nothing was unpacked, so opening the screen again retries.
                    linearLayout.setVisibility(View.GONE);
                    Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                }
            });

        }

        else {
            AlertDialog.Builder builder1=new AlertDialog.Builder(getContext());
            builder1.setTitle("Error");
            builder1.setMessage("Please Check Your Internet Connection");
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder1.setCancelable(false)
                    .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            // Closes the host activity before opening Wi-Fi settings, so returning
                            // does not land on this empty screen.
                            getActivity().finish();
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder1.create();
            alertDialog.show();

        }
    }

    /**
     * This only checks that some active network exists, whatever its type.
     */
    public boolean CheckConnection(){
        ConnectivityManager connectivityManager= (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    private ArrayList<GetImages> getData() {
        ArrayList<GetImages> Images= new ArrayList<>();
        if (folder.exists()) {
            // listFiles gives no set order, so the grid shows files in whatever order the file
            // system returns.
            File files[]= folder.listFiles();
            for (int i=0;i<files.length;i++){
                File file= files[i];
                // The field is reused but gets a fresh object on each pass, so each list entry is
                // distinct.
                getImages=new GetImages();
                getImages.setName(file.getName());
                getImages.setUri(Uri.fromFile(file));

                Log.d("abcdf", "getData: "+Uri.fromFile(file));
                Images.add(getImages);
                Log.d("abc", "getData: "+Images);

            }
        }

        // empty slot where the adapter shows the ad
        if (MainActivity.shouldShowAd) {
            // Added only when at least four images were found, since add(4) needs size >= 4.
            if (Images.size() >= 4) Images.add(4, null);
        }

        // Example: six files with ads on give seven entries, with null at index 4 and the fifth
        // and sixth images at 5 and 6.
        return Images;
    }

    @Override
    public void onitemClick(String name) {
        Log.d("NativeJpegTranscoder", "onitemClick: "+name);
        Intent intent = new Intent(getContext(), SecondActivity.class);
        // Passes the name the adapter hands back for the tapped item.
        intent.putExtra("name", name);
        startActivity(intent);
        // The interstitial is requested after SecondActivity is started.
        AdsMAnger.interstitialShow();
    }
}
