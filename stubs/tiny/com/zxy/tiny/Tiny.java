// Stand-in for the Tiny library's entry point, written for this project: source(...) -> asFile()/
// batchAsFile() -> withOptions(...) -> compress/batchCompress, compressing to JPEG files off the main thread.
package com.zxy.tiny;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Tiny() {
    }

    /**
     * No init(Application) call is needed before use, unlike Tiny, where
     * getInstance().init(application) must run first. Here the running Application is looked up at
     * each compression.
     */
    public static Tiny getInstance() {
        return INSTANCE;
    }

    public Source source(String path) {
        return new Source(new Object[]{path});
    }

    public Source source(Uri uri) {
        return new Source(new Object[]{uri});
    }

    public Source source(String[] paths) {
        return new Source(paths == null ? new Object[0] : paths.clone());
    }

    public Source source(Uri[] uris) {
        return new Source(uris == null ? new Object[0] : uris.clone());
    }

    /** Options of a compression to a file. */
    public static class FileCompressOptions {
        /** Largest size of the output file in KB; 0 or less means one pass at a fixed quality. */
        public float size;
    }

    /** The picture(s) to compress. */
    public static final class Source {
        private final Object[] sources;

        Source(Object[] sources) {
            this.sources = sources;
        }

        public FileCompressEngine asFile() {
            return new FileCompressEngine(sources.length > 0 ? sources[0] : null);
        }

        public BatchFileCompressEngine batchAsFile() {
            return new BatchFileCompressEngine(sources);
        }
    }

    /** Compresses one picture into a file. */
    public static final class FileCompressEngine {
        private final Object source;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(Object source) {
            this.source = source;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void compress(final FileCallback callback) {
            final FileCompressOptions opts = options;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String out = null;
                    Throwable error = null;
                    try {
                        out = Compressor.compress(source, opts.size);
                    } catch (Throwable t) {
                        error = t;
                    }
                    final String outfile = out;
                    final Throwable t = error;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(t == null, outfile, t);
                            }
                        }
                    });
                }
            });
        }
    }

    /** Compresses several pictures into files. */
    public static final class BatchFileCompressEngine {
        private final Object[] sources;
        private FileCompressOptions options = new FileCompressOptions();

        BatchFileCompressEngine(Object[] sources) {
            this.sources = sources;
        }

        public BatchFileCompressEngine withOptions(FileCompressOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

        public void batchCompress(final FileBatchCallback callback) {
            final FileCompressOptions opts = options;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final String[] outfiles = new String[sources.length];
                    Throwable error = null;
                    for (int i = 0; i < sources.length; i++) {
                        try {
                            outfiles[i] = Compressor.compress(sources[i], opts.size);
                        } catch (Throwable t) {
                            if (error == null) {
                                error = t;
                            }
                        }
                    }
                    final Throwable t = error;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.callback(t == null, outfiles, t);
                            }
                        }
                    });
                }
            });
        }
    }
}
