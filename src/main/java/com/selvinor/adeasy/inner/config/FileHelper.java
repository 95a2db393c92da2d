/*
 * File utilities on path strings: making parent directories, checking existence, extracting an
 * extension, and reading or writing whole files. Writers encode text to bytes, UTF-8 by default,
 * create parent directories, then write everything in one call. Readers load a whole file into a
 * byte array through a FileChannel and decode it as UTF-8. I/O failures are printed or logged and
 * returned as false or null rather than thrown.
 */
package com.selvinor.adeasy.inner.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvinor.adeasy.base.utils.ADEasyLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

public class FileHelper {

    /**
     * A path with an extension is taken as a file, so only the text before its last '/' is
     * created; otherwise the whole path becomes a directory. For example "a/b/c.txt" creates "a/b"
     * and "a/b/c" creates "a/b/c".
     */
    public static void makeParentDirs(String path) {
        if (path == null || path.equals("")) return;

        File file;
        File dirFile = new File(path);
        String extension = getFileExtension(path);
        if (extension != null) {
            // A file path that already exists, or a bare name such as "c.txt" with no '/', has no
            // parent to make, so the method returns.
            if (dirFile.exists()) {
                return;
            }
            int index = path.lastIndexOf("/");
            if (index == -1) {
                return;
            }
            String parentPath = path.substring(0, path.lastIndexOf("/"));
            if (parentPath == null) {
                return;
            }
            file = new File(parentPath);
        } else {
            file = dirFile;
        }
        file.mkdirs();
    }

    public static boolean fileExists(String path) {
        if (path == null || path.equals("")) return false;
        File file = new File(path);
        return file.exists();
    }

    /**
     * Returns the text after the last '.', cut at the first '?' so a URL query is dropped:
     * "x/a.png?v=2" gives "png". Returns null when there is no dot, the dot is the last character,
     * or a '/' follows it, as in "a.b/c". "a.?x" gives an empty string. A null path throws.
     */
    public static String getFileExtension(String filePath) {
        int index = filePath.lastIndexOf(".");
        if (index != -1 && filePath.length() > index + 1) {
            String extension = filePath.substring(index + 1);
            if (extension.contains("/")) {
                return null;
            }
            if (extension.contains("?")) {
                int end = extension.indexOf("?");
                extension = extension.substring(0, end);
            }
            return extension;
        } else {
            return null;
        }
    }

    public static class FileWriter {

        public static boolean writeText(String content, String path) {
            return writeText(content, path, "utf-8");
        }

        /**
         * Returns false when the charset name is unsupported; write failures come back as false
         * from writeBytes.
         */
        public static boolean writeText(String content, String path, String charset) {
            try {
                byte[] contentBytes = content.getBytes(charset);
                return writeBytes(contentBytes, path);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Replaces any existing file content. Missing parent directories are created first; the
         * result is true only when the write call finished without an exception.
         */
        public static boolean writeBytes(byte[] contentBytes, String path) {
            File file = new File(path);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            boolean isSuccess = false;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(contentBytes);
                isSuccess = true;
            } catch (FileNotFoundException e) {
                ADEasyLogUtil.e("file not found : " + path);
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Closed in finally so the descriptor is released even if the write fails; a close
                // error is printed but does not change the result.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return isSuccess;
        }
    }

    public static class FileReader {

        /**
         * Wraps the name in a File and defers to readText, so null means the read failed.
         */
        @Nullable
        public static String readTextByPath(@NonNull String fileName) {
            File file = new File(fileName);
            return readText(file);
        }

        @Nullable
        public static byte[] readBytes(@NonNull File file) {
            FileInputStream fis = null;
            byte[] resultBytes = null;
            try {
                fis = new FileInputStream(file);
                FileChannel fc = fis.getChannel();
                // The long size is cast to int, so the file must fit in a single array.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
                fc.read(byteBuffer);
                resultBytes = byteBuffer.array();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not reading succeeded.
                CloseUtil.close(fis);
            }
            return resultBytes;
        }

        @Nullable
        public static String readText(@NonNull File file) {
            byte[] bytes = readBytes(file);
            // UTF-8, the charset writeText uses by default.
            return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
        }
    }

}
