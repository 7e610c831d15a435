/*
 * Unpacks a zip archive into a folder, and deletes a folder tree. unzip returns false on any
 * IOException and leaves what it already wrote in place, so callers clean up with deleteFolder.
 */
package whatsapp.sticker.app2020.ZipFile;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipManager {

    /**
     * Size in bytes of each chunk copied from an entry to its file.
     */
    public static int Buffer_Size=6144;

    /**
     * Returns true only when every entry was written without an IOException.
     */
    public static Boolean unzip(String zipFilePath, String destDirectory) {
        ZipInputStream zipInputStream=null;
        boolean check ;
        try {

             zipInputStream=new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
            ZipEntry entry;
            byte[] buffer=new byte[Buffer_Size];
            // The canonical target folder, which each entry's resolved path is compared with.
            String destPath=new File(destDirectory).getCanonicalPath();
            while ((entry=zipInputStream.getNextEntry())!=null){
                // drop the top-level folder from the entry path
                String filePath=entry.getName().substring(entry.getName().indexOf("/")+1);
                File file=new File(destDirectory,filePath);
                String canonicalPath=file.getCanonicalPath();
                // Any entry that resolves outside the target folder, such as one with "..", aborts
                // the whole unzip.
                if (!canonicalPath.equals(destPath) && !canonicalPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry outside target directory: " + entry.getName());
                }
                // A directory entry needs its own path made; a file entry needs its parent folder
                // made.
                File parent = entry.isDirectory() ? file : file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new FileNotFoundException("Invalid path: " + parent.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                // write to file
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int size;
                    // read gives -1 at the end of the current entry, not the whole archive.
                    while ((size = zipInputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, size);
                    }
                } finally {
                    fos.close();
                }

            }
            check=true;
        } catch (IOException e) {

            Log.d("Constraints", "unzip: "+e.getMessage());
            Log.d("Constraints", e.getMessage());
            // Files written before the failure remain on disk.
            check=false;

       }finally {
            // Null when the FileInputStream could not be opened.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return check;

    }

    /**
     * Deletes a file, or a folder with all it holds, such as what a failed unzip left behind.
     */
    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        // Runs after the children are removed, since File.delete fails on a folder that still
        // holds files.
        folder.delete();
    }

}
