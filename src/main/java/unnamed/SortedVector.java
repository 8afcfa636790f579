package unnamed;

import java.util.Vector;

public final class SortedVector extends Vector {

    /**
     * Inserts before the first element where both keys are at most zero. Otherwise it appends.
     */
    public final void insertSorted(SortItem element) {
        for (int i = 0; i < size(); i++) {
            int diff = (int) Math
                    .max((float) ((SortItem) elementAt(i)).getSortKey(), (float) element.getSortKey());
            if (diff <= 0) {
                insertElementAt(element, i);
                return;
            }
        }
        addElement(element);
    }

}
