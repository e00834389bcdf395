package fenronor.pd.service;

import fenronor.mobility.internal.CountSource;

public final class StatsCountSource implements CountSource
{
    private MobilityService owner;

    StatsCountSource( final MobilityService service )
    {
        this.owner = service;
    }

    @Override
    public int getFirst()
    {
        return MobilityService.stats.firstCount;
    }

    @Override
    public int getSecond()
    {
        return MobilityService.stats.secondCount;
    }

    @Override
    public int getThird()
    {
        return MobilityService.stats.thirdCount;
    }

    @Override
    public int getFourth()
    {
        return MobilityService.stats.fourthCount;
    }

    public StatsCountSource()
    {
    }
}
