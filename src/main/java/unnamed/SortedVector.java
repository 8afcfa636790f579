package unnamed;

import java.util.Vector;

public final class SortedVector extends Vector {

    /**
     * Inserts before the first element whose key is not below the new one, so the keys stay in
     * ascending order. Otherwise it appends.
     */
    public final void insertSorted(SortItem element) {
        for (int i = 0; i < size(); i++) {
            int diff = (int) ((float) element.getSortKey()
                    - (float) ((SortItem) elementAt(i)).getSortKey());
            if (diff <= 0) {
                insertElementAt(element, i);
                return;
            }
        }
        addElement(element);
    }

}
