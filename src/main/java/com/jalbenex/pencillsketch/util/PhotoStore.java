package com.jalbenex.pencillsketch.util;

import java.io.File;
import java.util.ArrayList;

/**
 * Paths of the saved sketches, shared by the screens that save and list them.
 */
public class PhotoStore {
    public static ArrayList<String> imageList = new ArrayList<>();
    /**
     * Folder under external storage that sketches are saved into and listed from.
     */
    public static String folderName = "PencilSketch";

    /**
     * Adds the path of each image in folder to imageList. A missing folder adds nothing.
     */
    public static void loadImages(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                imageList.add(file.getAbsolutePath());
            }
        }
    }
}
