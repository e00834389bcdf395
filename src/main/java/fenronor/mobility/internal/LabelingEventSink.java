/*
 * Activity controller whose stop halts the owning controller's recorder capture; start does
 * nothing.
 */
package fenronor.mobility.internal;

public final class LabelingEventSink implements ActivityController {
    private LabelingController owner;

    LabelingEventSink(LabelingController controller) {
        this.owner = controller;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        owner.recorder.stopCapture();
    }
}
