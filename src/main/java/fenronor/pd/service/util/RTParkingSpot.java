package fenronor.pd.service.util;

import android.os.Parcel;
import android.os.Parcelable;

/** A parking spot with its live occupancy, as the parking server reports it and the app receives it. */
public class RTParkingSpot implements Parcelable {

    private final double lat;
    private final double lng;
    private final int capacity;
    private final int occupancy;
    private final boolean below;
    private final boolean near;
    private final boolean within;
    private final boolean low;
    private final int cod;
    private final long timestamp;

    public static final Parcelable.Creator<RTParkingSpot> CREATOR = new Parcelable.Creator<RTParkingSpot>() {
        public RTParkingSpot createFromParcel(Parcel in) {
            return new RTParkingSpot(in.readDouble(), in.readDouble(), in.readInt(), in.readInt(),
                    in.readInt() != 0, in.readInt() != 0, in.readInt() != 0, in.readInt() != 0,
                    in.readInt(), in.readLong());
        }

        public RTParkingSpot[] newArray(int size) {
            return new RTParkingSpot[size];
        }
    };

    public RTParkingSpot(double lat, double lng, int capacity, int occupancy, boolean below, boolean near,
                         boolean within, boolean low, int cod, long timestamp) {
        this.lat = lat;
        this.lng = lng;
        this.capacity = capacity;
        this.occupancy = occupancy;
        this.below = below;
        this.near = near;
        this.within = within;
        this.low = low;
        this.cod = cod;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Write order matches CREATOR's read order: the constructor's parameters in turn. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(capacity);
        dest.writeInt(occupancy);
        dest.writeInt(below ? 1 : 0);
        dest.writeInt(near ? 1 : 0);
        dest.writeInt(within ? 1 : 0);
        dest.writeInt(low ? 1 : 0);
        dest.writeInt(cod);
        dest.writeLong(timestamp);
    }
}
