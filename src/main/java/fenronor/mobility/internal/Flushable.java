package fenronor.mobility.internal;

/** Something holding data to be written out before an upload (Uploader flushes each). */
public interface Flushable {
    void flush();
}
