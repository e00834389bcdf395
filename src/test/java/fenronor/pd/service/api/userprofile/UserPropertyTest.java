package fenronor.pd.service.api.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPropertyTest {

    private static PropertyType type(String name, float confidence) {
        return new PropertyType(new ArrayList<PropertyProvider>(), "description", name, confidence);
    }

    private static PropertyProvider provider(String name, float confidence) {
        return new PropertyProvider(new ArrayList<PropertyType>(), name, confidence);
    }

    private static UserProperty property() {
        return new UserProperty("gender", 0.6f,
                new ArrayList<>(Arrays.asList(type("male", 0.4f), type("female", 0.5f))),
                new ArrayList<>(Arrays.asList(provider("names", 0.3f), provider("apps", 0.7f))));
    }

    @Test
    public void updatesSwapInOnlyMatchingEntriesWithHigherConfidence() {
        UserProperty property = property();
        PropertyType higherMale = type("MALE", 0.45f);
        property.updateTypes(new ArrayList<>(Arrays.asList(higherMale, type("female", 0.5f), type("other", 0.9f))));
        property.updateTypes(null);
        assertEquals(2, property.getPropertyTypes().size());
        assertEquals("female", property.getPropertyTypes().get(0).getName());
        assertSame(higherMale, property.getPropertyTypes().get(1));

        PropertyProvider higherNames = provider("Names", 0.8f);
        property.updateProviders(new ArrayList<>(Arrays.asList(provider("apps", 0.6f), higherNames, provider("web", 1f))));
        property.updateProviders(null);
        assertEquals(2, property.getPropertyProviders().size());
        assertEquals(0.7f, property.getPropertyProviders().get(0).getConfidence(), 0f);
        assertSame(higherNames, property.getPropertyProviders().get(1));
    }

    @Test
    public void deepCopyIsIndependentOfTheOriginal() {
        UserProperty original = property();
        UserProperty copy = original.deepCopy();
        original.getPropertyTypes().get(0).setConfidence(0.99f);
        original.getPropertyProviders().clear();

        assertEquals("gender", copy.getName());
        assertEquals(0.6f, copy.getConfidence(), 0f);
        assertNotSame(original.getPropertyTypes(), copy.getPropertyTypes());
        assertEquals(0.4f, copy.getPropertyTypes().get(0).getConfidence(), 0f);
        assertEquals(2, copy.getPropertyProviders().size());
        assertEquals("apps", copy.getPropertyProviders().get(1).getName());
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        Parcel parcel = Parcel.obtain();
        property().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserProperty read = UserProperty.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("gender", read.getName());
        assertEquals(0.6f, read.getConfidence(), 0f);
        assertEquals("female", read.getPropertyTypes().get(1).getName());
        assertEquals(0.5f, read.getPropertyTypes().get(1).getConfidence(), 0f);
        assertEquals("apps", read.getPropertyProviders().get(1).getName());
        assertEquals(0.7f, read.getPropertyProviders().get(1).getConfidence(), 0f);
    }
}
