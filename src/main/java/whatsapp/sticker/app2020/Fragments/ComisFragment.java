/*
 * Shows the "Comis" sticker pack as a two-column grid. The pack is fetched once from Firebase
 * Storage as Comis.zip into the app cache and unpacked into a Comis folder beside it. onCreateView
 * binds the views and calls DownloadFile, which takes one of three paths: it lists an existing
 * folder at once, downloads and unzips the pack and then lists it, or shows an offline dialog.
 * getData turns the folder's files into GetImages items. When MainActivity.shouldShowAd is set, it
 * also inserts null ad slots at the positions the grid's span lookup widens. onitemClick, the
 * adapter callback, opens SecondActivity with the given name.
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

public class ComisFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {
    private StorageReference mStorageReference;
    private TextView textView;
    /**
     * The Comis folder inside the cache. DownloadFile and getData treat its existence alone as an
     * unpacked pack, whatever it contains.
     */
    private File cacheDir, folder;
    private String unZipPath;
    /**
     * The zip and unzip paths. They are assigned in onCreateView after DownloadFile returns, and
     * only the download success listener reads them.
     */
    private String ZipFile, UnZipLOcation;
    private RecyclerView recyclerView;
    private recyclerAdapter recyclerAdapter;
    private LinearLayout linearLayout;
    private GridLayoutManager layoutManager;
    private GetImages getImages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        linearLayout = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.TextView);
        textView.setText("Comis");
        mStorageReference = FirebaseStorage.getInstance().getReference("Comis.zip");

        cacheDir = new File(getContext().getCacheDir().getAbsolutePath());
        folder = new File(getContext().getCacheDir() + "/Comis");

        // This runs before ZipFile and UnZipLOcation are assigned. That works because only the
        // getFile success listener reads them, and it runs once the download completes rather than
        // during this call. A read of them in the cached or offline branch would see null.
        DownloadFile();
        ZipFile = cacheDir + "/Comis.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation = unZipPath + "/Comis";
        return view;
    }

    /**
     * Chooses the cached folder, a fresh download or an offline dialog. The existing folder alone
     * counts as a cache hit; a failed unzip removes it.
     */
    private void DownloadFile() {
        // This is the same path as ZipFile, cache/Comis.zip. getFile writes the download here, and
        // unzip reads it back through that string path.
        final File file = new File(getContext().getCacheDir(), "/Comis.zip");

        Log.d("NativeJpegTranscoder", "DownloadFile: " + folder);
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // getData may place null ad entries at positions 4 and 9, and the span lookup below
            // widens those positions to a full row.
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Banner");
            recyclerView.setAdapter(recyclerAdapter);
            if (MainActivity.shouldShowAd) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                // Ad slots at positions 4 and 9 take the full row
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // With two columns, items 0 to 3 fill two rows and slot 4 fills row three
                        // alone. Items 5 to 8 then fill rows four and five, and slot 9 fills row
                        // six.
                        switch (position) {
                            case 4:
                                return 2;
                            case 9:
                                return 2;
                            default:
                                return 1;
                        }
                    }
                });
                recyclerView.setLayoutManager(layoutManager);
            } else {
                // Without ads getData adds no nulls, so every position spans a single column.
                layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
        } else if (CheckConnection()) {
            // getFile completes asynchronously. The progress view stays visible until unzip
            // succeeds, and a failure hides it and shows a message.
            mStorageReference.getFile(file).addOnSuccessListener(taskSnapshot -> {
                // The target folder is created before unzipping. Once the unzip succeeds, later
                // visits take the cached branch without downloading.
                folder.mkdirs();
                // unzip reports success as a boolean, and the grid is built from the folder only
                // when it returns true.
                if (ZipManager.unzip(ZipFile, UnZipLOcation)) {
                    recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Banner");
                    recyclerView.setAdapter(recyclerAdapter);
                    if (MainActivity.shouldShowAd) {
                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                switch (position) {
                                    case 4:
                                        return 2;
                                    case 9:
                                        return 2;
                                    default:
                                        return 1;
                                }
                            }
                        });
                        recyclerView.setLayoutManager(layoutManager);
                    } else {
                        layoutManager = new GridLayoutManager(getContext(), 2);
                        recyclerView.setLayoutManager(layoutManager);
                    }

                    // The zip is removed only after a successful unzip, and the unpacked folder
                    // stays behind as the cache.
                    file.delete();
                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // In this fragment the interstitial follows a fresh download rather than an
                    // item tap.
                    AdsMAnger.interstitialShow();
                } else {
                    // If unzip fails, the created folder is removed, so a later visit downloads
                    // again.
                    Log.d("NativeJpegTranscoder", "DownloadFile: " + ZipFile + "...." + unZipPath);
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
            // This is reached when nothing is cached and no network is active. The progress view
            // stays visible behind the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Error");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes the hosting activity, then launches Wi-Fi settings. Nothing here
                    // retries the download.
                    getActivity().finish();
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only dismisses the dialog. No download is attempted until DownloadFile runs
                    // again from a new onCreateView.
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Returns true whenever an active network exists, whatever its type, because the Wi-Fi and
     * mobile checks return the same value as the fallback. For example, an Ethernet connection
     * also yields true, and no active network yields false.
     */
    public boolean CheckConnection() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the grid's list: one GetImages per folder entry, named by its file name and carrying
     * a file URI, plus any ad slots. A missing folder gives an empty list with no slots.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages> images = new ArrayList<>();
        if (folder.exists()) {
            // listFiles guarantees no order, so the grid follows whatever order the file system
            // returns.
            File[] listFile = folder.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                // A new object is made on each pass, so the list holds distinct items even though
                // the field is reused.
                getImages = new GetImages();
                getImages.setName(listFile[i].getName());
                getImages.setUri(Uri.fromFile(listFile[i]));
                Log.d("abcdf", "getData: " + Uri.fromFile(listFile[i]));
                images.add(getImages);
                Log.d("abc", "getData: " + images);
            }
        }
        if (MainActivity.shouldShowAd) {
            // The null entries are ad slots at fixed positions. A slot is added only where the
            // list reaches it, since add(index) needs index <= size, so a short pack gets fewer ads.
            if (images.size() >= 4) images.add(4, null);
            // This check runs after the first insert, so the size includes that slot. For example,
            // 10 files become 11 with a slot at 4, then 12 with a slot at 9. 8 files become 9, so
            // the second slot lands at the end. 7 files become 8 and get no second slot.
            if (images.size() >= 9) images.add(9, null);
        }
        return images;
    }

    /**
     * Passes the given name to SecondActivity under the extra key "name".
     */
    @Override
    public void onitemClick(String name) {
        Log.d("NativeJpegTranscoder", "onitemClick: " + name);

        Intent intent = new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
    }
}
