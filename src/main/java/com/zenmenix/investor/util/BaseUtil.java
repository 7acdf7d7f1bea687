/*
 * Moves data between files and Base64 text. getBaseStr and getBase read a whole file through
 * getByte and encode it. decodeToArm decodes text, and createFile writes it as an .amr file in the
 * sound directory, refusing names that are not bare file names. encodeImage turns a bitmap into
 * JPEG Base64. I/O errors are printed and swallowed, so callers see null or no file rather than an
 * exception.
 */
package com.zenmenix.investor.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.zenmenix.investor.frame.constant.CXConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseUtil {

    /**
     * Any failure ends in null, including getByte returning null, because Base64.encodeToString
     * throws on a null array and the catch swallows it.
     */
    public static String getBaseStr(String filepath) {
        String mResult = null;
        try {
            File file = new File(filepath);
            mResult = Base64.encodeToString(getByte(file),
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    public static String getBase(String filename) {
        String mResult = null;
        try {
            // The path is joined by plain concatenation, so SOUND_PATH must end with a separator
            // to match the file createFile writes with new File(dir, name).
            File file = new File(CXConstants.SOUND_PATH + filename + ".amr");
            mResult = Base64.encodeToString(getByte(file),
                    Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mResult;
    }

    /**
     * Returns null for a null file, for a file over Integer.MAX_VALUE bytes, when the stream
     * ends before file.length() bytes arrive, or on a read error.
     */
    public static byte[] getByte(File file) throws Exception {
        byte[] buffer = null;
        InputStream inStream = null;
        try {
            if (file != null) {
                inStream = new FileInputStream(file);
                int offSet = 0;
                long totalSize = file.length();
                // Arrays are int-indexed, so a larger length cannot be held in one buffer.
                if (totalSize > Integer.MAX_VALUE) {
                    System.out.println("this file is max ");
                    return null;
                }
                // An empty file gives a zero-length buffer, skips the loop and returns an empty
                // array.
                buffer = new byte[(int) totalSize];
                // read may return fewer bytes than asked, so the loop keeps filling the rest until
                // the buffer is full or read returns -1.
                while (offSet < buffer.length) {
                    int reads = inStream.read(buffer, offSet, buffer.length
                            - offSet);
                    if (reads < 0) {
                        break;
                    } else {
                        offSet = offSet + reads;
                    }
                }

                if (offSet < buffer.length) {
                    System.out.println("file length is error");
                    return null;
                } else {
                    inStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static void decodeToArm(String base, String filename) {
        // Base64.decode throws IllegalArgumentException on malformed text, and it is not caught
        // here.
        byte[] bfile = Base64.decode(base, Base64.DEFAULT);
        createFile(bfile, filename);
    }

    public static void createFile(byte[] bfile, String fileName) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file;
        try {
            String name = fileName + ".amr";
            if (!isSingleName(name)) {
                throw new IOException("invalid sound file name: " + fileName);
            }
            File dir = new File(CXConstants.SOUND_PATH);
            // mkdir creates only the last directory level.
            if (!dir.exists())
                dir.mkdir();
            file = new File(dir, name);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing bos flushes its buffer into fos and closes fos too, so the second close has
            // no effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Accepts only a bare file name. For example, "../x.amr" has getName "x.amr" and is rejected.
     * Backslashes are refused too, because File does not treat them as separators.
     */
    private static boolean isSingleName(String name) {
        return name.equals(new File(name).getName()) && name.indexOf('\\') < 0;
    }

    public static String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
