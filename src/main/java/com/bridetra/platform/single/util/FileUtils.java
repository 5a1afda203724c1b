/*
 * Static helpers for checking, deleting, reading and measuring files, plus creating a directory
 * under Android external storage. deleteByPath checks existence and then hands off to
 * deleteRecursive, which walks directories depth-first. createExternalDirectory checks the mount
 * state through isSdCardMounted before touching storage, and logs the storage root through Logger.
 * Read and delete failures come back as false, -1 or an empty string instead of exceptions.
 */
package com.bridetra.platform.single.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * recursively delete the files inside a directory, or delete a single file;
     * the directory itself is kept
     * 
     * @param file
     *            folder's or file's handle
     * @return false for a directory or on failure, true when the file was deleted
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int childIndex = 0; childIndex < children.length; childIndex++) {
                // Recursion stops at the first child that cannot be deleted, so later siblings in
                // the listing stay on disk.
                boolean success = deleteRecursive(new File(file, children[childIndex]));
                if (!success) {
                    return false;
                }
            }
            return false;
        }
        // A null argument yields false; a plain file yields the result of File.delete.
        return file == null ? false : file.delete();
    }

    public static boolean fileExists(String name) {
        return new File(name).exists();
    }

    public static boolean deleteByPath(String path) {
        File file = new File(path);
        if (file.exists())
            return deleteRecursive(file);
        else
            return false;
    }
    public static String readFileToString(String name){
        String fileString = "";
        if(fileExists(name)){
            // Try-with-resources closes the stream whether reading succeeds or throws.
            try (FileInputStream fis=new FileInputStream(new File(name))) {
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                int len=-1;
                byte[] buf=new byte[1024];
                while((len=fis.read(buf))!=-1){
                    dos.write(buf, 0, len);
                }
                dos.flush();
                // ByteArrayOutputStream.toString decodes the collected bytes with the platform
                // default charset; any read error falls through to the empty string below.
                return baos.toString();
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileString;
    }
    
    /*
     * 获取文件大小，读不了时返回 -1
     */
    public static long getFileSize(String path) {

        // Size is counted by reading the whole file in 512-byte chunks, so any failure to open or
        // read gives -1; e.g. a 1300-byte file reads 512 + 512 + 276.
        int bufsize = 512;
        byte[] buffer = new byte[bufsize];
        int readLen = 0;
        int size = 0;
        File file = new File(path);
        try (FileInputStream fs = new FileInputStream(file)) {
            while (true) {
                readLen = fs.read(buffer);
                if (readLen == -1)
                    break;
                size += readLen;
            }
            fs.close();
        } catch (Exception e) {
            return -1;
        }
        return size;
    }

    public static boolean createExternalDirectory(String name) {
        boolean isSdCardMounted = isSdCardMounted();
        File boxDir = null;
        if (isSdCardMounted) {
            boxDir = Environment.getExternalStorageDirectory();
        } else {
            // Without mounted external storage nothing is created.
            return false;
        }
        Logger.getLogger("FileHelper").verbose(boxDir.toString());
        File dir = new File(boxDir, name);
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories and returns false if creation fails.
            return dir.mkdirs();
        }
        // Reached only when the path already exists, and the mount check has passed, so this is
        // true.
        return isSdCardMounted;
    }
}
