package fenronor.mobility.internal;

import fenronor.pd.service.ServiceLoggingSettings;

import java.util.Locale;

public final class ServiceLogger implements FormatLogger
{

    @Override
    public final void log(String format, Object... vars)
    {
        String text = String.format(Locale.ENGLISH, format, vars);
        LogManager.getInstance().log(ServiceLoggingSettings.LogType.e, text);
    }
}
