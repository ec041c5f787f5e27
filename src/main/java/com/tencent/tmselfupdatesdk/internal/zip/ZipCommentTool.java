/*
 * Reads and transplants the archive comment stored in a ZIP end of central directory record.
 * readComment locates the record by scanning backwards for its signature and returns the comment
 * bytes. appendComment calls it on two files to overwrite the second file's comment with the
 * first's, resizing the second file to fit. Checked exceptions from appendComment escape
 * undeclared through rethrow.
 */
package com.tencent.tmselfupdatesdk.internal.zip;

import android.text.TextUtils;

import com.tencent.tmassistantbase.util.MD5;
import com.tencent.tmassistantbase.util.TMLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public final class ZipCommentTool
{
  // end of central directory record signature
  private static final ZipEocdSignature eocdSignature = new ZipEocdSignature(101010256L);

  /**
   * Returns the comment bytes, or null when the length field is zero. A record without a comment
   * is 22 bytes (4 signature, 16 fixed, 2 comment length), so the scan starts where such a record
   * would begin and steps back one byte per miss.
   */
  public static byte[] readComment(RandomAccessFile archive)
    throws IOException
  {
    // scan backwards from the smallest possible end record for its signature
    long recordStart = archive.length() - 22L;
    archive.seek(recordStart);
    byte[] signature = eocdSignature.getBytes();
    int b = archive.read();
    boolean found = false;
    while (b != -1)
    {
      // Later bytes are read only after earlier ones match; on a miss the seek below resets the
      // pointer, so a partial match never shifts the next candidate.
      if ((b == signature[0]) && (archive.read() == signature[1]) && (archive.read() == signature[2]) && (archive.read() == signature[3]))
      {
        found = true;
        break;
      }
      recordStart -= 1L;
      archive.seek(recordStart);
      b = archive.read();
    }

    if (!found)
    {
      TMLog.e("ApkExternalInfoTool", "archive is not a ZIP archive");
      throw new ZipException("archive is not a ZIP archive");
    }

    // the comment length field sits 20 bytes into the end record
    archive.seek(recordStart + 4L + 16L);

    byte[] lengthBytes = new byte[2];
    // readFully leaves the pointer right after the length field, where the comment bytes begin, so
    // the read below needs no seek.
    archive.readFully(lengthBytes);
    int commentLength = new LittleEndianShort(lengthBytes).getValue();
    if (commentLength == 0)
    {
      return null;
    }
    byte[] comment = new byte[commentLength];
    archive.read(comment);
    return comment;
  }

  /**
   * Returns true only when the old archive has a comment, which then replaces the new archive's
   * comment; an old archive without a comment leaves the new file unchanged and returns false.
   * Empty paths, zero-length files and non-ZIP input end in an exception.
   */
  public static boolean appendComment(String oldFilePath, String newFilePath)
  {
    RandomAccessFile oldRandomAccessFile = null;
    RandomAccessFile newRandomAccessFile = null;
    boolean appended = false;
    try
    {
    try {
      TMLog.i("ApkExternalInfoTool", "enter");
      if (TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath))
      {
        TMLog.i("ApkExternalInfoTool", "TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)");
        TMLog.i("ApkExternalInfoTool", "exit");
        throw new Exception("Your file path is empty!");
      }

      TMLog.i("ApkExternalInfoTool", "oldFilePath =" + oldFilePath + "; newFilePath = " + newFilePath);

      oldRandomAccessFile = new RandomAccessFile(oldFilePath, "r");
      newRandomAccessFile = new RandomAccessFile(newFilePath, "rw");

      if ((oldRandomAccessFile.length() == 0L) || (newRandomAccessFile.length() == 0L))
      {
        oldRandomAccessFile.close();
        newRandomAccessFile.close();
        throw new Exception("Your file length is zero !!");
      }

      byte[] oldComment = readComment(oldRandomAccessFile);
      byte[] newComment = readComment(newRandomAccessFile);
      if (oldComment != null)
      {
        TMLog.i("ApkExternalInfoTool", "old comment=" + MD5.convertHashToString(oldComment));
        int oldCommentLength = oldComment.length;
        int newCommentLength = 0;
        if (newComment != null)
        {
          TMLog.i("ApkExternalInfoTool", "new comment=" + MD5.convertHashToString(newComment));
          newCommentLength = newComment.length;
        }
        // Example: a 1000-byte new file with a 10-byte comment that receives a 30-byte comment
        // becomes 1000 - 10 + 30 = 1020 bytes.
        long newArchiveLength = newRandomAccessFile.length() - newCommentLength + oldCommentLength;

        TMLog.i("ApkExternalInfoTool", "oldCommentLength = " + oldCommentLength + ", newCommentLength = " + newCommentLength + ", oldArchiveFileLength = " + oldRandomAccessFile.length() + ", newArchiveFileLength = " + newArchiveLength);

        // overwrite the new file's comment length and comment with the old one
        newRandomAccessFile.seek(newRandomAccessFile.length() - 2L - newCommentLength);
        // Relies on the new comment ending the file: with the numbers above the seek lands at 1000
        // - 2 - 10 = 988, the length field, and the 30 comment bytes then end at 1020.
        newRandomAccessFile.write(new LittleEndianShort(oldCommentLength).getBytes());

        newRandomAccessFile.write(oldComment);
        // Needed when the old comment is shorter: with a 5-byte old comment the writes stop at 995
        // and this cuts off the 5 stale bytes after them.
        newRandomAccessFile.setLength(newArchiveLength);
        appended = true;

        // Closing here and nulling the variables keeps the finally block from closing them a
        // second time.
        if (oldRandomAccessFile != null)
        {
          oldRandomAccessFile.close();
          oldRandomAccessFile = null;
        }
        if (newRandomAccessFile != null)
        {
          newRandomAccessFile.close();
          newRandomAccessFile = null;
        }

        TMLog.i("ApkExternalInfoTool", "exit");
      }
      else
      {
        TMLog.w("ApkExternalInfoTool", "old comment is null");
      }

    }
    finally
    {
      if (oldRandomAccessFile != null)
      {
        oldRandomAccessFile.close();
        oldRandomAccessFile = null;
      }
      if (newRandomAccessFile != null)
      {
        newRandomAccessFile.close();
        newRandomAccessFile = null;
      }
    }
    }
    catch (Throwable undeclared)
    {
      // checked exceptions leave this method undeclared
      throw rethrow(undeclared);
    }
    return appended;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // The unchecked cast lets the original throwable propagate unchanged without a throws clause;
    // the method never returns, and its RuntimeException return type only lets callers write
    // throw.
    throw (T) thrown;
  }
}
