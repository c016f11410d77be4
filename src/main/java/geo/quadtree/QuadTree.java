/*
 * Spatial index over items that report a point. A node is either a leaf holding an item list or an
 * inner node with four child quadrants. add routes a point lying within the root bounds down to a
 * leaf, which splits once it holds more than 50 items unless it is already 40 levels deep. query
 * collects items by visiting only nodes whose bounds intersect the search area. Item lists and
 * children are created lazily.
 */
package geo.quadtree;

import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuadTree<T extends QuadTree.QuadTreeItem> {

    public interface QuadTreeItem {
        Point getPoint();
    }

    private final Bounds bounds;
    private final int depth;
    private List<T> items;
    /**
     * Null while the node is a leaf; once subdivide sets it, items is null and the node's items
     * live in its descendants.
     */
    private List<QuadTree<T>> children = null;

    public QuadTree(double minX, double maxX, double minY, double maxY) {
        this(new Bounds(minX, maxX, minY, maxY));
    }

    public QuadTree(Bounds bounds) {
        this(bounds, 0);
    }

    private QuadTree(double minX, double maxX, double minY, double maxY, int depth) {
        this(new Bounds(minX, maxX, minY, maxY), depth);
    }

    private QuadTree(Bounds bounds, int depth) {
        this.bounds = bounds;
        this.depth = depth;
    }

    private void insertPoint(double x, double y, T item) {
        if (children != null) {
            // Child order matches subdivide: 0 low x/low y, 1 high x/low y, 2 low x/high y, 3 high
            // x/high y; a coordinate equal to the midpoint goes to the higher half.
            if (y < bounds.midY)
                if (x < bounds.midX)
                    children.get(0).insertPoint(x, y, item);
                else
                    children.get(1).insertPoint(x, y, item);
            else
            if (x < bounds.midX)
                children.get(2).insertPoint(x, y, item);
            else
                children.get(3).insertPoint(x, y, item);
        } else {
            if (items == null) items = new ArrayList<>();
            items.add(item);
            // Example: adding the 51st item to a depth-0 leaf splits it into four depth-1 leaves;
            // a leaf at depth 40 keeps growing instead, which bounds recursion when many points
            // coincide.
            if (items.size() > 50 && depth < 40) subdivide();
        }
    }

    private void collect(Bounds queryBounds, Collection<T> results) {

        // if region doesn't intersect with the query bounds, stop recursing
        if (!bounds.intersects(queryBounds))
            return;

        if (children != null) {

            for (QuadTree<T> qt : children) {
                qt.collect(queryBounds, results);
            }

        } else if (items != null) {

            // When the leaf's whole area lies inside the query, all its items are added without
            // testing each point.
            if (queryBounds.contains(bounds)) {

                results.addAll(items);

            } else {

                for (T item : items) {
                    if (queryBounds.contains(item.getPoint())) {
                        results.add(item);
                    }
                }
            }
        }
    }

    private void subdivide() {
        // Children are set and items cleared before re-inserting, so insertPoint sends the old
        // items into the new quadrants rather than back into this list.
        children = new ArrayList<>(4);
        children.add(new QuadTree<>(bounds.minX, bounds.midX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<>(bounds.midX, bounds.maxX, bounds.minY, bounds.midY, depth + 1));
        children.add(new QuadTree<>(bounds.minX, bounds.midX, bounds.midY, bounds.maxY, depth + 1));
        children.add(new QuadTree<>(bounds.midX, bounds.maxX, bounds.midY, bounds.maxY, depth + 1));

        List<T> oldItems = items;
        items = null;

        for (T item : oldItems) {
            insertPoint(item.getPoint().x, item.getPoint().y, item);
        }
    }

    public void add(T item) {
        Point pt = item.getPoint();
        // Points outside the root bounds are dropped with no error or return value.
        if (bounds.contains(pt.x, pt.y))
            insertPoint(pt.x, pt.y, item);
    }

    public void clear() {
        // Dropping children discards every item stored below this node; at a leaf the list is
        // emptied but kept for reuse.
        children = null;

        if (items != null) {
            items.clear();
        }
    }

    public Collection<T> query(Bounds searchBounds) {
        List<T> results = new ArrayList<>();
        collect(searchBounds, results);
        return results;
    }
}
