/*
 * Moves a file by renaming it into a directory and deletes files or whole directory trees;
 * deletePath picks deleteFile or deleteDirectory by what the path is, and deleteDirectory calls
 * itself for each subdirectory. A path that does not exist gives false.
 */
package com.weldarex.pad.enreader.util;

import java.io.File;

public class FileUtils {

    public static boolean moveFile(String from, String to) {
        File src = new File(from);
        File des = new File(to);
        // The target is a directory: moving /a/b.jpg to /c renames it to /c/b.jpg, and the result
        // is renameTo's success flag.
        des = new File(des, src.getName());
        return src.renameTo(des);
    }

    public static boolean deletePath(String path) {
        boolean flag = false;
        File file = new File(path);

        if (file.exists()) {

            if (file.isFile()) {
                flag = deleteFile(path);
            } else {
                flag = deleteDirectory(path);
            }
        }

        return flag;
    }

    public static boolean deleteFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }

        return flag;
    }

    public static boolean deleteDirectory(String path) {
        boolean flag = false;
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        flag = true;
        File[] files = dirFile.listFiles();

        // Children are removed depth-first; the first child that cannot be removed stops the loop
        // and the method returns false, leaving the rest and the directory itself in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        if (!flag) return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
