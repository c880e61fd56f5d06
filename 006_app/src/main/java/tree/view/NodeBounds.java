/*
 * Computes sizes, bounds and insets for node realizers and treats GroupRealizer specially. A group
 * that is closed, or has no children in its View, is sized from a minimum-size hint, from its
 * label size when autoSize is on, or as 1x1. An open group with children takes the union of its
 * children's realizers, grown by insets. Insets come from the first label's position and size mode
 * plus the realizer's base insets. The realizer's BoundsAdapter supplies cached bounds and node
 * insets, and its SizeConstraints supplies minimum sizes.
 */
package tree.view;

import app.geom.Insets;
import app.graph.Node;
import app.graph.NodeCursor;
import b.geom.Size2D;
import app.table.BoundsProvider;
import app.table.Graph2D;
import app.table.Hashing;
import app.table.InsetsProvider;
import app.table.NodeLabel;
import app.table.NodeRealizer;
import app.table.SizeConstraints;
import app.table.hD;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class NodeBounds implements NodeSizeHandler, BoundsProvider, InsetsProvider {

	/**
	 * When true, preferred and minimum sizes follow label content rather than fixed defaults.
	 */
	private boolean autoSize;
	/**
	 * Static and shared by all instances; lazily set to hD.class in computePreferredSize and
	 * clearBounds.
	 */
	static Class cachedClass;
	private static final long key = Hashing.hash(-8927445418864046134L,
			-7721576151028361022L, null).hash(238923721390564L);

	public NodeBounds() {
		this(false);
	}

	public NodeBounds(boolean forceAutoSize) {
		autoSize = forceAutoSize;
	}

	public boolean getAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean b) {
		autoSize = b;
	}

	/**
	 * Tells whether the realizer's node has no children in its view.
	 */
	private boolean isUnplaced(NodeRealizer realizer) {
		// Also true when the realizer has no node, because getTree then returns null.
		View graph = getTree(realizer);
		return (graph == null || !graph.getChildren(realizer.getNode())
				.ok());
	}

	/**
	 * Acts only on GroupRealizer. The dirty flag is cleared first, so repeated calls do nothing
	 * until something sets it again.
	 */
	public void ensureMinSize(NodeRealizer nr) {
		if (nr instanceof GroupRealizer) {
			GroupRealizer realizer = (GroupRealizer) nr;
			if (!realizer.isSizeDirty()) {
				return;
			}
			realizer.setSizeDirty(false);
			if (realizer.isClosed() || isUnplaced(realizer)) {
				// Minimum size is chosen in this order: the SizeConstraints minimum, then the
				// label-based preferred size if autoSize is on, then 1x1.
				Size2D minimum = getSizeHint(nr);
				if (minimum == null) {
					if (getAutoSize()) {
						Dimension2D d = computePreferredSize(realizer);
						minimum = new Size2D(d.getWidth(),
								d.getHeight());
					} else {
						minimum = new Size2D(1.0, 1.0);
					}
				}

				// Only grows the frame and keeps x and y. For example, 0.5x30 with a 1x1 minimum
				// becomes 1x30, while 40x30 stays as it is.
				double w = realizer.getWidth();
				double h = realizer.getHeight();

				boolean mustResize = false;

				if (w < minimum.getWidth()) {
					w = minimum.getWidth();

					mustResize = true;
				}
				if (h < minimum.getHeight()) {
					h = minimum.getHeight();

					mustResize = true;
				}

				if (mustResize) {
					realizer.setFrame(realizer.getX(),
							realizer.getY(), w, h);
					return;
				} else {
					return;
				}
			}

			// An open group with children gets its whole frame replaced by computeBounds.
			Rectangle2D r = computeBounds(nr);
			nr.setFrame(r.getX(), r.getY(), r.getWidth(),
					r.getHeight());
		}
	}

	/**
	 * Calculates the final bounds of specified realizer.
	 */
	protected Rectangle2D computeBounds(NodeRealizer realizer) {
		// the "real" bound
		final double x = realizer.getX();
		final double y = realizer.getY();
		final double w = realizer.getWidth();
		final double h = realizer.getHeight();
		Rectangle2D r = new Rectangle2D.Double(x, y, w, h);

		// A non-group realizer keeps its own frame. For a group, the cached bounds are grown by
		// the border insets. For example, cached (10,20,100,50) with insets top 5, left 3, bottom
		// 5, right 3 gives (7,15,106,60). The rectangle returned by getCachedBounds is reframed in
		// place and returned.
		if (realizer instanceof GroupRealizer) {
			GroupRealizer n = (GroupRealizer) realizer;
			Insets i = n.getBorderInsets();
			Rectangle2D cached = getCachedBounds(n);
			double ox = cached.getX() - i.left;
			double oy = cached.getY() - i.top;
			double ow;
			double oh;
			if (getAutoSize()) {
				Dimension2D pSize = computePreferredSize(n);

				ow = Math.max(cached.getWidth() + i.left
						+ i.right, pSize.getWidth());
				oh = Math.max(cached.getHeight() + i.top
						+ i.bottom, pSize.getHeight());
			} else {
				ow = cached.getWidth() + i.left
						+ i.right;
				oh = cached.getHeight() + i.top
						+ i.bottom;
			}
			cached.setFrame(ox, oy, ow, oh);
			r = cached;
		}

		return r;
	}

	/**
	 * Calculates the preferred size of specified realizer.
	 */
	protected Dimension2D computePreferredSize(NodeRealizer realizer) {
		long mask = NodeBounds.key ^ 0x405d14d6f889L;
		Dimension s = new Dimension();
		// With no labels the result is 0x0. java.awt.Dimension stores ints and rounds doubles up,
		// so a width of 10.2 becomes 11.
		if (realizer.labelCount() > 0) {
			NodeLabel label = realizer.getLabel();
			byte ap = label.getSizeMode();
			double w, h;
			// Modes 4 and 0 read the current content size. Any other mode is measured by switching
			// to mode 0 and calling calculateSize, then restoring the mode, content size, rotation
			// and wrapping.
			if (ap == 4) {
				w = label.getContentWidth();
				h = label.getContentHeight();
			} else if (ap != 0) {
				// measure with size mode 0, then restore the label's state
				boolean wr = label.isWordWrapping();
				boolean rotating = label.isRotating();
				double tx = label.getContentWidth();
				double ty = label.getContentHeight();
				label.setSizeMode((byte) 0);
				label.calculateSize();
				w = label.getContentWidth();
				h = label.getContentHeight();
				label.setSizeMode(ap);
				label.setContentSize(tx, ty);
				label.setRotating(rotating);
				label.setWordWrapping(wr);
			} else {
				w = label.getContentWidth();
				h = label.getContentHeight();
			}

			// A secondary label from the configuration's hD provider is placed beside the main
			// one. For example, 40x12 plus 20x16 gives 60x16.
			double extraW = 0;
			double extraH = 0;
			if (realizer instanceof GroupRealizer) {
				GroupRealizer cnr = (GroupRealizer) realizer;
				String id = cnr.getConfigurationId();
				// Looked up once and cached.
				Class clazz = (cachedClass == null ? (cachedClass = hD.class)
						: cachedClass);
				hD wrapper = (hD) NodeRealizer.getFactory().getByType(id, clazz);
				if (wrapper instanceof SecondaryLabelProvider) {
					NodeLabel label2 = ((SecondaryLabelProvider) wrapper).getSecondaryLabel(realizer);
					if (label2 != null) {
						extraW = label2.getWidth();
						extraH = label2.getHeight();
					}
				}
			}
			s.setSize(w + extraW, Math.max(h, extraH));
		}
		return s;
	}

	/**
	 * Outer bounds grown by the BoundsAdapter insets; returns null only if getOuterBounds does.
	 */
	public Rectangle2D getNodeBounds(NodeRealizer nr) {
		Rectangle2D r = getOuterBounds(nr);
		Insets i = getNodeInsets(nr);

		// grow by the node insets
		if (r != null) {
			r.setFrame(r.getX() - i.left, r.getY()
					- i.top, r.getWidth() + i.left + i.right,
					r.getHeight() + i.top + i.bottom);
		}

		return r;
	}

	public Rectangle2D getOuterBounds(NodeRealizer nr) {
		// A closed or childless group returns a rectangle at its position whose size is just the
		// inset sums. A group with children in its View returns the union of the children. Any
		// other group returns its frame shrunk by the insets.
		if (nr instanceof GroupRealizer) {
			GroupRealizer cnr = (GroupRealizer) nr;
			Insets i = getNodeInsets(cnr);
			if (cnr.isClosed() || isUnplaced(cnr)) {
				return new Rectangle2D.Double(nr.getX(),
						nr.getY(), i.left + i.right, i.top
								+ i.bottom);
			}

			// Starts with a negative size, so it holds no area before the first union.
			Rectangle2D r = new Rectangle2D.Double(-1, -1, -1, -1);

			View graph = getTree(nr);

			if (graph != null) {
				Node nk = cnr.getNode();
				Graph2D hg = (Graph2D) nk.getGraph();
				// The node's graph is cast to Graph2D for realizer lookup; if the node is not a
				// group node in the View, the code falls through to the inset-shrunk frame.
				if (graph.isGroupNode(nk)
						&& graph.getChildren(nk).size() > 0) {
					NodeCursor it = graph.getChildren(nk);
					for (; it.ok(); it.next()) {
						accumulateBounds(hg, it.node(), r);
					}

					return r;
				}

			}

			Insets i_ = getNodeInsets(cnr);
			return new Rectangle2D.Double(nr.getX()
					+ i_.left, nr.getY() + i_.top, nr.getWidth()
					- i_.left - i_.right, nr.getHeight()
					- i_.top - i_.bottom);
		} else {
			return new Rectangle2D.Double(nr.getX(),
					nr.getY(), nr.getWidth(), nr.getHeight());
		}
	}

	/**
	 * Grows world in place by the child's realizer; an override can change what each child
	 * contributes.
	 */
	protected void accumulateBounds(Graph2D graph, Node data,
			Rectangle2D world) {
		NodeRealizer nr = graph.getNodeRealizer(data);
		nr.calcUnionRect(world);
	}

	/**
	 * A visible first label adds its height to the bottom or top, or its width to the left or
	 * right, depending on its position. Size modes 2 and 3 suppress the vertical share, and 1 and
	 * 3 the horizontal share. Insets takes top, left, bottom, right.
	 */
	public Insets getInsets(NodeRealizer nr) {
		if (nr instanceof GroupRealizer) {
			GroupRealizer cnr = (GroupRealizer) nr;

			double top = 0.0;
			double right = 0.0;
			double bottom = 0.0;
			double left = 0.0;

			if (cnr.labelCount() > 0) {
				NodeLabel label = cnr.getLabel();
				if (label.isVisible()) {

					// For example, position 101 with label height 14, size mode 0 and base insets
					// of 2 on every side gives top 2, left 2, bottom 16, right 2. Positions not
					// listed add no label share.
					switch (label.getPosition()) {
					case 101:
					case 119:
					case 120:
						if (label.getSizeMode() != 2
								&& label.getSizeMode() != 3)
							bottom = label.getHeight();
						break;
					case 102:
					case 117:
					case 118:
						if (label.getSizeMode() != 2
								&& label.getSizeMode() != 3)
							top = label.getHeight();
						break;
					case 115:
						if (label.getSizeMode() != 1
								&& label.getSizeMode() != 3)
							left = label.getWidth();
						break;
					case 116:
						if (label.getSizeMode() != 1
								&& label.getSizeMode() != 3)
							right = label.getWidth();
						break;
					}

				}
			}

			// add the realizer's base insets
			Insets base = cnr.getBaseInsets();

			return new Insets(top + base.top,
					left + base.left, bottom
							+ base.bottom, right + base.right);
		} else {
			return new Insets(0.0, 0.0, 0.0, 0.0);
		}
	}

	/**
	 * Same computation as getInsets, so both return equal values for the same realizer.
	 */
	public Insets getMargins(NodeRealizer nr) {
		if (nr instanceof GroupRealizer) {
			GroupRealizer cnr = (GroupRealizer) nr;

			double top = 0.0;
			double right = 0.0;
			double bottom = 0.0;
			double left = 0.0;

			if (cnr.labelCount() > 0) {
				NodeLabel label = cnr.getLabel();
				if (label.isVisible()) {

					switch (label.getPosition()) {
					case 101:
					case 119:
					case 120:
						if (label.getSizeMode() != 2
								&& label.getSizeMode() != 3)
							bottom = label.getHeight();
						break;
					case 102:
					case 117:
					case 118:
						if (label.getSizeMode() != 2
								&& label.getSizeMode() != 3)
							top = label.getHeight();
						break;
					case 115:
						if (label.getSizeMode() != 1
								&& label.getSizeMode() != 3)
							left = label.getWidth();
						break;
					case 116:
						if (label.getSizeMode() != 1
								&& label.getSizeMode() != 3)
							right = label.getWidth();
						break;
					}

				}
			}

			// add the realizer's base insets
			Insets base = cnr.getBaseInsets();

			return new Insets(top + base.top,
					left + base.left, bottom
							+ base.bottom, right + base.right);
		} else {
			return new Insets(0.0, 0.0, 0.0, 0.0);
		}
	}

	/**
	 * Returns null when the realizer is not bound to a node.
	 */
	protected View getTree(NodeRealizer realizer) {
		Node n = realizer.getNode();
		if (n == null)
			return null;
		return View.forGraph(n.getGraph());
	}

	/**
	 * Does nothing unless autoSize is on. A group realizer reacts only when label is its main
	 * label or its secondary label; any other realizer always reacts.
	 */
	public void clearBounds(NodeRealizer nr, NodeLabel label) {
		long mask = NodeBounds.key ^ 0x5c098f273091L;
		if (getAutoSize()) {
			if (nr instanceof GroupRealizer) {
				GroupRealizer cnr = (GroupRealizer) nr;
				String id = cnr.getConfigurationId();
				Class clazz = (cachedClass == null ? (cachedClass = hD.class)
						: cachedClass);
				hD factory = (hD) NodeRealizer.getFactory().getByType(id, clazz);

				NodeLabel n = null;
				if (factory instanceof SecondaryLabelProvider) {
					n = ((SecondaryLabelProvider) factory).getSecondaryLabel(nr);
				}
				if (label != nr.getLabel()
						&& (n == null || label != n)) {
					return;
				}

				nr.calcUnionRect(new Rectangle2D.Double());

				return;
			}
			nr.calcUnionRect(new Rectangle2D.Double());
		}
	}

	/**
	 * Base size is the sum of the node insets. With autoSize on, insets of 4 on every side and a
	 * label size of 30x10 give max(8,30) by max(8,10), which is 30x10. A closed group without
	 * autoSize is 1x1 whatever its insets.
	 */
	public Size2D getPreferredSize(NodeRealizer nr) {
		Insets i = getNodeInsets(nr);
		double w = i.left + i.right;
		double h = i.top + i.bottom;
		if (getAutoSize()) {
			Dimension2D pSize = computePreferredSize(nr);

			return new Size2D(Math.max(w, pSize.getWidth()),
					Math.max(h, pSize.getHeight()));

		} else if (nr instanceof GroupRealizer && ((GroupRealizer) nr).isClosed()) {
			return new Size2D(1.0, 1.0);
		}

		return new Size2D(w, h);
	}

	public Size2D getMaximumSize(NodeRealizer nr) {
		// Effectively unbounded.
		return new Size2D(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Without an adapter, the union is computed into a new rectangle that starts empty at (0,0).
	 */
	private Rectangle2D getCachedBounds(NodeRealizer nr) {
		BoundsAdapter adapter = nr.getBoundsAdapter();
		if (adapter == null) {
			Rectangle2D.Double r = new Rectangle2D.Double(0, 0, -1, -1);
			nr.calcUnionRect(r);
			return r;
		} else {
			return adapter.getCachedBounds();
		}
	}

	private Insets getNodeInsets(NodeRealizer nr) {
		BoundsAdapter adapter = nr.getBoundsAdapter();
		// Without an adapter, node insets are zero on every side.
		if (adapter == null) {
			return new Insets(0, 0, 0, 0);
		} else {
			return adapter.getInsets();
		}
	}

	/**
	 * A null result means there is no hint, which sends ensureMinSize to its fallbacks.
	 */
	private Size2D getSizeHint(NodeRealizer nr) {
		SizeConstraints adapter = nr.getSizeConstraints();
		if (adapter == null) {
			return null;
		} else {
			return adapter.getMinimumSize();
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
	 * same message.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
