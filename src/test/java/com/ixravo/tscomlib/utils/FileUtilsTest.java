/*
 * Checks FileUtils on files in a temporary folder: zipping a folder with and without its own name,
 * zipping a single file, unzipping, refusing an entry that climbs out of the target, copying, name
 * and extension parsing, and renaming names that contain spaces.
 */
package com.ixravo.tscomlib.utils;

import static org.junit.Assert.*;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /**
     * A new folder for each test, deleted after it.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After public void tearDown() { ParseReset.reset(); }

    private File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * Resolves each link under Linux /proc/self/fd, this process's open descriptors, to tell
     * whether f is still held open.
     */
    private static boolean isOpen(File f) throws IOException {
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                if (fd.toFile().getCanonicalPath().equals(f.getCanonicalPath())) return true;
            }
        }
        return false;
    }

    private File unzip(String zip) throws IOException {
        File out = tmp.newFolder();
        FileUtils.unzip(new FileInputStream(zip), out);
        return out;
    }

    @Test
    public void zipsAFolderWithAndWithoutItsNameAndASingleFileAndUnzipsThemBack() throws Exception {
        File data = tmp.newFolder("data");
        File a = write(new File(data, "a.txt"), "A");
        write(new File(data, "sub/b.txt"), "B");
        String z = tmp.getRoot() + "/z.zip";

        // With true, the folder's own name leads each entry, e.g. data/sub/b.txt. With false,
        // entries start below it, e.g. sub/b.txt.
        assertTrue(FileUtils.zip(data.getPath(), z, true));
        File out = unzip(z);
        assertEquals("A", read(new File(out, "data/a.txt")));
        assertEquals("B", read(new File(out, "data/sub/b.txt")));

        assertTrue(FileUtils.zip(data.getPath(), z, false));
        out = unzip(z);
        assertEquals("A", read(new File(out, "a.txt")));
        assertEquals("B", read(new File(out, "sub/b.txt")));

        // A single file gives one entry named by the file alone. That only a.txt comes out also
        // shows z.zip was rewritten rather than added to.
        assertTrue(FileUtils.zip(a.getPath(), z, true));
        assertArrayEquals(new String[] {"a.txt"}, unzip(z).list());
        // zip must have closed its input on a.
        assertFalse(isOpen(a));
    }

    @Test
    public void unzipRefusesAnEntryOutsideTheTarget() throws Exception {
        File z = tmp.newFile("evil.zip");
        try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(z))) {
            // Under out, "../x" would resolve to x in the temporary root, one level up.
            zo.putNextEntry(new ZipEntry("../x"));
            zo.write('x');
        }
        File out = tmp.newFolder("out");
        assertThrows(IOException.class, () -> FileUtils.unzip(new FileInputStream(z), out));
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    @Test
    public void copiesAndNamesAndRenamesFiles() throws Exception {
        File src = write(tmp.newFile("Photo.JPG"), "data");
        File copy = new File(tmp.getRoot(), "copy");
        FileUtils.copyFile(src.getPath(), copy.getPath());
        assertEquals("data", read(copy));

        // The name comes back without its extension and lowercased from Photo.JPG. A name with no
        // dot, such as zip, has no extension, so null is returned.
        assertEquals("photo", FileUtils.extractFilename(src));
        assertNull(FileUtils.extractFilename(new File("zip")));
        assertEquals("jpg", FileUtils.extractExtension(src));
        assertNull(FileUtils.extractExtension(new File("zip")));
        // The expected extension is trimmed and compared without regard to case.
        assertTrue(FileUtils.checkExtension(src, " JPG "));
        assertFalse(FileUtils.checkExtension(new File("zip"), "zip"));
        assertEquals("temp", FileUtils.extractFolderName("/sd/temp"));
        // With true, the path is kept and only the extension is dropped. With both flags false,
        // the bare name keeps its extension.
        assertEquals("/sd/t/test", FileUtils.extractFilename("/sd/t/test.txt", true));
        assertEquals("test.txt", FileUtils.extractFilename("/sd/t/test.txt", false, false));
        // Dots in a folder name are not read as an extension, so with true the full path comes
        // back unchanged.
        String scores = "/data/com.obvelin.oceanbubbleshoot/files/highscores";
        assertEquals("highscores", FileUtils.extractFilename(scores, false));
        assertEquals(scores, FileUtils.extractFilename(scores, true));
        // A name that starts with a dot, like .profile, is kept whole.
        assertEquals("/home/.profile", FileUtils.extractFilename("/home/.profile", true));

        File spaced = write(new File(tmp.getRoot(), "my file.txt"), "s");
        // Renames the file on disk, turning spaces into underscores, and returns the new absolute
        // path.
        String renamed = FileUtils.validateFileNameUnixSystem(spaced.getAbsolutePath());
        assertEquals(new File(tmp.getRoot(), "my_file.txt").getAbsolutePath(), renamed);
        assertEquals("s", read(new File(renamed)));
        assertFalse(spaced.exists());
    }
}
