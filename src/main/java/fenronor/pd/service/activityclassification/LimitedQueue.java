package fenronor.pd.service.activityclassification;

import java.util.LinkedList;

/** A first-in first-out queue of samples waiting for the classifier's window. */
public class LimitedQueue<T> extends LinkedList<T> {

    private static final long serialVersionUID = 1L;
}
