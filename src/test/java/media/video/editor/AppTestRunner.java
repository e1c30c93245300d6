/*
 * JUnit runner that the tests name in @RunWith; it changes only which classes Robolectric's
 * sandbox loader rewrites.
 */
package media.video.editor;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with ffmpeg.ffmpeg.LibFfmpeg left as written: instrumentation would turn its
 * System.loadLibrary calls into no-ops. A native library binds to one class loader, so every test
 * that reaches it runs in the same sandbox (one ClipDialog test, which runs no ffmpeg, runs in the
 * native-graphics sandbox).
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from Robolectric's own configuration for the method keeps every other rule; the
        // class is matched by its exact name, so a misspelt name leaves it instrumented.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("ffmpeg.ffmpeg.LibFfmpeg")
                .build();
    }
}
