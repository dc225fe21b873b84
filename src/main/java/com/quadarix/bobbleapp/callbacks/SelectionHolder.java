/*
 * Selects path strings and returns the selection as an insertion-ordered LinkedHashSet.
 */
package com.quadarix.bobbleapp.callbacks;

import java.util.LinkedHashSet;

public interface SelectionHolder {

    void select(String path);

    LinkedHashSet<String> getSelected();

    boolean hasSelection();

}
