/*
 * Presents a list of entries handed over by the launching intent and opens whichever one the user
 * taps. onCreate sets the window title from a string resource. When extras exist, it reads four
 * parallel string arrays and a timestamp, retitles the window with that time's weekday and clock
 * time, and fills the list from the titles array. A tap passes the entry's URL and class string to
 * onListItemClick, which starts a new activity and closes this one. A long press shows the entry's
 * message in a dialog.
 */
package fenronor.pd.service;

import fenronor.mobility.internal.BlockCipher;
import fenronor.mobility.internal.DeviceIdentifier;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Calendar;

public class NavigateActivity extends ListActivity {

    private DeviceIdentifier helper;
    private Thread worker = null;
    /**
     * Parallel arrays from the extras: one list position selects the same entry in urls, titles,
     * classNames and messages.
     */
    private String[] urls = null;
    String[] titles = null;
    private String[] classNames = null;
    String[] messages = null;
    private ArrayAdapter<String> adapter = null;
    NavigateActivity activity;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Kept so the anonymous long-click listener can use this activity as the context for its
        // dialog.
        activity = this;
        helper = new DeviceIdentifier(activity);
        Resources res = getResources();

        String name = getApplicationContext().getPackageName();
        String typePart = decodeString(6, (char) 0, 2).intern();
        String entryPart = decodeString(18, (char) 26730, 8).intern();
        // getIdentifier below is given null type and package, so this name must carry the package,
        // type and entry itself.
        String resourceName = name + decodeString(1, (char) 0, 0).intern() + typePart
                + decodeString(1, (char) 45171, 1).intern() + entryPart;

        int titleId = getApplicationContext().getResources().getIdentifier(resourceName, null, null);

        // The resolved id is read back as text and used as the window title until the extras
        // replace it.
        resourceName = res.getString(titleId);
        setTitle(resourceName);
        this.setTitleColor(Color.GRAY);

        if (getIntent().getExtras() != null) {

            int next = branchSeed + 5;
            branchState = next % 128;
            if (next % 2 != 0) {}

            urls = getIntent().getExtras().getStringArray(decodeString(8, (char) 0, 26).intern());
            titles = getIntent().getExtras().getStringArray(decodeString(7, (char) 46132, 34).intern());
            classNames = getIntent().getExtras().getStringArray(decodeString(7, (char) 49467, 41).intern());
            messages = getIntent().getExtras().getStringArray(decodeString(5, (char) 12026, 48).intern());

            long timeOfNews = getIntent().getExtras().getLong(decodeString(4, (char) 0, 53).intern());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeOfNews);
            int h = cal.get(Calendar.HOUR_OF_DAY);
            int m = cal.get(Calendar.MINUTE);
            int d = cal.get(Calendar.DAY_OF_WEEK);

            // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 is never
            // chosen; the first two entries are decoded from identical arguments.
            String[] daysName = {
                    decodeString(6, (char) 57687, 57).intern(), decodeString(6,
                            (char) 57687, 57).intern(), decodeString(6, (char) 0, 63).intern(), decodeString(7, (char) 63079, 69).intern(),
                    decodeString(9, (char) 0, 76).intern(), decodeString(8,
                            (char) 0, 85).intern(), decodeString(6, (char) 0, 93).intern(), decodeString(8,
                    (char) 62605, 99).intern() };
            // The title is weekday, separator, hour, separator, minute, with single-digit minutes
            // zero-padded: minute 5 gives "05", while hour 9 stays "9".
            setTitle(daysName[d] + decodeString(1, (char) 22319, 107).intern() + h + decodeString(1, (char) 0, 0).intern() + (m < 10 ? "0" : "") + m);

