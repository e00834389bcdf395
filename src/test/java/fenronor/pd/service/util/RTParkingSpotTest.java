package fenronor.pd.service.util;

import static org.junit.Assert.assertArrayEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The parking spots as ParkingSpotFetcher hands them on, parcelled into its broadcast. The reply's
 * parsing itself stops at hidden text: onPostExecute splits the reply on a hidden separator first.
 */
@RunWith(RobolectricTestRunner.class)
public class RTParkingSpotTest {

    static byte[] parcelled(RTParkingSpot spot) {
        Parcel parcel = Parcel.obtain();
        spot.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /** Every field comes back in its own place: the creator reads in the order the spot writes. */
    @Test
    public void aSpotReadFromItsParcelWritesTheSameParcel() {
        RTParkingSpot spot = new RTParkingSpot(48.115, 17.1, 40, 12, true, false, true, false, 3, 1700000000L);
        Parcel parcel = Parcel.obtain();
        spot.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RTParkingSpot read = RTParkingSpot.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertArrayEquals(parcelled(spot), parcelled(read));
    }
}
