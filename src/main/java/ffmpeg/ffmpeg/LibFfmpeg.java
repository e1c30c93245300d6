/*
 * Builds ffmpeg-style argument arrays for joining videos and for cutting one clip, and exposes
 * native calls to run a process, read its progress and cancel it. Joining writes a concat list
 * file at a fixed path under the public DCIM directory, and the returned command points at that
 * file. The builders only return arrays and do not call runProcess themselves.
 */
package ffmpeg.ffmpeg;

import android.os.Environment;
import android.text.TextUtils;

import com.pribelio.bean.AudioLabel;
import com.pribelio.bean.MediaInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class LibFfmpeg {
    static {
        // The static initializer loads both native libraries before any native method here can
        // run.
        System.loadLibrary("ffmpegmf");
        System.loadLibrary("v-audio-lib");
    }

    public static native int runProcess(String[] aryCommand);

    public static native String getProgressNew();

    public static native int cancelProcess();

    /**
     * 拼接视频
     *
     * @param list          待拼接的视频
     * @param outputPath    输出文件
     * @return ffmpeg 命令, or null when the list file can't be written
     */
    public static String[] buildConcatCommand(ArrayList<MediaInfo> list, String outputPath) {
        String filePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath() + File.separator;
        String fileName = "data.txt";
        String target = filePath + fileName;

        if (!TextUtils.isEmpty(target)) {
            File file = new File(target);
            // Deleting the old list first keeps entries from an earlier call out of this one,
            // because the loop below only appends. With an empty list nothing is written, so the
            // command points at a file that no longer exists.
            if (file.exists()) {
                file.delete();
            }
        }
        for (MediaInfo mediaInfo : list) {
            // 单引号按 concat 列表文件的规则转义
            String fileContent = "file '" + String.valueOf(mediaInfo.path).replace("'", "'\\''") + "'";
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdir();
                }
            } catch (Exception e) {
            }
            try {
                File file = new File(filePath + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 追加写入列表文件
            String strContent = fileContent + "\r\n";
            try {
                File file = new File(filePath + fileName);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // Seeking to the current length appends each entry, and "rwd" mode writes the
                // content through to storage.
                try (RandomAccessFile raf = new RandomAccessFile(file, "rwd")) {
                    raf.seek(file.length());
                    raf.write(strContent.getBytes());
                }
            } catch (Exception e) {
                // A list missing an entry would join the wrong videos, so there is no command.
                return null;
            }
        }

        target = filePath + fileName;
        // -safe 0 lets the list hold absolute paths, and -y overwrites an existing output.
        return new String[]
                {"ffmpeg.exe", "-f", "concat", "-safe", "0", "-i", target, "-y", outputPath};
    }

    /**
     * 截取视频片段
     *
     * @param path          源文件
     * @param selectLabel   截取区间
     * @param outputPath    输出文件
     * @return ffmpeg 命令
     */
    public static String[] buildClipCommand(String path, AudioLabel selectLabel, String outputPath) {
        // startMillis 1500 and endMillis 4000 give -ss 1.5 and -t 2.5. copyCodec chooses between
        // -c copy, which copies the streams, and a -vf scale filter of width x height.
        return new String[]{"ffmpeg.exe"
                , "-i", path
                , "-ss", String.valueOf(selectLabel.startMillis / 1000f)
                , "-t", String.valueOf((selectLabel.endMillis - selectLabel.startMillis) / 1000f)
                , selectLabel.copyCodec ? "-c" : "-vf"
                , selectLabel.copyCodec ? "copy" : "scale=" + selectLabel.width + "x" + selectLabel.height
                , "-y", outputPath};
    }

}
