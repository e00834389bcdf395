/*
 * Rebuilds text at class load and on demand by XOR-decoding slices of one shared char table,
 * cipherText, with a long key, xorKey, and a per-slice seed character. The static block first
 * fills both tables through initTables, then decodes a fixed run of slices into the public
 * pooledText fields; lookupMessage and formatLevel decode further slices each time they are
 * called, picking the slice by switch. Every decoded String is interned, so equal results share
 * one instance. Two small counters are rewritten by the decoding paths but never feed into any
 * decoded text.
 */
package fenronor.mobility.internal;

import android.support.annotation.NonNull;

public final class StringPool {
    /**
     * Set only by initTables; decodeSlice multiplies it by the character index, and only the low
     * 16 bits of that product reach the output after the char cast.
     */
    private static long xorKey;
    /**
     * The ranges read from this table are contiguous: lookupMessage covers 0 to 216, formatLevel
     * 216 to 395, and the static block 395 to 3749, so decoding everything needs at least 3749
     * chars.
     */
    private static char[] cipherText;

    // Bookkeeping counters updated alongside each decode.
    private static int counterLow;
    private static int counterHigh;

    // Named by their callers; the tree does not show which pooled text each is, so they hold none of their own.
    public static String TRACKED_FIX_REASON;
    /**
     * No code in this class assigns these three, so they read null until something outside sets
     * them.
     */
    public static String requestAction;
    public static String responseAction;

    /**
     * The static block assigns these in numeric order during class initialization, which the JVM
     * finishes before another class can read any of them.
     */
    public static String pooledText0;
    public static String pooledText1;
    public static String pooledText2;
    public static String pooledText3;
    public static String pooledText4;
    public static String pooledText5;
    public static String pooledText6;
    public static String pooledText7;
    public static String pooledText8;
    public static String pooledText9;

    public static String pooledText10;
    public static String pooledText11;
    public static String pooledText12;
    public static String pooledText13;
    public static String pooledText14;
    public static String pooledText15;
    public static String pooledText16;

    public static String pooledText17;
    public static String pooledText18;
    public static String pooledText19;
    public static String pooledText20;
    public static String pooledText21;
    public static String pooledText22;
    public static String pooledText23;
    public static String pooledText24;


    public static String pooledText25;
    public static String pooledText26;
    public static String pooledText27;
    public static String pooledText28;
    public static String pooledText29;
    public static String pooledText30;
    public static String pooledText31;
    public static String pooledText32;
    public static String pooledText33;
    public static String pooledText34;
    public static String pooledText35;
    public static String pooledText36;
    public static String pooledText37;
    public static String pooledText38;
    public static String pooledText39;

    public static String pooledText40;
    public static String pooledText41;
    public static String pooledText42;
    public static String pooledText43;
    public static String pooledText44;
    public static String pooledText45;
    public static String pooledText46;
    public static String pooledText47;
    public static String pooledText48;
    public static String pooledText49;

    public static String pooledText50;
    public static String pooledText51;
    public static String pooledText52;
    public static String pooledText53;

    public static String pooledText54;
    public static String pooledText55;
    public static String pooledText56;
    public static String pooledText57;
    public static String pooledText58;
    public static String pooledText59;

    public static String pooledText60;
    public static String pooledText61;
    public static String pooledText62;
    public static String pooledText63;
    public static String pooledText64;
    public static String pooledText65;
    public static String pooledText66;

    public static String pooledText67;
    /**
     * Plain int set to 5000 in the static block; it plays no part in decoding and stays public and
     * writable.
     */
    public static int sizeLimit;

    public static String pooledText68;
    public static String pooledText69;
    public static String pooledText70;
    public static String pooledText71;
    public static String pooledText72;
    public static String pooledText73;

