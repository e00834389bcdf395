package fenronor.mobility.internal;

import javax.inject.Inject;

public final class ConfigLoader {
    private static long key = 218042569000904922L;
    public final ServiceSettings prefs;

    @Inject
    public ConfigLoader(ServiceSettings prefs) {
        this.prefs = prefs;
    }

    public static String base64dex(String obfuscated) {
        char[] counter = BitPermutation.permute(key, obfuscated.toCharArray());
        // The first four characters are the salt for the rest
        for (int i = 4; i < counter.length; i++) {
            counter[i] = (char) (int) (counter[i] ^ counter[i % 4] ^ (i - 4) * key);
        }
        return new String(counter, 4, counter.length - 4);
    }
}
