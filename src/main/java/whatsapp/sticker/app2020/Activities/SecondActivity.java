/*
 * Shows the sticker files of one pack in a two-column grid, titled with the pack name from the
 * "name" extra. onCreate either lists a cached folder at once, or downloads name.zip from Firebase
 * Storage into the cache, unzips it and then lists it; showImages turns each file into a GetImages
 * row for recyclerAdapterimages. Until a download and unzip succeed the grid has no adapter, and a
 * failure of either shows a MessageDialogFragment tagged "message".
 */
package whatsapp.sticker.app2020.Activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;

import java.io.File;
import java.util.ArrayList;

import whatsapp.sticker.app2020.Adapters.recyclerAdapterimages;
import whatsapp.sticker.app2020.AddStickerToWhatsapp.BaseActivity;
import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;
import whatsapp.sticker.app2020.ZipFile.ZipManager;

/**
 * The pack of one sticker, named by the extra "name". The pack is unpacked from name.zip into the
 * cache folder "name" on the first open, as the category fragments do.
 */
public class SecondActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * The pack's unpacked folder in the cache; whether it exists alone decides if a download
     * happens, so even an empty folder skips it.
     */
    private File folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        String name = getIntent().getStringExtra("name");
        setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recyclerImages);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        folder = new File(getCacheDir(), name);
        if (folder.exists()) {
            showImages();
        } else {
            File zipFile = new File(getCacheDir(), name + ".zip");
            // The listeners run later on the main thread, so onCreate returns with an empty grid
            // and showImages runs only after the zip has been written.
            FirebaseStorage.getInstance().getReference(name + ".zip").getFile(zipFile)
                    .addOnSuccessListener(taskSnapshot -> {
                        if (ZipManager.unzip(zipFile.getPath(), folder.getPath())) {
                            // The zip is deleted only after a full unzip; when unzipping fails it
                            // stays in the cache.
                            zipFile.delete();
                            showImages();
                        } else {
                            // a partly unpacked folder is removed, so the next open fetches the pack again
                            ZipManager.deleteFolder(folder);
                            MessageDialogFragment.newInstance(R.string.pack_error, zipFile.getName())
                                    .show(getSupportFragmentManager(), "message");
                        }
                    })
                    .addOnFailureListener(e -> MessageDialogFragment.newInstance(R.string.pack_error, e.getMessage())
                            .show(getSupportFragmentManager(), "message"));
        }
    }

    private void showImages() {
        ArrayList<GetImages> images = new ArrayList<>();
        // Every file in the folder becomes one row, in the order listFiles returns, which the File
        // API leaves unspecified; each row keeps the full file name, extension included, and a
        // file Uri.
        for (File file : folder.listFiles()) {
            GetImages getImages = new GetImages();
            getImages.setName(file.getName());
            getImages.setUri(Uri.fromFile(file));
            images.add(getImages);
        }
        recyclerView.setAdapter(new recyclerAdapterimages(this, images));
    }
}
