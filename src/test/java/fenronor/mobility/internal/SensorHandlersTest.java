package fenronor.mobility.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fenronor.pd.service.sensors.SensorType;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The handlers keep the latest reading in the SensorDataRegistry and pass each event on. */
@RunWith(RobolectricTestRunner.class)
public class SensorHandlersTest {

    @Test
    public void locationHandlersKeepTheLatestFixAndForwardIt() {
        SensorDataRegistry registry = new SensorDataRegistry();
        List<ListenerGroup<LocationListener>> handlers = Arrays.<ListenerGroup<LocationListener>>asList(
                new GpsLocationHandler(registry), new NetworkLocationHandler(registry), new PassiveLocationHandler(registry));
        for (ListenerGroup<LocationListener> handler : handlers) {
            final List<Object> received = new ArrayList<>();
            handler.register(received::add);
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            handler.getListener().onLocationChanged(fix);

            LocationData data = (LocationData) registry.dataByType.get(SensorType.LOCATION);
            assertSame(fix, data.location);
            assertTrue(data.timestamp > 0);
            assertEquals(Arrays.<Object>asList(fix), received);
        }
    }

    @Test
    public void pressureHandlerRecordsOnlyPlausiblePressureButForwardsAll() {
        SensorDataRegistry registry = new SensorDataRegistry();
        PressureSensorHandler handler = new PressureSensorHandler(registry);
        final List<Float> forwarded = new ArrayList<>();
        handler.register(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                forwarded.add(event.values[0]);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        });
        AccelerometerSample data = (AccelerometerSample) registry.dataByType.get(SensorType.PRESSURE);

        handler.getListener().onSensorChanged(pressure(900f));
        assertEquals(900f, data.valueY, 0f);
        assertEquals(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 900f), data.valueX, 1e-3f);
        assertTrue(data.valueX > 900f); // roughly a kilometre above sea level

        handler.getListener().onSensorChanged(pressure(1500f));
        handler.getListener().onSensorChanged(pressure(300f));
        assertEquals(900f, data.valueY, 0f);
        assertEquals(Arrays.asList(900f, 1500f, 300f), forwarded);
    }

    private static SensorEvent pressure(float hPa) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
                .setValues(new float[] {hPa}).build();
    }
}
