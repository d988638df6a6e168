/*
 * Static helpers for local files: test external storage state, delete a file or directory tree,
 * read a file into a String, count its bytes, create folders under external storage and hash a
 * file with MD5. deletePath and readFileToString first test existence through fileExists, and
 * getFileMd5 formats its digest with Md5Util.bytesToHex. Failures are not thrown: callers get
 * false, 0, a partial count or an empty string.
 */
package com.bridetra.platform.single.util;

import android.os.Environment;


import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;

public final class FileHelper {
    public static boolean isExternalStorageMounted() {
        // Any other state, read-only mounts included, counts as not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes children depth-first and stops at the first one that fails, returning false and
     * leaving the remaining entries in place. A null argument, or a directory that cannot be listed,
     * returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // A plain file or a missing path comes here, and the result is just delete(); only a null
        // argument reaches the final false.
        if (null == fileOrDirectory || !fileOrDirectory.isDirectory()) {
            if (null != fileOrDirectory) {
                return fileOrDirectory.delete();
            }

        } else {

            String[] listFiles = fileOrDirectory.list();
            if (listFiles == null) {
                return false;
            }

            for (int i = 0; i < listFiles.length; i++) {
                if (!FileHelper.deleteRecursive(new File(fileOrDirectory, listFiles[i]))) {
                    return false;
                }
            }
            // The directory goes last, once its children are gone, since delete() fails on a
            // non-empty directory.
            return fileOrDirectory.delete();
        }
        return false;
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static boolean deletePath(String path) {
        File file = new File(path);
        if (file.exists()) {
            return deleteRecursive(file);
        }
        return false;
    }

    public static String readFileToString(String path) {
        // A missing file, an open or read error and an empty file all give the empty string, so
        // callers cannot tell them apart.
        if (fileExists(path)) {
            try (FileInputStream fileInputStream = new FileInputStream(new File(path))) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                byte[] buffer = new byte[1024];
                while (true) {
                    int len = fileInputStream.read(buffer);
                    if (len != -1) {
                        dos.write(buffer, 0, len);
                    } else {
                        dos.flush();
                        // toString() decodes with the platform default charset; the
                        // DataOutputStream only passes bytes through to baos.
                        return baos.toString();
                    }

                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static long getFileSize(String filePath) {
        long size = 0;

        try {
            byte[] buffer = new byte[512];
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            int len = 0;
            // The size is found by reading to the end, so the cost grows with the file; a missing
            // file gives 0.
            while ((len = fis.read(buffer)) != -1) {
                size += len;
            }
            fis.close();
        } catch (Exception e) {
            // 出错时返回已读取的字节数
        }

        return size;
    }

    public static boolean mkdirsOnExternalStorage(String path) {

        boolean externalStorageMounted = FileHelper.isExternalStorageMounted();
        File file = null;
        // When storage is unmounted, file stays null and new File(null, path) treats path alone,
        // relative to the working directory unless it is absolute.
        if (externalStorageMounted) {
            file = Environment.getExternalStorageDirectory();
        }
        Logger.getLogger("FileHelper").debug(String.valueOf(file));

        File child = new File(file, path);
        // An existing folder yields the mount state, so it gives false when storage is unmounted;
        // otherwise the result is whatever mkdirs() returns.
        if (child.exists()) {
            return externalStorageMounted;
        } else {
            return child.mkdirs();
        }

    }

    /**
     * Hashes the file in 2048-byte chunks and returns the hex form from Md5Util.bytesToHex, or "" if
     * anything fails.
     */
    public static String getFileMd5(String filePath) {
        String returnstring = "";
        try {

            MessageDigest digester = 
                    MessageDigest.getInstance("MD5");
            
            FileInputStream in = new FileInputStream(filePath);
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                digester.update(buffer, 0, len);
            }
            in.close();

            byte[] md5Bytes = digester.digest();
            // MD5 gives 16 bytes, so the result is 32 lowercase hex characters with no separator.
            return returnstring = Md5Util.bytesToHex(md5Bytes, "", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnstring;
    }
}
