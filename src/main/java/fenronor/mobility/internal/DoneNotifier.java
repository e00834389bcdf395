package fenronor.mobility.internal;

public final class DoneNotifier implements Runnable
{
    private LogSinkHub owner;
    
    public DoneNotifier(final LogSinkHub owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.listener.onDone();
    }
}