    public static String pooledText74;
    public static String pooledText75;
    public static String pooledText76;
    public static String pooledText77;
    public static String pooledText78;
    public static String pooledText79;
    public static String pooledText80;
    public static String pooledText81;
    public static String pooledText82;
    public static String pooledText83;
    public static String pooledText84;
    public static String pooledText85;

    public static String pooledText86;
    public static String pooledText87;
    public static String pooledText88;
    public static String pooledText89;
    public static String pooledText90;
    public static String pooledText91;

    public static String pooledText92;
    public static String pooledText93;
    public static String pooledText94;

    public static String pooledText95;
    public static String pooledText96;
    public static String pooledText97;
    public static String pooledText98;
    public static String pooledText99;
    public static String pooledText100;
    public static String pooledText101;

    static {
        // Must come first because every decodeSlice call below reads cipherText and xorKey.
        initTables(); // Initializes xorKey and cipherText
        // Reset after initTables so every decode in this block starts from the same counter
        // values.
        counterLow = 0;
        counterHigh = 1;

        // Each slice starts where the previous one ends, for example 395 + 33 = 428 and 428 + 39 =
        // 467, so changing a length means shifting every later offset.
        pooledText0 = decodeSlice('\0', 395, 33).intern();
        pooledText1 = decodeSlice('\0', 428, 39).intern();
        pooledText2 = decodeSlice('\0', 467, 38).intern();
        pooledText3 = decodeSlice('\u94E0', 505, 37).intern();
        pooledText4 = decodeSlice('\uBE4C', 542, 38).intern();
        pooledText5 = decodeSlice('\0', 580, 39).intern();
        pooledText6 = decodeSlice('\0', 619, 37).intern();
        pooledText7 = decodeSlice('\0', 656, 36).intern();
        pooledText8 = decodeSlice('\u0225', 692, 42).intern();
        pooledText9 = decodeSlice('\0', 734, 44).intern();
        // The result is interned but kept in no field; the call still consumes its range, 778 + 37
        // = 815, which the next offset depends on.
        decodeSlice('\0', 778, 37).intern();
        pooledText10 = decodeSlice('\0', 815, 41).intern();
        pooledText11 = decodeSlice('\uEEE5', 856, 40).intern();
        pooledText12 = decodeSlice('\uE1CA', 896, 44).intern();
        // Six slices in a row, 940 up to 1216, are decoded and interned without being kept in a
        // field.
        decodeSlice('\0', 940, 43).intern();
        decodeSlice('\u3E8E', 983, 43).intern();
        decodeSlice('\u8C89', 1026, 48).intern();
        decodeSlice('\0', 1074, 50).intern();
        decodeSlice('\0', 1124, 45).intern();
        decodeSlice('\0', 1169, 47).intern();
        pooledText13 = decodeSlice('\0', 1216, 46).intern();
        pooledText14 = decodeSlice('\u3296', 1262, 50).intern();
        pooledText15 = decodeSlice('\uD70F', 1312, 47).intern();
        pooledText16 = decodeSlice('\0', 1359, 52).intern();
        pooledText17 = decodeSlice('\0', 1411, 44).intern();
        pooledText18 = decodeSlice('\uD91F', 1455, 49).intern();
        pooledText19 = decodeSlice('\u7A86', 1504, 39).intern();
        pooledText20 = decodeSlice('\uF8DB', 1543, 39).intern();
        pooledText21 = decodeSlice('\0', 1582, 46).intern();
        pooledText22 = decodeSlice('\0', 1628, 52).intern();
        pooledText23 = decodeSlice('\0', 1680, 37).intern();
        pooledText24 = decodeSlice('\0', 1717, 48).intern();
        pooledText25 = decodeSlice('\0', 1765, 50).intern();
        pooledText26 = decodeSlice('\0', 1815, 33).intern();
        pooledText27 = decodeSlice('\0', 1848, 35).intern();
        pooledText28 = decodeSlice('\uE4E7', 1883, 38).intern();
        pooledText29 = decodeSlice('\0', 1921, 33).intern();
        pooledText30 = decodeSlice('\0', 1954, 39).intern();
        pooledText31 = decodeSlice('\uD558', 1993, 38).intern();
        pooledText32 = decodeSlice('\0', 2031, 34).intern();
        pooledText33 = decodeSlice('\u7BF2', 2065, 37).intern();
        pooledText34 = decodeSlice('\0', 2102, 33).intern();
        pooledText35 = decodeSlice('\u60D6', 2135, 36).intern();
        pooledText36 = decodeSlice('\0', 2171, 37).intern();
        pooledText37 = decodeSlice('\u6D24', 2208, 44).intern();
        pooledText38 = decodeSlice('\0', 2252, 35).intern();
        pooledText39 = decodeSlice('\0', 2287, 40).intern();
        pooledText40 = decodeSlice('\u5D99', 2327, 34).intern();
        pooledText41 = decodeSlice('\u5A3E', 2361, 38).intern();
        pooledText42 = decodeSlice('\u9248', 2399, 43).intern();
        pooledText43 = decodeSlice('\0', 2442, 36).intern();
        decodeSlice('\uAC28', 2478, 34).intern();
        pooledText44 = decodeSlice('\0', 2512, 35).intern();
        pooledText45 = decodeSlice('\0', 2547, 37).intern();
        pooledText46 = decodeSlice('\0', 2584, 41).intern();
        pooledText47 = decodeSlice('\u6E12', 2625, 38).intern();
        pooledText48 = decodeSlice('\u4E20', 2663, 34).intern();
        pooledText49 = decodeSlice('\0', 2697, 31).intern();
        pooledText50 = decodeSlice('\u29E5', 2728, 36).intern();
        pooledText51 = decodeSlice('\u1E92', 2764, 40).intern();
        pooledText52 = decodeSlice('\0', 2804, 39).intern();
        pooledText53 = decodeSlice('\0', 2843, 43).intern();
        pooledText54 = decodeSlice('\0', 2886, 44).intern();
        // Slice lengths drop sharply from here on, for example 7 at 2930, so short and long texts
        // share one table.
        pooledText55 = decodeSlice('\0', 2930, 7).intern();
        pooledText56 = decodeSlice('\uC698', 2937, 48).intern();
        pooledText57 = decodeSlice('\0', 2985, 24).intern();
        pooledText58 = decodeSlice('\0', 3009, 50).intern();
        pooledText59 = decodeSlice('\0', 3059, 50).intern();
        pooledText60 = decodeSlice('\u4354', 3109, 29).intern();
        pooledText61 = decodeSlice('\0', 3138, 39).intern();
        pooledText62 = decodeSlice('\0', 3177, 41).intern();
        pooledText63 = decodeSlice('\u2194', 3218, 10).intern();
        pooledText64 = decodeSlice('\u9D41', 3228, 6).intern();
        pooledText65 = decodeSlice('\0', 3234, 3).intern();
        pooledText66 = decodeSlice('\0', 3237, 5).intern();
        // Assigned between two decodes, but it does not affect the offsets, which continue from
        // 3242.
        sizeLimit = 5000;
        pooledText67 = decodeSlice('\0', 3242, 10).intern();
        pooledText68 = decodeSlice('\u60C8', 3252, 6).intern();
        pooledText69 = decodeSlice('\0', 3258, 8).intern();
        pooledText70 = decodeSlice('\u0E41', 3266, 8).intern();
        pooledText71 = decodeSlice('\u2283', 3274, 13).intern();
        pooledText72 = decodeSlice('\0', 3287, 11).intern();
        pooledText73 = decodeSlice('\uBDCB', 3298, 7).intern();
        pooledText74 = decodeSlice('\0', 3305, 6).intern();
        pooledText75 = decodeSlice('\u83AB', 3311, 4).intern();
        pooledText76 = decodeSlice('\0', 3315, 9).intern();
        pooledText77 = decodeSlice('\u8A67', 3324, 43).intern();
        pooledText78 = decodeSlice('\0', 3367, 40).intern();
        pooledText79 = decodeSlice('\0', 3407, 6).intern();
        pooledText80 = decodeSlice('\0', 3413, 3).intern();
        pooledText81 = decodeSlice('\uBA44', 3416, 8).intern();
        pooledText82 = decodeSlice('\u3197', 3424, 11).intern();
        pooledText83 = decodeSlice('\u877A', 3435, 3).intern();
        pooledText84 = decodeSlice('\0', 3438, 4).intern();
        pooledText85 = decodeSlice('\u51AD', 3442, 34).intern();
        pooledText86 = decodeSlice('\u1B99', 3476, 37).intern();
        pooledText87 = decodeSlice('\0', 3513, 30).intern();
        pooledText88 = decodeSlice('\uF126', 3543, 8).intern();
        pooledText89 = decodeSlice('\u730F', 3551, 9).intern();
        pooledText90 = decodeSlice('\0', 3560, 6).intern();
        pooledText91 = decodeSlice('\u87B6', 3566, 19).intern();
        pooledText92 = decodeSlice('\u8E93', 3585, 17).intern();
        pooledText93 = decodeSlice('\u2176', 3602, 3).intern();
        pooledText94 = decodeSlice('\0', 3605, 4).intern();
        pooledText95 = decodeSlice('\u1B83', 3609, 10).intern();
        pooledText96 = decodeSlice('\uF005', 3619, 3).intern();
        pooledText97 = decodeSlice('\0', 3622, 5).intern();
        // Kept in no field; the slice 3627 to 3630 is still consumed, so pooledText98 starts at
        // 3630.
        decodeSlice('\u45AB', 3627, 3).intern();
        pooledText98 = decodeSlice('\0', 3630, 11).intern();
        pooledText99 = decodeSlice('\0', 3641, 9).intern();
        pooledText100 = decodeSlice('\u2CC6', 3650, 38).intern();
        // The last slice ends at 3688 + 61 = 3749, the highest index this class reads.
        pooledText101 = decodeSlice('\u500C', 3688, 61).intern();

    }

