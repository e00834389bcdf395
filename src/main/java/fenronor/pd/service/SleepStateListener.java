package fenronor.pd.service;

import fenronor.pd.service.userstate.EventSource;
import fenronor.pd.service.usersleepdetection.UserSleepDetection;

/** Hands the sleep detection's confidences to the user-state tracker, and tells it of power and use. */
public final class SleepStateListener implements UserSleepDetection.SleepListener
{
    private MobilityService owner;

    SleepStateListener( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public void onSleepConfidence( final float confidence )
    {
        this.owner.userStateTracker.dispatchEvent( EventSource.ASLEEP, Float.valueOf( confidence ) );
    }

    @Override
    public void onAwakeConfidence( final float confidence )
    {
        this.owner.userStateTracker.dispatchEvent( EventSource.AWAKE, Float.valueOf( confidence ) );
    }

    @Override
    public boolean isCharging()
    {
        return MobilityService.isPowerConnected();
    }

    @Override
    public boolean isActive()
    {
        return MobilityService.isActive();
    }
}