            if ((urls != null) ? true : false) {

                if (titles != null) {

                    int step = branchState + 57;
                    branchSeed = step % 128;
                    if (step % 2 == 0) {}

                    // The adapter is set only when urls, titles and classNames are all present, so
                    // onListItemClick can index all three for any visible row.
                    if (!((classNames != null) ? false : true)) {

                        decodeString(35, (char) 47132, 108).intern();

                        adapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_list_item_1, titles);
                        setListAdapter(adapter);
                    }
                }
            }

            final NavigateActivity owner = this;
            getListView()
                    .setOnItemLongClickListener(
                            new AdapterView.OnItemLongClickListener() {

                                private static int parity = 1;

                                @Override
                                public final boolean onItemLongClick(
                                        AdapterView<?> parent, View view, int position, long id) {

                                    decodeString(new int[]{},10).intern();
                                    // Without messages the press is still consumed but nothing
                                    // appears; titles is read at the same position, so both arrays
                                    // must cover every row.
                                    if (owner.messages != null) {

                                        String message = owner.messages[position];

                                        String title = owner.titles[position];
                                        AlertDialog alertDialog = new AlertDialog.Builder(
                                                owner.activity).create();
                                        alertDialog.setTitle(title);
                                        alertDialog.setMessage(message);
                                        // Back and outside touches cannot close the dialog, so its
                                        // one button is the only way out; the button's listener
                                        // adds nothing to the dialog's own dismissal.
                                        alertDialog.setCancelable(false);
                                        alertDialog.setButton(decodeString(new int[] {}, 2).intern(),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public final void onClick(
                                                            DialogInterface dialog, int which) {}
                                                });
                                        alertDialog.show();
                                    }
                                    // Returning true consumes the long press, so onListItemClick
                                    // does not also run for it.
                                    return true;
                                }

                                private static int[] keyData = {};

                                // Decodes pairs of ints into four chars each using the block cipher.
                                private static String decodeString(int[] encoded, int length) {
                                    // Each int holds two 16-bit chars, high half first, and each
                                    // pair of ints forms one four-char block for
                                    // BlockCipher.encryptBlock. The output goes to result at twice
                                    // the int index, so ints 2 and 3 fill result[4..7]. The
                                    // encoded length must be even.
                                    char[] block = new char[4];

                                    char[] result = new char[encoded.length << 1];
                                    // A copy is passed so that anything encryptBlock writes into
                                    // the key array does not carry over to the next call.
                                    int[] key = keyData.clone();

                                    int i=0;

                                    while (i < encoded.length) {

                                        if ((parity + 23) % 2 != 0) {}

                                        block[0] = (char)(encoded[i] >>> 16);
                                        block[1] = (char)encoded[i];
                                        block[2] = (char)(encoded[i+1] >>> 16);
                                        block[3] = (char)encoded[i+1];
                                        BlockCipher.encryptBlock(block, key);
                                        result[i << 1] = block[0];
                                        result[(i << 1) + 1] = block[1];
                                        result[(i << 1) + 2] = block[2];
                                        result[(i << 1) + 3] = block[3];

                                        i = i+2;
                                    }
                                    return new String(result,0,length);
                                }
                            });
        }
    }

    private static long decodeKey = 591341286548246417L;
    // Counters updated along the control flow; no result depends on them.
    private static int branchState = 0, branchSeed = 1;

    /**
     * Each char is encodedChars[offset + i] XORed with i * decodeKey and with key, cut to 16 bits.
     * At i = 0 the product is zero, so the first char is just encodedChars[offset] ^ key.
     */
    private static String decodeString(int length, char key, int offset) {

        char[] result = new char[length];

        int i = 0;

        while (i < length) {

            int step = branchState + 17;
            branchSeed = step % 128;

            result[i] = (char)(encodedChars[offset + i] ^ (long)(i * decodeKey) ^ key);
            i++;
        }
        return new String(result);
    }

    private static char[] encodedChars = {
  };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);
        String url = urls[position];
        String className = classNames[position];

        decodeString(40, (char) 21189, 143).intern();

        if (url != null) {

            int next = branchSeed + 83;
            branchState = next % 128;

            if (next % 2 != 0) {}

            if (className != null) {

                int step = branchState + 9;
                branchSeed = step % 128;

                // This constructor takes an action and a data URI, so the class-name string acts
                // as the intent action and the URL as its data.
                Intent intent = new Intent(className, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

        // Runs whether or not an activity was started, so every tap closes the list.
        finish();

    }
}
