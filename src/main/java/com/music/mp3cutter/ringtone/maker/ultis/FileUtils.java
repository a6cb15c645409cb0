package com.music.mp3cutter.ringtone.maker.ultis;

import java.io.File;

public class FileUtils {
    /**
     * The app's ringtones folder, the one the Downloads screen lists, with a trailing separator.
     * Set by MyApplication, which knows the folder's name.
     */
    public static String PATH_FOLDER;

    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.delete());
    }
}
