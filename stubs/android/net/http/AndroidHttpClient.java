/*
 * Stand-in for android.net.http.AndroidHttpClient (the old Android HTTP library, not served any
 * more). Only getCompressedEntity, as HttpHelper calls it: it gzips the data into an entity
 * marked "Content-Encoding: gzip".
 */
package android.net.http;

import android.content.ContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public final class AndroidHttpClient {

    private AndroidHttpClient() {
    }

    /** The data gzip-compressed, as an entity with its content encoding set to gzip. */
    public static AbstractHttpEntity getCompressedEntity(byte[] data, ContentResolver resolver) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zipper = new GZIPOutputStream(bytes);
        try {
            zipper.write(data);
        } finally {
            zipper.close();
        }
        AbstractHttpEntity entity = new ByteArrayEntity(bytes.toByteArray());
        entity.setContentEncoding("gzip");
        return entity;
    }
}
