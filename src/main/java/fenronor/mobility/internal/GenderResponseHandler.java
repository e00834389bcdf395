package fenronor.mobility.internal;

import fenronor.pd.service.MobilityService;
import fenronor.pd.service.ServiceLoggingSettings;
import fenronor.pd.service.userprofile.attributes.gender.NameGenderData;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse the json result, create an instance of NameGenderData
 * and store it via the user profile manager
 */
public final class GenderResponseHandler implements ResultListener
{
    private static long cipherKey = 3888377116876526921L;
    private static int stateIndex = 0;
    private static int nextStateIndex = 1;

    public Context context;

    /**
     * used to store the parsed attribute
     */
    private UserProfileManager store;

    public GenderResponseHandler(MobilityService context_, UserProfileManager manager)
    {
        context = context_;
        store = manager;
    }

    private static String decodeString(String key) {
        nextStateIndex = (stateIndex + 65) % 128;
        char[] encoded = key.toCharArray();

        char[] decoded = BitPermutation.permute(cipherKey, encoded);
        for (int i = 4; i < decoded.length; i++) {
            decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * cipherKey);
        }

        return new String(decoded, 4, decoded.length - 4);
    }

    /**
     * parse the json result
     * @param result json result
     */
    @Override
    public final void onResult(String result)
    {
        if (result == null)
        {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
            return;
        }

        if (result.length() == 0)
        {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
            return;
        }

        try
        {
            JSONObject object = new JSONObject(result);

            NameGenderData attr = new NameGenderData();

            attr.firstName = object.get(decodeString("").intern()).toString();

            if (object.opt(decodeString("").intern()) != null)
            {
                stateIndex = (nextStateIndex + 13) % 128;
                attr.genderName = object.get(decodeString("").intern()).toString();
            }

            attr.confidence = Float.valueOf(object.get(decodeString("").intern()).toString());
            attr.sampleCount = Integer.valueOf(object.get(decodeString("").intern()).toString());

            store.updateFromValues(decodeString("").intern(), attr);

            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
        }
        catch (JSONException e)
        {
            LogManager.getInstance().log(ServiceLoggingSettings.LogType.USER_PROFILE, decodeString("").intern(), decodeString("").intern(), decodeString("").intern());
        }
    }
}
