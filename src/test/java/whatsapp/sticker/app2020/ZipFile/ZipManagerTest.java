/*
 * Tests ZipManager.unzip on zips built in a temporary folder: top folder dropped and nested
 * folders created, an entry climbing out of the target refused, and a missing zip reported as
 * false. Each entry holds its own name, so a file's text shows which entry landed there.
 */
package whatsapp.sticker.app2020.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipDropsTheTopFolderAndCreatesNestedFolders() throws IOException {
        // With pack/ dropped, the second entry must land at out/deep/er/b.png, so deep and er have
        // to be created.
        File zip = zip("pack/a.png", "pack/deep/er/b.png");
        File target = new File(folder.getRoot(), "out");

        assertTrue(ZipManager.unzip(zip.getPath(), target.getPath()));
        assertEquals("pack/a.png", read(new File(target, "a.png")));
        assertEquals("pack/deep/er/b.png", read(new File(target, "deep/er/b.png")));
        // No pack folder under the target shows the first segment was removed, not kept.
        assertFalse(new File(target, "pack").exists());
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws IOException {
        File zip = zip("pack/../../escaped.png");
        File target = new File(folder.getRoot(), "out/inner");

        assertFalse(ZipManager.unzip(zip.getPath(), target.getPath()));
        // Without dropping pack/, out/inner/pack/../../escaped.png resolves to out/escaped.png,
        // the spot that must stay empty.
        assertFalse(new File(folder.getRoot(), "out/escaped.png").exists());
    }

    @Test
    public void unzipOfAMissingZipIsFalse() {
        assertFalse(ZipManager.unzip(new File(folder.getRoot(), "none.zip").getPath(), folder.getRoot().getPath()));
    }

    /** A zip whose entries hold their own names. */
    private File zip(String... names) throws IOException {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                // Putting the next entry closes the previous one; try-with-resources finishes the
                // archive.
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
