package app.sweep;

import app.geom.Point;
import app.graph.DataProvider;
import app.graph.Edge;
import app.graph.Graph;
import app.layout.Border;
import app.layout.LayoutGraph;
import app.layout.Plateau;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Helpers to read and adjust the plateaus stored for the ends of an edge.
 */
final class SweepBorders {

	private SweepBorders() {
	}

	/**
	 * Returns the collection stored in source for key at one end.
	 * 
	 * @param first
	 *            true to read the first end, false for the last one
	 */
	public static Collection lookupCollection(Graph source, Edge key,
			boolean first) {
		// Null when no provider is registered for that end.
		DataProvider keyToBorders = source.getDataProvider(first ? Plateau.FIRST_KEY
				: Plateau.LAST_KEY);
		return (keyToBorders != null) ? (Collection) keyToBorders.get(key)
				: null;
	}

	/**
	 * Returns a copy of the collection stored in source for key at one end.
	 * 
	 * @param first
	 *            true to read the first end, false for the last one
	 */
	public static Collection lookupCopy(Graph source, Edge key,
			boolean first) {

		DataProvider keyToBorders = source.getDataProvider(first ? Plateau.FIRST_KEY
				: Plateau.LAST_KEY);
		if (keyToBorders != null) {
			Collection coll = (Collection) keyToBorders.get(key);
			if (coll != null) {
				// Changing the copy leaves the stored collection unchanged.
				return new ArrayList(coll);
			}
		}
		return null;
	}

	/**
	 * Separates the overlapping directions of both plateaus of a self loop and
	 * writes them back into set and parent.
	 */
	public static void resolveBorders(LayoutGraph source, Edge key, Collection set, Collection parent) {
		// Only self loops are adjusted; set and parent of other edges stay as they are.
		if (!key.isSelfLoop()) {
			return;
		}
		// current plateau, or one with mask 255 when none is set
		if (set == null) {
			set = new ArrayList(1);
		}
		Plateau thisPlateau;
		if (set.isEmpty()) {
			// Mask 255 has all four direction bits 1, 2, 4 and 8 set, so it overlaps every plateau
			// that has any direction.
			thisPlateau = Plateau.create(255);
		} else {
			// Only the first plateau of a collection is looked at.
			thisPlateau = (Plateau) set.iterator().next();
		}
		// same for parent --> in parent
		if (parent == null) {
			parent = new ArrayList(1);
		}
		Plateau parentPlateau;
		if (parent.isEmpty()) {
			parentPlateau = Plateau.create(255);
		} else {
			parentPlateau = (Plateau) parent.iterator().next();
		}

		// if the directions overlap -> resolve conflict
		if (overlaps(thisPlateau, parentPlateau)) {
			boolean[] myMask = fromMask(thisPlateau.getMask());
			boolean[] parentMask = fromMask(parentPlateau.getMask());

			// the plateau with more directions gives up the shared ones
			if (countSet(myMask) > countSet(parentMask)) {
				for (int i = 0; i < parentMask.length; i++) {
					if (myMask[i]) {
						if (parentMask[i]) {
							myMask[i] = false;
						}
					}
				}
				if (countSet(myMask) == 0) {
					// none left: take over the neighbouring direction
					for (int i = 0; i < parentMask.length; i++) {
						if (parentMask[i]) {
							// Previous index, wrapping around; adding the length keeps the operand
							// non-negative, e.g. i = 0 gives (4 + 0 - 1) % 4 = 3.
							int e =	(parentMask.length + i - 1) % parentMask.length;
							myMask[e] = true;
							parentMask[e] = false;
							break;
						}
					}
				}
			} else {
				for (int i = 0; i < myMask.length; i++) {
					if (myMask[i]) {
						if (parentMask[i]) {
							parentMask[i] = false;
						}
					}
				}
				if (countSet(parentMask) == 0) {
					// none left: take over the neighbouring direction
					for (int i = 0; i < myMask.length; i++) {
						if (myMask[i]) {
							// Next index, wrapping around, e.g. i = 3 gives 0.
							int e =	(i + 1) % myMask.length;
							parentMask[e] = true;
							myMask[e] = false;
							break;
						}
					}
				}
			}
			thisPlateau = withMask(thisPlateau, toMask(myMask));
			// same for parent
			parentPlateau = withMask(parentPlateau, toMask(parentMask));
		}

		// write to node
		set.clear();
		set.add(thisPlateau);
		parent.clear();
		parent.add(parentPlateau);
	}

	/**
	 * Index to bit: 0 -> 1, 1 -> 4, 2 -> 2, 3 -> 8, the inverse of fromMask. Other bits are
	 * dropped, so 255 comes back as 15. Neighbouring indices follow this order, not the bit
	 * values.
	 */
	private static int toMask(boolean[] b) {
		int mask = 0;
		if (b[0]) {
			mask |= 1;
		}
		if (b[1]) {
			mask |= 4;
		}
		if (b[2]) {
			mask |= 2;
		}
		if (b[3]) {
			mask |= 8;
		}

		return mask;
	}

	private static boolean[] fromMask(int mask) {
		boolean[] retval = new boolean[4];
		if ((mask & 1) != 0) {
			retval[0] = true;
		}
		if ((mask & 4) != 0) {
			retval[1] = true;
		}
		if ((mask & 2) != 0) {
			retval[2] = true;
		}
		if ((mask & 8) != 0) {
			retval[3] = true;
		}

		return retval;
	}

	private static int countSet(boolean[] b) {
	   int count = 0;
      for (int i = 0; i < b.length; i++) {
			if (b[i]) {
				count++;
			}
		}
		return count;
	}

	private static boolean overlaps(Plateau p, Plateau q) {
		return (p.hasDirection(1) && q.hasDirection(1))
				|| (p.hasDirection(2) && q.hasDirection(2))
				|| (p.hasDirection(4) && q.hasDirection(4))
				|| (p.hasDirection(8) && q.hasDirection(8));
	}

	private static Plateau withMask(Plateau plateau, int mask) {
		// Fixed plateaus keep their x and y.
		if (plateau.isFixed()) {
			return Plateau.create(plateau.getX(), plateau.getY(), mask, plateau.getWeight());
		} else {
			return Plateau.create(mask, plateau.getWeight());
		}
	}

	/**
	 * Adds the plateau of the border at the chosen end of key to set.
	 */
	public static Collection collectBorders(LayoutGraph source, Edge key, Collection set,
			boolean first) {
		Border border;
		if (first) {
			border = Border.ofFirst(source, key);
			source.getRoute((Object) key).firstPoint();
		} else {
			border = Border.ofLast(source, key);
			source.getRoute((Object) key).lastPoint();
		}
		if (border != null) {
			Plateau toAdd = Plateau.create(border);
			// A fixed border is placed at the route's first or last point.
			if (border.isFixed()) {
				// fixed border: use the end point
				Point position;
				if (first) {
					position = source.getRoute((Object) key).firstPoint();
				} else {
					position = source.getRoute((Object) key).lastPoint();
				}
				toAdd = Plateau.create(position.x, position.y,
						toAdd.getMask());
			}

			// A new list is returned when set is null, so callers must use the return value.
			if (set == null) {
				set = new ArrayList(1);
			}
			set.add(toAdd);
		}
		return set;
	}
}
