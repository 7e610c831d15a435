/*
 * Lists the "Emoji" sticker pack in a two-column grid. The pack arrives from Firebase Storage as
 * Emoji.zip in the app cache and is unpacked into a cached Emoji folder. After binding the views,
 * onCreateView calls DownloadFile. That method shows the folder straight away if it exists,
 * otherwise downloads and unzips the pack before showing it, or warns when offline. getData maps
 * each unpacked file to a GetImages item and, when MainActivity.shouldShowAd is set, adds null ad
 * slots matching the grid's full-width positions. Item taps from the adapter open SecondActivity
 * and then an interstitial.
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

public class EmojiFragment extends Fragment implements recyclerAdapter.onEmojiitemClick {
    private StorageReference mStorageReference;
    private TextView textView;
    /**
     * folder is the unpacked Emoji directory. Its presence alone decides that the pack is cached.
     */
    private File cacheDir, folder;
    private String unZipPath;
    /**
     * These paths are set after DownloadFile returns and are used only inside the download success
     * listener.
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
        textView.setText("Emoji");
        mStorageReference = FirebaseStorage.getInstance().getReference("Emoji.zip");

        cacheDir = new File(getContext().getCacheDir().getAbsolutePath());
        folder = new File(getContext().getCacheDir() + "/Emoji");

        // DownloadFile is called before ZipFile and UnZipLOcation are assigned below. The success
        // listener that reads them runs only after the download finishes, so by then both hold
        // their cache paths. Reading them synchronously inside DownloadFile would give null.
        DownloadFile();
        ZipFile = cacheDir + "/Emoji.zip";
        unZipPath = getContext().getCacheDir().getAbsolutePath();
        UnZipLOcation = unZipPath + "/Emoji";
        return view;
    }

    /**
     * Chooses the cache, a download or an offline dialog. An existing folder counts as a cache hit;
     * a failed unzip removes it.
     */
    private void DownloadFile() {
        // This resolves to cache/Emoji.zip, the same file ZipFile names for the unzip step.
        final File file = new File(getContext().getCacheDir(), "/Emoji.zip");

        Log.d("NativeJpegTranscoder", "DownloadFile: " + folder);
        if (folder.exists()) {
            linearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The list comes from getData and may contain nulls at 4 and 9, which the span lookup
            // below stretches across both columns.
            recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Native");
            recyclerView.setAdapter(recyclerAdapter);

            if (MainActivity.shouldShowAd) {
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                // Ad slots at positions 4 and 9 take the full row
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // In a two-column grid this gives rows of items 0–1 and 2–3, then slot 4
                        // alone, then items 5–6 and 7–8, then slot 9 alone.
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
                // No ad slots exist in this case, so the default one-column span fits every
                // position.
                layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
            }
        } else if (CheckConnection()) {
            // Asynchronous download. The progress view remains until unzip succeeds, and a failure
            // hides it and shows a message.
            mStorageReference.getFile(file).addOnSuccessListener(taskSnapshot -> {
                // Once the unzip succeeds, the folder makes later visits skip the download; a
                // failed unzip removes it.
                folder.mkdirs();
                // The grid is rebuilt from the folder only when unzip returns true.
                if (ZipManager.unzip(ZipFile, UnZipLOcation)) {
                    recyclerAdapter = new recyclerAdapter(getContext(), getData(), this::onitemClick, "Native");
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

                    // The archive is deleted after a good unzip, leaving only the folder as the
                    // cache.
                    file.delete();
                    linearLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Here the interstitial appears after a fresh download as well as on each tap.
                    AdsMAnger.interstitialShow();
                } else {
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
            // Shown only when the folder is missing and CheckConnection finds no active network.
            // The progress view is not hidden here.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Error");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false).setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Finishes the hosting activity before opening Wi-Fi settings. No retry is
                    // scheduled.
                    getActivity().finish();
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Closes the dialog only. A retry happens when the fragment's view is created
                    // again.
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Reports whether any active network exists. Wi-Fi, mobile and every other type all return
     * true, so only a null NetworkInfo returns false.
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
     * Returns one GetImages per file in the folder, named by the file name with a file URI,
     * followed by the optional ad slots. If the folder is missing, the list is empty and no slots
     * are added.
     */
    private ArrayList<GetImages> getData() {

        ArrayList<GetImages> images = new ArrayList<>();
        if (folder.exists()) {
            // The entries come in file-system order, since listFiles promises no sorting.
            File[] listFile = folder.listFiles();
            for (int i = 0; i < listFile.length; i++) {
                // Each file gets a fresh GetImages even though the same field holds it.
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
            // The size checked here already includes the slot at 4. With 12 files: the first
            // insert gives 13, the second gives 14. With 8 files: size 9 after the first insert,
            // so the second slot is appended at index 9. With 5 files: size 6, so there is no
            // second slot.
            if (images.size() >= 9) images.add(9, null);
        }
        return images;
    }

    /**
     * Starts SecondActivity with the given name under the extra "name", then shows an
     * interstitial.
     */
    @Override
    public void onitemClick(String name) {
        Log.d("NativeJpegTranscoder", "onitemClick: " + name);

        Intent intent = new Intent(getContext(), SecondActivity.class);
        intent.putExtra("name", name);
        startActivity(intent);
        AdsMAnger.interstitialShow();
    }

}
