/*
 * Stand-in for Firebase Storage's StorageReference: one object, a file in the storage folder
 * (see FirebaseStorage).
 */
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final File object;
    private final String path;

    StorageReference(File object, String path) {
        this.object = object;
        this.path = path;
    }

    /** Copies the object's bytes into destination; the listeners hear of it on the main thread. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(object, path, destination);
    }
}
