/*
 * Shared constants for the editor. The two enums name the four editing operations, and the strings
 * give the storage folders, temporary file paths and preference keys that those operations use.
 */
package com.dorvatec.commom;

import android.os.Environment;

import java.io.File;

public interface MyContacts {
    enum SELECTPATH {
        cut,
        printsrceen,
        mergevedio,
        mergemusic
    }

    enum SELECTTASK {
        vediocut,
        printsrceen,
        mergevedio,
        mergemusic
    }

    /**
     * Every folder path is built on the external storage root and ends with a separator, so a file
     * name can be appended directly.
     */
    String AppPATH = Environment.getExternalStorageDirectory() + File.separator + "-MiVideoEditor" + File.separator;
    String Default_PRINTSCREEN_PATH = AppPATH + "capture" + File.separator;
    String Default_CutVideoPath = AppPATH + "clip" + File.separator;
    String Default_MergeMusicPath = AppPATH + "mergesound" + File.separator;
    String Default_MergeVideoPath = AppPATH + "mergevideo" + File.separator;
    String TEMPPath = AppPATH + "temp" + File.separator;
    //temp
    String TEMPMUSIC=TEMPPath+"temp.mp3";
    /**
     * Unlike TEMPMUSIC, this path carries no extension.
     */
    String TEMPVEDIO=TEMPPath+"tempvideo";


    String sharepreference_cut = "sharepreference_cut";
    String sharepreference_printscreen = "sharepreference_printscreen";
    String sharepreference_mergemusic = "sharepreference_mergemusic";
    String sharepreference_mergevideo = "sharepreference_mergevideo";
    String SelectFilePath = "selectfilepath000";
    String MergeMusicFLAG = "mergemusicFlag";
    int playbuttondimissTime = 1500;

    int NowProgress = 1312;
    int VideoShowPlayOrPause = 4884;
}
