package fenronor.mobility.internal;

public interface FormatLogger
{
    void log(String format, Object... vars);
}
