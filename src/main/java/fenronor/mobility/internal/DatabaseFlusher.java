package fenronor.mobility.internal;

import javax.inject.Inject;

/** The Flushable ServiceModule puts in the Uploader's list; the tree gives it nothing to write yet. */
public class DatabaseFlusher implements Flushable {

    @Inject
    public DatabaseFlusher() {
    }

    @Override
    public void flush() {
    }
}
