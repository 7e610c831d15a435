/*
 * Shows the Love sticker pack as a two-column grid and unpacks it into the cache the first time it
 * is needed. onCreateView wires the views and paths and calls DownloadFile. DownloadFile either
 * lists the existing Love folder, or downloads Love.zip from Firebase Storage and unzips it with
 * ZipManager, or asks the user to fix the connection. getData lists the unpacked files and, when
 * MainActivity.shouldShowAd is set, adds up to three null ad slots at 4, 9 and 14. The grid's span
 * lookup gives those three positions the full width. A tap opens SecondActivity with the item's
 * name.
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
import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;
import whatsapp.sticker.app2020.ZipFile.ZipManager;

public class LoveFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {

    private static final String TAG = "NativeJpegTranscoder";
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private File cacheDir;
    /**
     * Presence of this cache subfolder is the only signal that the pack is unpacked. DownloadFile
     * does not check its contents.
     */
    private File folder;
    /**
     * Matches the path of the File that DownloadFile downloads into, since the "/Love.zip" child
     * resolves under the cache dir. That way unzip reads exactly what was fetched.
     */
    private String ZipFile;
    private String unZipPath;
    private String UnZipLOcation;
    private StorageReference mStorageReference;
    private recyclerAdapter recyclerAdapter;
    private GetImages getImages;
    private TextView textView;
    private GridLayoutManager layoutManager;

    public LoveFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        linearLayout=view.findViewById(R.id.progressBar);
        textView=view.findViewById(R.id.TextView);
        textView.setText("Love");
        mStorageReference = FirebaseStorage.getInstance().getReference("Love.zip");
        cacheDir = new File(getContext().getCacheDir().getAbsolutePath());
        folder = new File(getContext().getCacheDir() + "/Love");
        // Runs before the archive and unpack paths below are assigned. The success listener that
        // needs them fires only after the download finishes, by which time they are set.
        DownloadFile();
        ZipFile = cacheDir + "/Love.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation = unZipPath + "/Love";
        return view;
    }

    private void DownloadFile() {
        // Temporary archive. It is deleted after a successful unzip and is left in place when the
        // unzip fails.
        File file = new File(getContext().getCacheDir(), "/Love.zip");

        Log.d(TAG, "DownloadFile: " + folder);
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The list already includes the null ad slots, and the adapter receives the "Banner"
            // string.
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick,"Banner");
            recyclerView.setAdapter(recyclerAdapter);
            if (MainActivity.shouldShowAd){
                GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                // ad slots span both columns
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Three wide positions, one more than the other category screens, to match
                        // the third null that getData can insert at 14.
                        return (position==4 || position==9 || position==14) ? 2 : 1;
                    }
                });
                recyclerView.setLayoutManager(manager);
            }else {
                layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
        } else {
            // Any non-null active network passes. Only when there is no network at all does the
            // user see the dialog.
            if (CheckConnection()) {
                // A failure hides the progress view and shows a message; opening the screen again
                // retries.
                mStorageReference.getFile(file).addOnSuccessListener(taskSnapshot -> {
                    // The folder is created before unzipping; a failed unzip removes it again.
                    folder.mkdirs();
                    // Only a successful unzip into UnZipLOcation leads to building the grid.
                    // getData runs after the unpack, so it lists the new files.
                    if (ZipManager.unzip(ZipFile, UnZipLOcation)) {                         recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Banner");
                        recyclerView.setAdapter(recyclerAdapter);

                        if (MainActivity.shouldShowAd){
                            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
                            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    return (position==4 || position==9 || position==14) ? 2 : 1;
                                }
                            });
                            recyclerView.setLayoutManager(manager);
                        }else {
                            layoutManager = new GridLayoutManager(getContext(), 2);
                            recyclerView.setLayoutManager(layoutManager);
                        }

                        // Removes the archive only once the folder is filled, leaving the folder
                        // as the sole cached copy.
                        file.delete();
                        linearLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        Log.d(TAG, "DownloadFile: " + ZipFile + "...." + unZipPath);
                        // Deletes the folder made by mkdirs, so the next visit downloads again
                        // instead of showing an incomplete pack.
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
                // Not cancelable, so the dialog stays until SETTINGS or OK is pressed.
                alertDialogBuilder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Closes the host activity first, then opens the system Wi-Fi settings.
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
     * The Wi-Fi and mobile checks return the same true as the fallthrough, so only a null
     * NetworkInfo yields false.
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
     * Lists the unpacked files in listFiles order. When ads are on, it adds up to three null ad
     * slots, each where the list reaches it.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages> emojiList= new ArrayList<>();
        if (folder.exists()){
            // listFiles order is not sorted, so entries appear in whatever order the file system
            // gives.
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
            if (emojiList.size() >= 4) emojiList.add(4, null);
            if (emojiList.size() >= 9) emojiList.add(9, null);
            // Traced with 14 files: the list becomes 15, then 16, then 17 entries, with nulls at
            // 4, 9 and 14. With 12 files it becomes 13, then 14, so the third null is appended at
            // the end, for 15 entries.
            if (emojiList.size() >= 14) emojiList.add(14, null);
        }

        return emojiList;

    }
    @Override
    public void onitemClick(String emoji) {
        // Sends the tapped string to SecondActivity as the "name" extra. No interstitial is shown
        // on a tap in this fragment.
        Log.d(TAG, "onitemClick: " + emoji);
        Intent intent =new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name",emoji);
        startActivity(intent);
    }
}
