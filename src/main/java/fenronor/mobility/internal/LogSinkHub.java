package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class LogSinkHub
{
    public RecordTable primarySink;
    private static char keyH;
    private static char keyG;
    private static char keyF;
    private static char keyI;
    private static int rotation;
    Listener listener;
    private static final Listener noopListener;
    public DatabaseHelper dispatcher;
    public NetworkLogSink secondarySink;
    
    public LogSinkHub(final MobilityService mobilityService, final Listener listener)
    {
        this.listener = listener;
        if (this.listener == null) {
            this.listener = LogSinkHub.noopListener;
        }
        final String intern = decrypt("").intern();
        this.primarySink = new RecordTable(intern);
        final String intern2 = decrypt("").intern();
        this.secondarySink = new NetworkLogSink(intern2);
        final ArrayList list = new ArrayList<>();
        list.add(this.primarySink);
        list.add(this.secondarySink);
        this.dispatcher = new DatabaseHelper(mobilityService, list);
        this.primarySink.setDatabaseHelper(this.dispatcher);
        this.secondarySink.setDatabaseHelper(this.dispatcher);
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.DATABASE, decrypt("").intern());
    }
    
    public final void flush(final ArrayList list) {
        if (this.primarySink.saveRecords(list, this.dispatcher)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    listener.onReady();
                }
            });
        }
    }
    
    // Decodes an obfuscated string two characters at a time; the first decoded char holds the length.
    private static String decrypt(String intern) {
        final char[] array;
        if ((LogSinkHub.rotation + 43) % 2 != 0) {
            array = intern.toCharArray();
        }
        else {
            array = intern.toCharArray();
        }
        final int length = array.length;
        final char[] array2 = new char[length];
        final char[] array3 = new char[2];
        for (int i = 0; i < length; i += 2) {
            array3[0] = array[i];
            array3[1] = array[i + 1];
            CharBlockDecipher.decipher(array3, LogSinkHub.keyG, LogSinkHub.keyI, LogSinkHub.keyF, LogSinkHub.keyH);
            array2[i] = array3[0];
            array2[i + 1] = array3[1];
        }
        return new String(array2, 1, array2[0]);
    }
    
    static {
        LogSinkHub.keyH = '\u1967';
        LogSinkHub.keyG = '\ua795';
        LogSinkHub.keyF = '\u6347';
        LogSinkHub.keyI = '\u3f13';
        LogSinkHub.rotation = 1;
        noopListener = new Listener() {
            @Override
            public final void onReady() {
            }
            
            @Override
            public final void onDone() {
            }
        };
    }
    
    public interface Listener
    {
        void onReady();
        
        void onDone();
    }
}
