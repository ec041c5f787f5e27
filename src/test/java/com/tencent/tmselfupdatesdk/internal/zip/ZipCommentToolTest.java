/*
 * Tests ZipCommentTool on small archives built with ZipOutputStream. readComment returns a ZIP's
 * comment bytes, or null when there is none, and appendComment copies the comment of the first
 * path into the second. The error cases check the false result and the exact exception messages.
 */
package com.tencent.tmselfupdatesdk.internal.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipCommentToolTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a one-entry archive whose entry holds the file name; a null comment writes no comment
     * at all.
     */
    private File zip(String name, String comment) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(name.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            if (comment != null) out.setComment(comment);
        }
        return file;
    }

    private static byte[] comment(File file) throws Exception {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            return ZipCommentTool.readComment(in);
        }
    }

    @Test
    public void readsAndCopiesTheComment() throws Exception {
        File old = zip("old.apk", "channel=10042");
        File fresh = zip("new.apk", "c=1");
        assertArrayEquals("channel=10042".getBytes(StandardCharsets.UTF_8), comment(old));
        // Replaces the target's own comment "c=1"; the target must still open as a ZIP with its
        // entry intact.
        assertTrue(ZipCommentTool.appendComment(old.getPath(), fresh.getPath()));
        assertArrayEquals(comment(old), comment(fresh));
        try (ZipFile copied = new ZipFile(fresh)) {
            assertEquals("channel=10042", copied.getComment());
            assertTrue(copied.getEntry("classes.dex") != null);
        }
        File bare = zip("bare.apk", null);
        // A ZIP written without a comment reads as null and can still receive one.
        assertNull(comment(bare));
        assertTrue(ZipCommentTool.appendComment(old.getPath(), bare.getPath()));
        assertEquals("channel=10042", new ZipFile(bare).getComment());
    }

    @Test
    public void errorPaths() throws Exception {
        File bare = zip("bare.apk", null);
        File fresh = zip("new.apk", "keep");
        byte[] before = Files.readAllBytes(fresh.toPath());
        // A source with no comment gives false and leaves the target byte-for-byte unchanged.
        assertFalse(ZipCommentTool.appendComment(bare.getPath(), fresh.getPath()));
        assertArrayEquals(before, Files.readAllBytes(fresh.toPath()));
        // An empty source path, an empty target path and a zero-length target each throw; the
        // messages are compared exactly, spacing included.
        String[][] paths = {{"", fresh.getPath()}, {bare.getPath(), ""}, {bare.getPath(), folder.newFile("empty.apk").getPath()}};
        String[] messages = {"Your file path is empty!", "Your file path is empty!", "Your file length is zero !!"};
        for (int i = 0; i < paths.length; i++) {
            try {
                ZipCommentTool.appendComment(paths[i][0], paths[i][1]);
                // AssertionError is an Error, not an Exception, so the catch below does not
                // swallow a missing throw.
                throw new AssertionError("no error for " + paths[i][0] + " " + paths[i][1]);
            } catch (Exception e) {
                assertEquals(messages[i], e.getMessage());
            }
        }
    }
}
