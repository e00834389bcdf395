package fenronor.mobility.internal;

import fenronor.pd.service.sensors.SensorType;

import java.util.Iterator;

/**
 * Keeps the {@link SensorType#STATE} data up to date and forwards active and inactive
 * changes to the registered listeners.
 */
public final class SensorStateListener extends ListenerGroup
{
    private ActivityController listener = new ActivityController()
    {

        private SensorStateListener outer = SensorStateListener.this;

        @Override
        public final void stop ()
        {
            StateData state = (StateData) outer.owner.dataByType.get(SensorType.STATE);
            state.timestamp = System.currentTimeMillis();
            state.enabled = false;

            for (Iterator iterator = outer.listeners.iterator(); iterator.hasNext(); )
            {
                ActivityController ll = (ActivityController) iterator.next();
                ll.stop();
            }
        }

        @Override
        public final void start ()
        {
            StateData state = (StateData) outer.owner.dataByType.get(SensorType.STATE);
            state.timestamp = System.currentTimeMillis();
            state.enabled = true;

            for (Iterator iterator = outer.listeners.iterator(); iterator.hasNext(); )
            {
                ActivityController ll = (ActivityController) iterator.next();
                ll.start();
            }
        }
    };

    @Override
    public final Object getListener ()
    {
        return listener;
    }

    /**
     * Creates a new state listener given the registry that holds the sensor data.
     * @param owner the registry whose sensor state data is updated.
     */
    public SensorStateListener (SensorDataRegistry owner)
    {
        super(owner);

    }
}
