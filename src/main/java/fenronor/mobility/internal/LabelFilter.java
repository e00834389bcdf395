/*
 * Predicate that decides whether a given Label is accepted.
 */
package fenronor.mobility.internal;

import fenronor.pd.service.accelerometerlabeling.Label;

public interface LabelFilter {
    boolean accepts(Label label);
}
