/*
 * Shows the Funny sticker pack as a two-column grid and downloads and unpacks the pack the first
 * time it is needed. onCreateView binds the views, sets up the storage reference and the cache
 * paths, and calls DownloadFile. If the unpacked folder already exists, DownloadFile lists it at
 * once. Otherwise, when a network is present, it fetches Funny.zip from Firebase Storage into the
 * cache, unzips it with ZipManager and then builds the grid. getData turns the folder's files into
 * GetImages entries and adds null ad slots when MainActivity.shouldShowAd is set, and the grid's
 * span lookup widens those slots to both columns. A tap opens SecondActivity with the item's name
 * and then calls AdsMAnger.interstitialShow.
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
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class FunnyFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {
    private static final String TAG = "NativeJpegTranscoder";
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private File cacheDir;
    /**
     * Cache subfolder that holds the unpacked images. Its existence alone decides whether
     * DownloadFile shows the pack at once or downloads it again, so a partly filled folder still
     * counts as done.
     */
    private File folder;
    /**
     * Path of the downloaded archive. It names the same file that DownloadFile writes to, because
     * a File built from the cache dir and "/Funny.zip" resolves to cacheDir + "/Funny.zip".
     */
    private String ZipFile;
    private String unZipPath;
    private String UnZipLOcation;
    private StorageReference mStorageReference;
    private recyclerAdapter recyclerAdapter;
    private GetImages getImages;
    private TextView textView;
    private GridLayoutManager layoutManager;

    public FunnyFragment() {
    }


    /**
     * Sets every field that DownloadFile and its listeners read. Each time the view is created,
     * the cache check runs again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        linearLayout=view.findViewById(R.id.progressBar);
        textView=view.findViewById(R.id.TextView);
        textView.setText("Funny");
        mStorageReference = FirebaseStorage.getInstance().getReference("Funny.zip");
        cacheDir = new File(getContext().getCacheDir().getAbsolutePath());
        folder = new File(getContext().getCacheDir() + "/Funny");
        // DownloadFile runs before ZipFile and UnZipLOcation are assigned. Only its success
        // listener reads them, and that listener fires later, once the download completes, so the
        // paths are set by then.
        DownloadFile();
        ZipFile = cacheDir + "/Funny.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation = unZipPath + "/Funny";
        return view;
    }

    private void DownloadFile() {
        File file = new File(getContext().getCacheDir(), "/Funny.zip");

        Log.d(TAG, "DownloadFile: " + folder);
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // getData already holds the ad slots here. The adapter gets "Native" as its last
            // argument, while the other category fragments pass "Banner".
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick,"Native");
            recyclerView.setAdapter(recyclerAdapter);
            // shouldShowAd is read separately by getData and by this branch, so both must see the
            // same value. Otherwise the null slots and the wide positions would not line up.
            if (MainActivity.shouldShowAd){
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                // ad slots span both columns
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Must match the indices where getData inserts nulls. Every other position
                        // takes one of the two columns.
                        return (position==4 || position==9) ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
            }else {
                 layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }

        } else {
            if (CheckConnection()) {
                // A failed download hides the progress view and shows a message; opening the
                // screen again retries.
                mStorageReference.getFile(file).addOnSuccessListener(taskSnapshot -> {
                    // The target folder is created before unzipping; a failed unzip removes it
                    // again.
                    folder.mkdirs();
                    // unzip unpacks the archive at ZipFile into UnZipLOcation. Only a true result
                    // builds the grid, and getData is called after this step, so it lists the
                    // fresh files.
                    if (ZipManager.unzip(ZipFile, UnZipLOcation)) {
                        recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Native");
                        recyclerView.setAdapter(recyclerAdapter);

                        if (MainActivity.shouldShowAd){
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return (position==4 || position==9) ? 2 : 1;
                                }
                            });
                            recyclerView.setLayoutManager(manager);
                        }else {
                              layoutManager = new GridLayoutManager(getContext(), 2);
                            recyclerView.setLayoutManager(layoutManager);
                        }

                        // The archive is removed only after a successful unpack. From then on the
                        // folder alone stands for the pack.
                        file.delete();
                        linearLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "DownloadFile: " + ZipFile + "...." + unZipPath);
                        // Removes the folder made by mkdirs above, so the next visit does not take
                        // the folder.exists() path with a broken pack.
                        ZipManager.deleteFolder(folder);
                        linearLayout.setVisibility(View.GONE);
                        Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(e -> {
                    // Nothing was unpacked, so opening the screen again retries.
                    linearLayout.setVisibility(View.GONE);
                    Toast.makeText(linearLayout.getContext(), R.string.pack_error, Toast.LENGTH_LONG).show();
                });


            } else {
                // Shown when CheckConnection finds no active network. The progress view is left as
                // it is.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("Please Check Your Internet Connection");
                // Because the dialog is not cancelable, the user must pick one of the two buttons.
                alertDialogBuilder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Finishes the host activity before opening the Wi-Fi settings screen, so
                        // returning from the settings screen does not come back here.
                        getActivity().finish();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Returns true for any non-null active network. The Wi-Fi and mobile branches give the same
     * result as every other network type, so only a null NetworkInfo yields false.
     */
    public boolean CheckConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // connected to the internet
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }

            return true;

        } else {
            return false;
        }
    }

    /**
     * Builds the adapter's list from the folder. If the folder is missing, the list starts empty
     * and the ad rules below still apply to size zero.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages> emojiList= new ArrayList<>();
        if (folder.exists()){
            // listFiles gives no particular order, so the order of the grid follows the file
            // system.
            File[] files = folder.listFiles();

            for (int i = 0; i< files.length; i++){
                // A new GetImages is made for each file before it is stored in the field, so every
                // list entry is a separate object.
                getImages= new GetImages();
                 File f= files[i];
                 getImages.setName(f.getName());
                 getImages.setUri(Uri.fromFile(f));
                 Log.d("abcdf", "getData: " + Uri.fromFile(f));
                emojiList.add(getImages);
                    Log.d("abc", "getData: " +  emojiList);
            }
        }
        // The nulls are inserted in order, so the second index counts the first placeholder. For
        // example, 10 files become 12 entries, with nulls at 4 and 9. A slot is added only where
        // the list reaches it, so a short pack gets fewer ads.
        if (MainActivity.shouldShowAd){
            if (emojiList.size() >= 4) emojiList.add(4, null);
            // Short packs, traced: 3 files get no slot, and 4 files get one null appended at index
            // 4, for 5 entries. With 8 files the first insert makes 9, so the second null lands at
            // the end, for 10 entries.
            if (emojiList.size() >= 9) emojiList.add(9, null);
        }

        return emojiList;

    }
    @Override
    public void onitemClick(String emoji) {
        Log.d(TAG, "onitemClick: " + emoji);
        Intent intent =new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name",emoji);
        startActivity(intent);
        // Called after startActivity, so the interstitial request follows the launch of the detail
        // screen.
        AdsMAnger.interstitialShow();
    }
}
