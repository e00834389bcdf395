package fenronor.pd.service;

import fenronor.mobility.internal.LogManager;
import fenronor.mobility.internal.ServiceSettings;
import fenronor.pd.service.api.common.Point;

/** The service's settings as seen by the state handlers, with its logger and its last known places. */
public interface LocationSource extends ServiceSettings {

    LogManager getLogger();

    Point getLastMainLocation();

    Point getLastLocation();

    boolean isCarConnected();

    boolean isInVehicle();

    float getDrivingWeight();

    float getSpeedEstimate();
}