    /**
     * Decodes a fresh string on each call instead of caching it; intern still returns the shared
     * instance for equal text, so results compare equal with ==.
     */
    public static String lookupMessage(int messageID) {
        String decodedMessage;
        switch (messageID) {

            case 0:
                decodedMessage = decodeSlice('\0', 0, 13).intern();
                break;
            case 1:
                // With the initial values, counterLow becomes (1 + 61) % 128 = 62, and decodeSlice
                // then sets counterHigh to (62 + 107) % 128 = 41.
                counterLow = (counterHigh + 61) % 128;
                decodedMessage = decodeSlice('\u8B21', 13, 14).intern();
                break;
            case 2:
                counterLow = (counterHigh + 71) % 128;
                decodedMessage = decodeSlice('\uC409', 27, 14).intern();
                break;
            case 3:
                decodedMessage = decodeSlice('\uDBCC', 41, 11).intern();
                break;
            case 4:
                decodedMessage = decodeSlice('\uE138', 52, 7).intern();
                break;
            case 5:
                decodedMessage = decodeSlice('\u91BB', 59, 6).intern();
                break;
            case 6:
                counterLow = (counterHigh + 9) % 128;
                decodedMessage = decodeSlice('\u253B', 65, 10).intern();
                break;
            case 7:
                // In some cases counterHigh is set here, but decodeSlice overwrites it from
                // counterLow before the method returns, whenever length is at least 1.
                counterHigh = (counterLow + 33) % 128;
                decodedMessage = decodeSlice('\u3155', 75, 11).intern();
                break;
            case 8:
                counterHigh = (counterLow + 81) % 128;
                decodedMessage = decodeSlice('\u6A56', 86, 11).intern();
                break;
            case 9:
                decodedMessage = decodeSlice('\0', 97, 14).intern();
                break;
            case 10:
                counterLow = (counterHigh + 99) % 128;
                decodedMessage = decodeSlice('\0', 111, 13).intern();
                break;
            case 11:
                decodedMessage = decodeSlice('\u3ED2', 124, 12).intern();
                break;
            case 12:
                counterLow = (counterHigh + 55) % 128;
                decodedMessage = decodeSlice('\uF839', 136, 14).intern();
                break;
            case 13:
                counterLow = (counterHigh + 125) % 128;
                decodedMessage = decodeSlice('\uD638', 150, 18).intern();
                break;
            case 14:
                decodedMessage = decodeSlice('\uC9DB', 168, 4).intern();
                break;
            case 15:
                counterHigh = (counterLow + 37) % 128;
                decodedMessage = decodeSlice('\u59BB', 172, 17).intern();
                break;
            case 16:
                decodedMessage = decodeSlice('\u57C4', 189, 23).intern();
                break;
            // Catches every ID outside 0..16, negatives included; its range 212 to 216 follows
            // case 16's 189 + 23 = 212.
            default:
                decodedMessage = decodeSlice('\0', 212, 4).intern();
                break;
        }
        return decodedMessage;
    }

