package unnamed;

/**
 * Something drawn in the order of its key: the bottom edge on the map, so lower things cover
 * higher ones.
 */
public interface SortItem {
    int getSortKey();
}
