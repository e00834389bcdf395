package fenronor.mobility.internal;

public interface ResultListener
{
    void onResult(String result);
}