    /**
     * Each branch assigns a decoded String and the default adds a number to one, so the result is
     * never null.
     */
    @NonNull
    public static String formatLevel(int level) {
        String logLevel;
        // Only the levels 5, 10, 15, 20, 40, 60 and 80 have their own text; any other value, zero
        // or negative included, takes the default.
        switch (level) {
            case 5:
                logLevel = decodeSlice('\0', 216, 28).intern();
                break;
            case 10:
                logLevel = decodeSlice('\0', 244, 23).intern();
                break;
            case 15:
                logLevel = decodeSlice('\u194C', 267, 28).intern();
                break;
            case 20:
                logLevel = decodeSlice('\u53BD', 295, 21).intern();
                break;
            case 40:
                logLevel = decodeSlice('\0', 316, 22).intern();
                break;
            case 60:
                logLevel = decodeSlice('\0', 338, 20).intern();
                break;
            case 80:
                logLevel = decodeSlice('\u0D53', 358, 20).intern();
                break;
            default:
                // The default appends the level in decimal to a fixed prefix, so level 7 yields
                // that prefix followed by "7" and level -3 yields it followed by "-3".
                logLevel = decodeSlice('\uA47E', 378, 17).intern() + level;
                break;
        }
        return logLevel;
    }

    // Each character is XORed with its index times the key and with the seed character.
    private static String decodeSlice(char xorStart, int offset, int length) {
        // A length of 0 gives an empty String without touching either table; otherwise offset +
        // length must not exceed cipherText.length, or the read throws
        // ArrayIndexOutOfBoundsException.
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            // counterLow does not change inside the loop, so each pass stores the same value; from
            // counterLow 0 that is 107.
            counterHigh = (counterLow + 107) % 128;
            // The char operands widen to long to match i * xorKey, and the char cast keeps the low
            // 16 bits; at i = 0 the key term is zero, so the first character depends only on the
            // table entry and the seed.
            result[i] = (char) (cipherText[offset + i] ^ (i * xorKey) ^ xorStart);
        }
        // String(char[]) copies the array, so result can be dropped once this returns.
        return new String(result);
    }

    /**
     * The only code that writes cipherText and xorKey; the static block calls it before any
     * decode, so decodeSlice always sees both fields set.
     */
    private static void initTables() {
        char[] _cipherText = {};
        cipherText = _cipherText;

        // Used as given by decodeSlice; any change alters every decoded character except the first
        // of each slice.
        long _xorKey = 3857137685132379961L;
        xorKey = _xorKey;
    }

}
