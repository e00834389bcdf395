package fenronor.mobility.internal;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class Uploader implements SyncManager.TimeListener {
    final List<Flushable> items;
    final FormatLogger logger;
    final UploadQueue queue;
    public final SyncManager store;

    @Inject
    public Uploader(@NonNull SyncManager store, @NonNull List<Flushable> items, UploadQueue queue, FormatLogger logger) {
        this.store = store;
        this.items = items;
        this.queue = queue;
        this.logger = logger;
    }

    @Override
    public final void onTimeout(long when) {
        final Uploader uploader = this;
        new AsyncTask() {
            private static char gridWidth = '\u0005';
            private static char[] alphabet = {};

            @Override
            protected final Object doInBackground(Object[] params) {
                FormatLogger logger = uploader.logger;
                char[] input = "".toCharArray();
                char[] table = alphabet;
                char width = gridWidth;
                char[] decoded = new char[48];
                // Decodes the message pair by pair with a digraph substitution grid
                for (int i = 0; i < 48; i += 2) {
                    char first = input[i];
                    char second = input[i + 1];
                    if (first == second) {
                        decoded[i] = (char) (first - 116);
                        decoded[i + 1] = (char) (second - 116);
                    } else {
                        int row1 = first / width;
                        int col1 = first % width;
                        int row2 = second / width;
                        int col2 = second % width;
                        if (col1 == col2) {
                            int shiftedRow1 = (row1 + width - 1) % width;
                            int shiftedRow2 = (row2 + width - 1) % width;
                            decoded[i] = table[shiftedRow1 * width + col1];
                            decoded[i + 1] = table[shiftedRow2 * width + col2];
                        } else if (row1 == row2) {
                            int shiftedCol1 = (col1 + width - 1) % width;
                            int shiftedCol2 = (col2 + width - 1) % width;
                            decoded[i] = table[shiftedCol1 + row1 * width];
                            decoded[i + 1] = table[shiftedCol2 + row2 * width];
                        } else {
                            decoded[i] = table[row1 * width + col2];
                            decoded[i + 1] = table[col1 + row2 * width];
                        }
                    }
                }
                logger.log(new String(decoded).intern());
                for (Flushable flushable : uploader.items) {
                    flushable.flush();
                }
                uploader.queue.uploadPending();
                return null;
            }
        }.execute(new Void[0]);
    }
}
