/*
 * Shows the Horror sticker pack as a two-column grid, downloading Horror.zip from Firebase Storage
 * into the cache and unzipping it with ZipManager the first time the pack is needed. onCreateView
 * sets the views, the storage reference and the paths, and DownloadFile chooses between listing
 * the existing folder, starting the download, or showing a no-connection dialog. After a
 * successful unpack it builds the grid from getData and calls AdsMAnger.interstitialShow. When
 * MainActivity.shouldShowAd is set, getData inserts null entries that the span lookup stretches
 * over both columns. A tap opens SecondActivity with the item's name.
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

public class HorrorFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {

    private static final String TAG = "NativeJpegTranscoder";
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private File cacheDir;
    /**
     * Unpacked pack location. DownloadFile treats its mere existence as a complete pack and skips
     * the download.
     */
    private File folder;
    /**
     * Same path as the File that DownloadFile downloads into. A File built from the cache dir and
     * "/Horror.zip" resolves to cacheDir + "/Horror.zip".
     */
    private String ZipFile;
    private String unZipPath;
    private String UnZipLOcation;
    private StorageReference mStorageReference;
    private recyclerAdapter recyclerAdapter;
    private GetImages getImages;
    private TextView textView;
    private GridLayoutManager layoutManager;

    public HorrorFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        linearLayout=view.findViewById(R.id.progressBar);
        textView=view.findViewById(R.id.TextView);
        textView.setText("Horror");
        mStorageReference = FirebaseStorage.getInstance().getReference("Horror.zip");
        cacheDir = new File(getContext().getCacheDir().getAbsolutePath());
        folder = new File(getContext().getCacheDir() + "/Horror");
        // Called before ZipFile and UnZipLOcation are set. This is possible only because the
        // success listener that reads them runs after the download finishes, which is after
        // onCreateView has returned.
        DownloadFile();
        ZipFile = cacheDir + "/Horror.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation = unZipPath + "/Horror";
        return view;
    }

    private void DownloadFile() {
        // Download target in the cache dir. It is deleted after a successful unzip, so it exists
        // only between the download and the unpack.
        File file = new File(getContext().getCacheDir(), "/Horror.zip");

        Log.d(TAG, "DownloadFile: " + folder);
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Fed by getData, so the ad slots are already in the list. The last argument is the
            // string "Banner".
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick,"Banner");
            recyclerView.setAdapter(recyclerAdapter);
            // Positions 4 and 9, the null ad slots that getData inserts, take both columns.
            if (MainActivity.shouldShowAd){
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                // ad slots span both columns
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Each index here must equal an index where getData inserts a null.
                        return (position==4 || position==9) ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
            }else {
                layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
        } else {
            // Only a null active network leads to the dialog branch, since CheckConnection returns
            // true for every network type.
            if (CheckConnection()) {
                // A failure hides the progress view and shows a message; opening the screen again
                // retries.
                mStorageReference.getFile(file).addOnSuccessListener(taskSnapshot -> {
                    // The folder is created before unzipping; a failed unzip removes it again.
                    folder.mkdirs();
                    // unzip reads ZipFile, which is assigned after DownloadFile was first called.
                    // By the time this listener fires, onCreateView has completed and the path is
                    // set.
                    if (ZipManager.unzip(ZipFile, UnZipLOcation)) {                         recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Banner");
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

                        // The archive is removed once its contents are in the folder. From then
                        // on, folder.exists() alone marks the pack as available.
                        file.delete();
                        linearLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Shown only after a fresh download and unpack. A visit that finds the
                        // folder already present shows no interstitial here.
                        AdsMAnger.interstitialShow();
                    } else {
                        // Clears the folder created by mkdirs, so a broken unpack is not mistaken
                        // for a ready pack on the next visit.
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
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setTitle("Error");
                alertDialogBuilder.setMessage("Please Check Your Internet Connection");
                // With setCancelable(false), back presses and outside taps do not close the
                // dialog, so SETTINGS or OK must be chosen.
                alertDialogBuilder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Ends the host activity and then opens the Wi-Fi settings screen.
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
     * Reports whether any active network exists. It checks only for a non-null NetworkInfo, and
     * its type does not change the result.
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
     * Lists the unpacked files in listFiles order. When ads are on, it adds null ad slots at 4 and 9
     * where the list reaches them.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages> emojiList= new ArrayList<>();
        if (folder.exists()){
            // Files come back in listFiles order, which has no fixed sort, so the order of the
            // grid is not stable across devices.
            File[] files = folder.listFiles();

            for (int i = 0; i< files.length; i++){
                getImages= new GetImages();
                File f= files[i];
                getImages.setName(f.getName());
                getImages.setUri(Uri.fromFile(f));
                Log.d("abcdf", "getData: " + Uri.fromFile(f));
                emojiList.add(getImages);
                Log.d("abc", "getData: " +  emojiList);
            }
        }if (MainActivity.shouldShowAd){
            // Traced: 10 files give 11 entries after the first insert. That passes the check
            // below, so a null goes at 9, for 12 entries. With 8 files the first insert makes 9,
            // and the second null is appended at the end.
            if (emojiList.size() >= 4) emojiList.add(4, null);
            if (emojiList.size() >= 9) emojiList.add(9, null);
        }

        return emojiList;

    }
    @Override
    public void onitemClick(String emoji) {
        // The tapped string goes to SecondActivity under the "name" key. This fragment shows no
        // interstitial on a tap.
        Log.d(TAG, "onitemClick: " + emoji);
        Intent intent =new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name",emoji);
        startActivity(intent);
    }
}
