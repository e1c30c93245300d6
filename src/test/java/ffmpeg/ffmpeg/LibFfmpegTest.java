package ffmpeg.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pribelio.bean.AudioLabel;

import java.io.File;

import media.video.editor.AppTestRunner;
import media.video.editor.TestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class LibFfmpegTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void runProcessRunsTheClipCommandAndReportsItsProgress() throws Exception {
        File source = TestMedia.video(folder.newFile("source.mp4"), 3);
        File target = new File(folder.getRoot(), "clip.mp4");
        AudioLabel label = new AudioLabel();
        label.startMillis = 1000;
        label.endMillis = 2000;
        label.selected = true;

        assertEquals(0, LibFfmpeg.runProcess(LibFfmpeg.buildClipCommand(source.getPath(), label, target.getPath())));

        assertEquals(1.0, TestMedia.duration(target), 0.3);
        String[] progress = LibFfmpeg.getProgressNew().split(",");
        assertEquals(1.0, Float.parseFloat(progress[0]), 0.3);
        assertEquals(target.length(), Long.parseLong(progress[1]));
    }

    @Test
    public void runProcessReturnsTheExitCodeOfAFailedJob() {
        String missing = new File(folder.getRoot(), "missing.mp4").getPath();
        assertNotEquals(0, LibFfmpeg.runProcess(new String[]{"ffmpeg.exe", "-i", missing, "-y", missing + ".out.mp4"}));
    }

    @Test
    public void cancelProcessStopsTheRunningJob() throws Exception {
        File target = new File(folder.getRoot(), "long.mp4");
        int[] result = new int[1];
        Thread job = new Thread(() -> result[0] = LibFfmpeg.runProcess(new String[]{"ffmpeg.exe", "-re",
                "-f", "lavfi", "-i", "testsrc=duration=60:size=160x120:rate=10", "-y", target.getPath()}));
        job.start();
        int stopped = -1;
        for (int i = 0; i < 100 && stopped != 0; i++) {
            Thread.sleep(50);
            stopped = LibFfmpeg.cancelProcess();
        }
        job.join(10000);

        assertEquals(0, stopped);
        assertNotEquals(0, result[0]);
        assertEquals(-1, LibFfmpeg.cancelProcess());
    }
}
