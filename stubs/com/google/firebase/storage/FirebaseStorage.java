/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no registry here
 * serves and whose server can't be had. Objects are the files of a local folder named by the
 * system property "firebase.storage.dir".
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    /**
     * Unlike the SDK, needs no initialized FirebaseApp.
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /** The folder is read on each call, so a change of the setting takes effect at once. */
    public StorageReference getReference(String path) {
        return new StorageReference(new File(System.getProperty(DIR_PROPERTY, "."), path), path);
    }
}
