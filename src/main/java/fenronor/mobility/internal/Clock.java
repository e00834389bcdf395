package fenronor.mobility.internal;

public interface Clock
{
    long now();
}
