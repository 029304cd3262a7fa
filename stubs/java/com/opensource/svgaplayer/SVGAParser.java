// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android): not served, and an animation renderer is not rebuilt here.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the file off the main thread and accepts it when it looks like SVGA (a zip, version 1, or a
 * zlib stream, version 2); the movie itself is not decoded. Callbacks run on the main thread.
 */
public class SVGAParser {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        IO.execute(() -> {
            try (InputStream in = url.openStream()) {
                parse(in, callback);
            } catch (IOException e) {
                main.post(callback::onError);
            }
        });
    }

    public void decodeFromInputStream(final InputStream inputStream, String cacheKey, final ParseCompletion callback,
                                      final boolean closeInputStream, PlayCallback playCallback, String alias) {
        IO.execute(() -> {
            try {
                parse(inputStream, callback);
            } catch (IOException e) {
                if (callback != null) main.post(callback::onError);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void parse(InputStream in, final ParseCompletion callback) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] data = out.toByteArray();
        final boolean svga = data.length > 2 && ((data[0] == 'P' && data[1] == 'K') || data[0] == 0x78);
        if (callback != null) main.post(() -> {
            if (svga) callback.onComplete(new SVGAVideoEntity());
            else callback.onError();
        });
    }
}
