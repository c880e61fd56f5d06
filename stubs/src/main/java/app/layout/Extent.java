// Stand-in for the graph layout library's measure of a table group along one axis: the leaf rows or columns in
// order, the extra insets of each and the insets across the axis.
package app.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Extent {
    final List leaves = new ArrayList();
    final Map offsets = new HashMap();
    double crossLeading;
    double crossTrailing;
    double leadingOffset;
    double trailingOffset;
}
