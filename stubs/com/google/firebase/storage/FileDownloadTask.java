/*
 * Stand-in for Firebase Storage's FileDownloadTask. The copy runs on the main thread after the
 * caller has returned, as a real download's callbacks do, and then the listeners are called.
 */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadTask {
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    FileDownloadTask(File object, String path, File destination) {
        mainThread.post(() -> {
            try {
                if (!object.isFile()) {
                    throw new FileNotFoundException("Object does not exist at location: " + path);
                }
                Files.copy(object.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                // Listeners added after this posted copy has run are never called in this stub,
                // unlike a real Firebase task, which also calls listeners added after it
                // completes.
                for (OnSuccessListener<? super TaskSnapshot> listener : successListeners) {
                    listener.onSuccess(new TaskSnapshot());
                }
            } catch (IOException e) {
                for (OnFailureListener listener : failureListeners) {
                    listener.onFailure(e);
                }
            }
        });
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public class TaskSnapshot {
    }
}
