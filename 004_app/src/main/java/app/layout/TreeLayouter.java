/*
 * Builds a grid of rows and columns over the groups of a tree model, sizes its slots from the
 * measured row and column trees of each group, and later writes the resulting slot sizes back to
 * those rows and columns. layout first expands collapsed top-level groups and remembers them.
 * layoutGraph then creates the TreeModel, and buildLayout measures every group, allocates the
 * Grid, assigns group children to slots and registers the grid and a node-to-cell map on the
 * handle under Grid.GRID_KEY and Grid.CELL_KEY. resetLayout later runs applyLayout, which turns
 * slot sizes into node heights and widths and restores the earlier providers, then collapses the
 * remembered groups again. The fields filled by buildLayout are the state that applyLayout reads,
 * so a build must come before clearLayout.
 */
package app.layout;

import app.algo.grid.Grid;
import app.algo.grid.GridCell;
import app.algo.grid.GridColumn;
import app.algo.grid.GridRow;
import app.graph.DataProvider;
import app.base.ObjectList;
import app.base.ListCell;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeMap;
import app.geom.Insets;
import app.util.Providers;
import app.table.NodeBox;
import app.table.SnapHandle;
import tree.view.View;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Prepares a grid of rows and columns for the nodes of each group and
 * afterwards applies the computed row and column sizes to the nodes.
 */

public class TreeLayouter {

	/**
	 * When true, groups are sorted with ChildComparator before slot offsets are assigned, which
	 * changes the order of groups along the grid.
	 */
	private boolean sortNodes = false;

	/**
	 * False is the forward case: groups sit side by side along the columns and share the rows;
	 * true stacks the groups along the rows and shares the columns.
	 */
	private boolean reversed;

	/**
	 * Picks where a child slot's minimum size comes from: measurer.getMinimumSize when true,
	 * measurer.getSize when false.
	 */
	private boolean horizontal = true;

	/**
	 * Minimum size of each spacer slot between groups and of the spacer before the slot for loose
	 * nodes.
	 */
	private double spacing = 30.0D;

	/**
	 * Created by buildLayout and read again by applyLayout, so it must stay in place between the
	 * two.
	 */
	private Grid layoutGrid;

	/**
	 * Group to Extent of its row tree; the Extent's leaves list holds the leaf rows in measuring
	 * order.
	 */
	private Map primaryExtents;

	/**
	 * Group to Extent of its column tree, built like primaryExtents.
	 */
	private Map secondaryExtents;

	/**
	 * Each leaf row or column mapped to a Placement: its slot plus the extra leading and trailing
	 * insets that applyLayout subtracts from the slot size.
	 */
	private Map slotBounds;

	/**
	 * Node to grid cell or cell span, published under Grid.CELL_KEY during the layout and disposed
	 * in applyLayout.
	 */
	private NodeMap edgeStyles;

	/**
	 * Provider that was registered under Grid.GRID_KEY before buildLayout; put back by applyLayout
	 * when it is not null.
	 */
	private DataProvider savedEdgeStyles;

	/**
	 * Provider that was registered under Grid.CELL_KEY before buildLayout; put back by applyLayout
	 * when it is not null.
	 */
	private DataProvider savedRouting;

	/**
	 * Non-null only between a successful layoutGraph and clearLayout; clearLayout does nothing
	 * while it is null.
	 */
	private TreeModel model;

	/**
	 * Groups that hideCollapsedNodes expanded; null before the first call and again after
	 * restoreCollapsedNodes.
	 */
	private HashSet collapsedNodes;

	public TreeLayouter() {
	}

	public boolean isSortNodes() {
		return sortNodes;
	}

	public void setSortNodes(boolean sortNodes) {
		this.sortNodes = sortNodes;
	}

	public double getSpacing() {
		return spacing;
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public boolean isReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Prepares the SnapHandle's graph for the layout.
	 */
	public void layout(SnapHandle handle) {
		// Groups are expanded before layoutGraph runs, so the model is created while they are
		// open.
		hideCollapsedNodes(handle);
		layoutGraph(handle);
	}

	/**
	 * Visits only the direct children of the hierarchy root, not nested groups. Each collapsed
	 * group whose box is a LayoutNode is expanded and recorded. A new set replaces any earlier one
	 * on each call.
	 */
	public void hideCollapsedNodes(SnapHandle handle) {
		collapsedNodes = new HashSet();
		View graph = handle.getHierarchy();
		NodeCursor cursor = graph.getChildren((Node) null);
		do {
			if (!cursor.hasCurrent()) {
				break;
			}
			Node node = cursor.current();
			if (graph.isGroupNode(node)) {
				NodeBox box = findNode(handle, node);
				if ((box instanceof LayoutNode)) {
					LayoutNode layoutNode = (LayoutNode) box;
					if (layoutNode.isCollapsed()) {
						layoutNode.setCollapsed(false);
						collapsedNodes.add(layoutNode);
					}
				}
			}
			cursor.advance();
		} while (!LayoutNode.stopFlag);
	}

	/**
	 * If TreeModel.create returns null, nothing is built and model stays null, which makes a later
	 * clearLayout do nothing.
	 */
	public void layoutGraph(SnapHandle handle) {
		model = TreeModel.create(handle);
		if (model != null)
			buildLayout(handle);
	}

	/**
	 * Works in three passes: measure every group and choose slot offsets, arrange each group's
	 * children into slots, then fill the spacer slots from computed positions. It ends by putting
	 * the nodes outside the groups into a cell and publishing the grid and the cell map.
	 */
	private void buildLayout(SnapHandle handle) {
		edgeStyles = handle.createNodeMap();
		slotBounds = new HashMap();
		primaryExtents = new HashMap();
		secondaryExtents = new HashMap();
		// Group to the index of its leading slot along the axis that the groups share out.
		HashMap groupOffsets = new HashMap();

		int groupCount = 0;
		int rowCount = 0;
		int forward = !isReversed() ? 1 : 0;
		int columnCount = 0;
		int offset = 0;
		double leadingSize = 0.0D;
		double trailingSize = 0.0D;
		ArrayList groups = new ArrayList(model.getGroups());
		if (sortNodes)
			Collections.sort(groups, new ChildComparator(forward != 0, model, handle));
		Iterator groupIterator = groups.iterator();
		do {
			if (!groupIterator.hasNext())
				break;
			LevelGroup group = (LevelGroup) groupIterator.next();

			// Row trees go into primary and column trees into secondary; the leaves lists fix the
			// number of leaf slots on each axis.
			Extent primary = new Extent();
			BoxMeasurer primaryMeasurer = new BoxMeasurer(null, primary);
			measureAll(group.getRows(), primaryMeasurer, primary);
			primaryExtents.put(group, primary);

			Extent secondary = new Extent();
			PointMeasurer secondaryMeasurer = new PointMeasurer(null, secondary);
			measureAll(group.getColumns(), secondaryMeasurer, secondary);
			secondaryExtents.put(group, secondary);

			groupCount++;

			Extent crossExtent;
			Measurer crossMeasurer;
			// In the forward case the rows are shared, so rowCount is the largest leaf-row count
			// and columnCount is the sum of leaf columns. For example, groups with 2 and 3 leaf
			// rows and 1 and 4 leaf columns give rowCount 3 and columnCount 5.
			if (forward != 0) {
				if (rowCount < primary.leaves.size())
					rowCount = primary.leaves.size();
				columnCount += secondary.leaves.size();

				crossExtent = secondary;
				crossMeasurer = primaryMeasurer;
			} else {
				if (columnCount < secondary.leaves.size())
					columnCount = secondary.leaves.size();
				rowCount += primary.leaves.size();

				crossExtent = primary;
				crossMeasurer = secondaryMeasurer;
			}

			// Offsets follow the iteration order of groups. With 1 and 4 cross leaves the offsets
			// are 0 and 4: slots 0–2 and spacer 3 belong to the first group, and slots 4–9 to the
			// second.
			groupOffsets.put(group, new Integer(offset));
			// each group takes its leaves, a leading and a closing slot and one spacer
			offset += crossExtent.leaves.size() + 3;

			Insets groupInsets = group.getInsets();
			// Keeps the largest leading and trailing depth over all groups; these become the fixed
			// minimum sizes of the outer slots on the shared axis.
			if (leadingSize < crossExtent.crossLeading + crossMeasurer.getLeadingInset(groupInsets))
				leadingSize = crossExtent.crossLeading + crossMeasurer.getLeadingInset(groupInsets);
			if (trailingSize < crossExtent.crossTrailing + crossMeasurer.getTrailingInset(groupInsets))
				trailingSize = crossExtent.crossTrailing + crossMeasurer.getTrailingInset(groupInsets);
		}

		while (!LayoutNode.stopFlag);

		if (forward != 0) {
			// The shared axis gets one fixed leading and one fixed trailing slot around its
			// leaves. The other axis has no spacer after the last group, hence the -1: with
			// columnCount 5 and two groups this gives 10 columns, indices 0 to 9.
			layoutGrid = new Grid(rowCount + 2, columnCount + 3 * groupCount - 1);
			GridRow firstRow = layoutGrid.getRow(0);
			firstRow.setMinimumSize(leadingSize);
			firstRow.setFixed(true);
			GridRow lastRow = layoutGrid.getRow(rowCount + 1);
			lastRow.setMinimumSize(trailingSize);
			lastRow.setFixed(true);
		} else {
			layoutGrid = new Grid(groupCount * 3 - 1 + rowCount, columnCount + 2);
			GridColumn firstColumn = layoutGrid.getColumn(0);
			firstColumn.setMinimumSize(leadingSize);
			firstColumn.setFixed(true);
			GridColumn lastColumn = layoutGrid.getColumn(columnCount + 1);
			lastColumn.setMinimumSize(trailingSize);
			lastColumn.setFixed(true);
		}

		// This order only decides the order in which groups are arranged; the slot offsets were
		// already fixed by the first loop.
		ArrayList sortedGroups = new ArrayList(model.getGroups());
		Collections.sort(sortedGroups, new SortComparator(this, forward != 0));

		Iterator sortIter = sortedGroups.iterator();

		LevelGroup group;
		while (sortIter.hasNext()) {
			group = (LevelGroup) sortIter.next();
			Integer groupOffset = (Integer) groupOffsets.get(group);

			// Every group except the one at offset 0 has a spacer slot just before its leading
			// slot.
			int start = groupOffset.intValue();
			if (start > 0) {
				// spacer before the group
				if (forward != 0) {
					layoutGrid.getColumn(start - 1).setMinimumSize(getSpacing());
					if (LayoutNode.stopFlag)
						layoutGrid.getRow(start - 1).setMinimumSize(getSpacing());
				} else {
					layoutGrid.getRow(start - 1).setMinimumSize(getSpacing());
				}
			}
			Node parent = model.getNode(group);

			ArrayList leaves = new ArrayList();
			// Nested groups that have children are flattened, so their descendants are placed
			// directly into this group's cells.
			collectLeaves(View.forGraph(handle), parent, leaves);

			NodeBox parentBox = handle.getNodeBox(parent);
			Rectangle2D.Double parentBounds = new Rectangle2D.Double(parentBox.getX(), parentBox.getY(),
					parentBox.getWidth(), parentBox.getHeight());

			Extent rowExtent = (Extent) primaryExtents.get(group);
			Extent columnExtent = (Extent) secondaryExtents.get(group);

			// Both arrange methods take leaves in list order and stop at the first one outside the
			// current slot's range. So the list is sorted with LeafComparator for the first pass
			// and re-sorted with NodeComparator before the second.
			Collections.sort(leaves, new LeafComparator(this, handle));

			HashMap rowSlots = new HashMap();
			BoxMeasurer rowMeasurer = new BoxMeasurer(parentBounds, rowExtent);
			// On the shared axis arrangeSiblings starts at slot 0, and its slots can already hold
			// sizes from earlier groups. On the group's own axis arrangeNodeRow starts at this
			// group's offset.
			if (forward != 0)
				arrangeSiblings(rowMeasurer, new FixedSlots(layoutGrid),
						group.getInsets().top + columnExtent.crossLeading, leaves,
						rowSlots, handle);
			else {
				arrangeNodeRow(rowMeasurer, new FixedSlots(layoutGrid), group, start, leaves,
						columnExtent, rowSlots, handle);

			}

			Collections.sort(leaves, new NodeComparator(this, handle));
			HashMap columnSlots = new HashMap();
			PointMeasurer columnMeasurer = new PointMeasurer(parentBounds, columnExtent);
			if (forward != 0)
				arrangeNodeRow(columnMeasurer, new GridSlots(layoutGrid), group, start, leaves,
						rowExtent, columnSlots, handle);
			else {
				arrangeSiblings(columnMeasurer, new GridSlots(layoutGrid),
						group.getInsets().left + rowExtent.crossLeading, leaves,
						columnSlots, handle);
			}
			if (forward != 0) {
				// The parent spans every shared slot and its own slots from the leading slot
				// through the closing slot.
				edgeStyles.set(parent, layoutGrid.createCellSpan(0, start, rowCount + 1, start + columnExtent.leaves.size() + 1));
				if (LayoutNode.stopFlag)
					edgeStyles.set(parent, layoutGrid.createCellSpan(start, 0, start
							+ rowExtent.leaves.size() + 1, columnCount + 1));
			} else {
				edgeStyles.set(parent, layoutGrid.createCellSpan(start, 0, start
						+ rowExtent.leaves.size() + 1, columnCount + 1));
			}
			// Each leaf gets the cell where the row and the column it was assigned in the two
			// passes cross.
			Iterator leafIterator = leaves.iterator();
			while (leafIterator.hasNext()) {
				Node leaf = (Node) leafIterator.next();
				edgeStyles.set(leaf,
						layoutGrid.createCell((GridRow) rowSlots.get(leaf),
								(GridColumn) columnSlots.get(leaf)));
			}
		}

		// Runs after every group is arranged, because it needs computed positions on both sides of
		// each spacer. For start 4 the closing slot is 2 and the spacer is 3; if slot 2 ends at 50
		// and slot 4 starts at 80, the spacer is set at 50 with size 30. A negative gap is clamped
		// to 0.
		sortIter = sortedGroups.iterator();
		do {
			if (!sortIter.hasNext())
				break;
			group = (LevelGroup) sortIter.next();
			Integer groupStart = (Integer) groupOffsets.get(group);

			if (groupStart.intValue() > 1) {
				// the spacer fills the gap between the previous group and this one
				if (forward != 0) {
					GridColumn previousColumn = layoutGrid.getColumn(groupStart
							.intValue() - 2);
					double gapStart = previousColumn.getComputedPosition() + previousColumn.getComputedSize();
					double gapEnd = layoutGrid.getColumn(groupStart.intValue())
							.getComputedPosition();
					GridColumn spacerColumn = layoutGrid.getColumn(groupStart
							.intValue() - 1);
					spacerColumn.setPosition(gapStart);
					spacerColumn.setSize(Math.max(0.0D, gapEnd - gapStart));
				} else {
					GridRow previousRow = layoutGrid
							.getRow(
									groupStart.intValue()
											- 2);
					double gapStart = previousRow.getComputedPosition()
							+ previousRow.getComputedSize();
					double gapEnd = layoutGrid
							.getRow(
									groupStart.intValue())
							.getComputedPosition();
					GridRow spacerRow = layoutGrid
							.getRow(
									groupStart.intValue()
											- 1);
					spacerRow.setPosition(gapStart);
					spacerRow.setSize(Math.max(0.0D, gapEnd - gapStart));
				}
			}
		}

		while (!LayoutNode.stopFlag);
		// All loose nodes share one cell. Its two slots are appended at the end, which is why
		// applyLayout removes the last two slots.
		if (!model.getLooseNodes().isEmpty()) {
			// a spacer slot and a slot for the nodes outside of the groups
			GridCell looseCell;
			if (forward != 0) {
				layoutGrid.addRow().setMinimumSize(getSpacing());
				looseCell = layoutGrid.createCell(layoutGrid
						.addRow(), layoutGrid
						.getColumn(1));
			} else {
				layoutGrid.addColumn().setMinimumSize(getSpacing());
				looseCell = layoutGrid.createCell(layoutGrid
						.getRow(1), layoutGrid
						.addColumn());
			}
			Iterator looseIterator = model.getLooseNodes().iterator();
			do {
				if (!looseIterator.hasNext())
					break;
				edgeStyles.set(looseIterator.next(), looseCell);
			}

			while (!LayoutNode.stopFlag);
		}
		// The previous providers are saved before they are replaced so that applyLayout can
		// register them again.
		savedEdgeStyles = handle.getDataProvider(Grid.GRID_KEY);
		handle.addDataProvider(Grid.GRID_KEY, Providers.constant(layoutGrid));
		savedRouting = handle.getDataProvider(Grid.CELL_KEY);
		handle.addDataProvider(Grid.CELL_KEY, edgeStyles);
	}

	/**
	 * Puts the measurer's leaf elements into slots 1, 2, and so on, with slot 0 before them and a
	 * closing slot after. It sets each slot's position and size from the measured geometry and
	 * assigns leaves by coordinate range. slotSeq must hold at least the leaf count plus two
	 * slots. Slot insets and minimum sizes only ever grow here, because these shared slots also
	 * receive children from other groups.
	 */
	private void arrangeSiblings(Measurer measurer, SlotSeq slotSeq,
			double offset, List leaves, Map slotMap, SnapHandle handle) {
		double position = measurer.getStart();
		Object firstSlot = slotSeq.get(0);
		if ((firstSlot instanceof GridColumn)) {
			GridColumn firstColumn = (GridColumn) firstSlot;
			firstColumn.setSize(firstColumn.getMinimumSize());
			firstColumn.setPosition(position);
		} else {
			GridRow firstRow = (GridRow) firstSlot;
			firstRow.setSize(firstRow.getMinimumSize());
			firstRow.setPosition(position);
		}
		int leafIndex = 0;

		double pendingOffset = offset;
		int slotIndex = 1;
		Iterator childIterator = measurer.getLeaves().iterator();
		Object child;
		while ((childIterator.hasNext()) && (!LayoutNode.stopFlag)) {
			child = childIterator.next();

			Object slot = slotSeq.get(slotIndex);
			slotSeq.setFixed(slot, true);

			Insets childInsets = measurer.getInsets(child);
			double baseLeading = Math.max(measurer.getLeadingInset(childInsets), 0.0D);
			double baseTrailing = Math.max(measurer.getTrailingInset(childInsets), 0.0D);
			double minSize = isHorizontal() ? measurer.getMinimumSize(child)
					: measurer.getSize(child);

			// The minimum covers at least both clamped insets: a minimum of 10 with insets 6 and 8
			// becomes 14.
			minSize = Math.max(minSize, baseLeading + baseTrailing);
			// the slots between the last child and the closing slot take part of its size
			if (!childIterator.hasNext())
				for (int i = slotIndex + 1; (i < slotSeq.size() - 1)
						&& (!LayoutNode.stopFlag); i++) {
					minSize -= slotSeq.getMinimumSize(slotSeq.get(i));
				}
			// the first slot and the offset take part of the first child's size
			if (slotIndex == 1)
				minSize -= slotSeq.getMinimumSize(slotSeq.get(0)) - offset;

			double leading = baseLeading;
			double trailing = baseTrailing;
			Insets extraInsets = measurer.getExtraInsets(child);
			if (extraInsets != null) {
				double extraLeading = measurer.getLeadingInset(extraInsets);
				double extraTrailing = measurer.getTrailingInset(extraInsets);

				leading += extraLeading;
				trailing += extraTrailing;
				// Extra insets widen both the child's insets and its minimum size; the Placement
				// records them so that applyLayout can subtract them again.
				minSize += extraLeading + extraTrailing;

				slotBounds.put(child, new Placement(slot, extraLeading, extraTrailing));
			} else {
				slotBounds.put(child, new Placement(slot, 0.0D, 0.0D));
			}

			if (slotSeq.getLeadingInset(slot) < leading) {
				slotSeq.setLeadingInset(slot, leading);
			}
			if (slotSeq.getTrailingInset(slot) < trailing) {
				slotSeq.setTrailingInset(slot, trailing);
			}
			if (slotSeq.getMinimumSize(slot) < minSize) {
				slotSeq.setMinimumSize(slot, minSize);
			}
			double previousPosition = position;

			if (childIterator.hasNext()) {
				// pendingOffset is added only once, on the first advance. For example, start 0,
				// offset 12 and size 40 with no extra insets give position 52. The last child
				// jumps to measurer.getEnd() instead.
				position += pendingOffset + leading - baseLeading + measurer.getSize(child) + trailing - baseTrailing;
				pendingOffset = 0.0D;

			} else {
				position = measurer.getEnd();
			}

			if ((slot instanceof GridColumn)) {
				GridColumn column = (GridColumn) slot;
				double size = measurer.getSize(child);
				column.setSize(size);
				// The slot ends before position by the extra trailing inset: with position 52,
				// size 40 and no extras, the slot starts at 12.
				column.setPosition(position - size - trailing + baseTrailing);
			} else {
				GridRow row = (GridRow) slot;
				double size = measurer.getSize(child);
				row.setSize(size);
				row.setPosition(position - size - trailing + baseTrailing);
			}
			int leafCount = leaves.size();

			while (leafIndex < leafCount) {
				Node leaf = (Node) leaves.get(leafIndex);

				double coordinate = measurer.getCoordinate(handle, leaf);

				// The first child accepts any coordinate below its end, and the last child accepts
				// anything from its start onward. A leaf below the current start, or at or past
				// the current end, stops the scan and is left for the next slot.
				if ((slotIndex != 1 && !(previousPosition <= coordinate))
						|| (childIterator.hasNext() && !(coordinate < position))) {
					break;
				}

				slotMap.put(leaf, slot);
				leafIndex++;
			}

			slotIndex++;

		}

		// The closing slot follows the last child and keeps its own minimum size, placed at the
		// final position.
		Object closingSlot = slotSeq.get(slotIndex);
		boolean closingIsColumn = closingSlot instanceof GridColumn;
		if (closingIsColumn) {
			GridColumn closingColumn = (GridColumn) closingSlot;
			closingColumn.setSize(closingColumn.getMinimumSize());
			closingColumn.setPosition(position);

			return;
		} else {
			GridRow closingRow = (GridRow) closingSlot;
			closingRow.setSize(closingRow.getMinimumSize());
			closingRow.setPosition(position);
		}
	}

	/**
	 * Works like arrangeSiblings but on one group's own slots, starting at rowIndex. The leading
	 * and closing slots are sized from the group's insets plus the cross depth and are fixed.
	 * Child insets and minimum sizes are overwritten instead of grown, since no other group uses
	 * these slots.
	 */
	private void arrangeNodeRow(Measurer measurer, SlotSeq slotSeq, LevelGroup group, int rowIndex,
			List leaves, Extent crossExtent, Map slotMap, SnapHandle handle) {
		// For example, a group inset of 5 and a crossLeading of 10 make the leading slot 15.
		double leadingSize = measurer.getLeadingInset(group.getInsets()) + crossExtent.crossLeading;
		double position = measurer.getStart();

		Object firstSlot = slotSeq.get(rowIndex);
		slotSeq.setMinimumSize(firstSlot, leadingSize);
		slotSeq.setFixed(firstSlot, true);
		if ((firstSlot instanceof GridColumn)) {
			GridColumn firstColumn = (GridColumn) firstSlot;
			firstColumn.setSize(leadingSize);
			firstColumn.setPosition(position);
		} else {
			GridRow firstRow = (GridRow) firstSlot;
			firstRow.setSize(leadingSize);
			firstRow.setPosition(position);
		}
		int leafIndex = 0;

		int slotIndex = rowIndex + 1;

		Object closingSlot = null;
		Iterator childIterator = measurer.getLeaves().iterator();
		Object child;
		while (childIterator.hasNext()) {
			child = childIterator.next();

			Object slot = slotSeq.get(slotIndex);

			slotSeq.setFixed(slot, true);
			Insets childInsets = measurer.getInsets(child);
			double baseLeading = Math.max(measurer.getLeadingInset(childInsets), 0.0D);
			double baseTrailing = Math.max(measurer.getTrailingInset(childInsets), 0.0D);

			double minSize = isHorizontal() ? measurer.getMinimumSize(child)
					: measurer.getSize(child);

			minSize = Math.max(minSize, baseLeading + baseTrailing);

			boolean firstChild = slotIndex == rowIndex + 1;

			double leading = baseLeading;
			double trailing = baseTrailing;
			Insets extraInsets = measurer.getExtraInsets(child);
			if (extraInsets != null) {
				double extraLeading = measurer.getLeadingInset(extraInsets);
				double extraTrailing = measurer.getTrailingInset(extraInsets);

				leading += extraLeading;
				trailing += extraTrailing;
				minSize += extraLeading + extraTrailing;

				slotBounds.put(child, new Placement(slot, extraLeading, extraTrailing));
			} else {
				slotBounds.put(child, new Placement(slot, 0.0D, 0.0D));
			}

			slotSeq.setLeadingInset(slot, leading);
			slotSeq.setTrailingInset(slot, trailing);
			slotSeq.setMinimumSize(slot, minSize);

			double previousPosition = position;

			if (childIterator.hasNext()) {
				// leadingSize is added only on the first advance: with start 0, leadingSize 15 and
				// size 40, position becomes 55 and the slot starts at 15.
				position += leadingSize + leading - baseLeading + measurer.getSize(child) + trailing - baseTrailing;
				leadingSize = 0.0D;

			} else {
				position = measurer.getEnd();
			}

			if ((slot instanceof GridColumn)) {
				GridColumn column = (GridColumn) slot;
				double size = measurer.getSize(child);
				column.setSize(size);
				column.setPosition(position - size - trailing + baseTrailing);
			} else {
				GridRow row = (GridRow) slot;
				double size = measurer.getSize(child);
				row.setSize(size);
				row.setPosition(position - size - trailing + baseTrailing);
			}
			int leafCount = leaves.size();

			while (leafIndex < leafCount) {
				Node leaf = (Node) leaves.get(leafIndex);

				double coordinate = measurer.getCoordinate(handle, leaf);

				// This is the same rule as in arrangeSiblings, written as the condition for
				// accepting a leaf.
				if ((firstChild || previousPosition <= coordinate)
						&& (!childIterator.hasNext() || coordinate < position)) {
					slotMap.put(leaf, slot);
					leafIndex++;
				} else {
					break;
				}

			}

			slotIndex++;

		}

		// The index is rowIndex plus the leaf count plus 1, which matches the three extra slots
		// reserved per group in buildLayout.
		closingSlot = slotSeq.get(slotIndex);
		double trailingSize = measurer.getTrailingInset(group.getInsets())
				+ crossExtent.crossTrailing;
		slotSeq.setMinimumSize(closingSlot, trailingSize);
		slotSeq.setFixed(closingSlot, true);
		if ((closingSlot instanceof GridColumn)) {
			GridColumn closingColumn = (GridColumn) closingSlot;
			closingColumn.setSize(trailingSize);
			closingColumn.setPosition(position);
		} else {
			GridRow closingRow = (GridRow) closingSlot;
			closingRow.setSize(trailingSize);
			closingRow.setPosition(position);
		}
	}

	/**
	 * Walks depth first in cursor order. It descends into group nodes that have children; empty
	 * groups and plain nodes are added themselves.
	 */
	private static void collectLeaves(View graph, Node parent, Collection leaves) {
		NodeCursor cursor = graph.getChildren(parent);
		do {
			if (!cursor.hasCurrent())
				break;
			Node child = cursor.current();
			if ((graph.isGroupNode(child)) && (graph.getChildren(child).hasCurrent())) {
				collectLeaves(graph, child, leaves);
				if (LayoutNode.stopFlag)
					leaves.add(child);
			} else {
				leaves.add(child);
			}
			cursor.advance();
		} while (!LayoutNode.stopFlag);
	}

	/**
	 * Each element writes its own cross depth into extent, so the maximum over all elements is
	 * kept and stored at the end. An empty collection leaves no leaves and both depths at 0.
	 */
	private void measureAll(Collection elements, Measurer measurer, Extent extent) {
		double maxLeading = 0.0D;
		double maxTrailing = 0.0D;
		Iterator iterator = elements.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Object element = iterator.next();
			measureNode(element, measurer, extent);
			if (maxLeading < extent.crossLeading)
				maxLeading = extent.crossLeading;
			if (maxTrailing < extent.crossTrailing)
				maxTrailing = extent.crossTrailing;
		} while (!LayoutNode.stopFlag);

		extent.crossLeading = maxLeading;
		extent.crossTrailing = maxTrailing;
	}

	/**
	 * A leaf is appended with offsets built from the ancestor insets on the sides where it is
	 * first or last. An inner node recurses, and its cross depth is its own cross inset plus the
	 * deepest child.
	 */
	private void measureNode(Object obj, Measurer measurer, Extent extent) {
		Insets insets = measurer.getInsets(obj);

		if (measurer.getChildCount(obj) == 0) {
			extent.leaves.add(obj);
			extent.offsets.put(obj, measurer.createOffsets(extent.leadingOffset, extent.trailingOffset));

			extent.crossLeading = measurer.getCrossLeadingInset(insets);
			extent.crossTrailing = measurer.getCrossTrailingInset(insets);

			return;
		}

		double maxLeading = 0.0D;
		double maxTrailing = 0.0D;
		double leadingOffset = extent.leadingOffset;

		double trailingOffset = extent.trailingOffset;

		boolean firstChild = true;

		// only the first child inherits the leading offset, only the last the trailing one
		Iterator iterator = measurer.getChildren(obj).iterator();
		while (iterator.hasNext()) {
			Object childElement = iterator.next();

			if (firstChild) {
				// For example, a parent with leading inset 4 and an inherited leadingOffset of 0
				// gives its first child 4 and its other children 0.
				extent.leadingOffset = (leadingOffset + measurer.getLeadingInset(insets));
				firstChild = false;

			} else {
				extent.leadingOffset = 0.0D;
			}
			if (iterator.hasNext()) {
				extent.trailingOffset = 0.0D;
			} else {
				extent.trailingOffset = (trailingOffset + measurer.getTrailingInset(insets));
			}

			measureNode(childElement, measurer, extent);

			if (maxLeading < extent.crossLeading) {
				maxLeading = extent.crossLeading;
			}
			if (maxTrailing < extent.crossTrailing) {
				maxTrailing = extent.crossTrailing;
			}
		}

		// Restored so that the siblings of obj see the values obj itself received.
		extent.leadingOffset = leadingOffset;
		extent.trailingOffset = trailingOffset;

		// For example, an own cross leading of 3 with children of depth 5 and 7 gives 10.
		extent.crossLeading = (measurer.getCrossLeadingInset(insets) + maxLeading);
		extent.crossTrailing = (measurer.getCrossTrailingInset(insets) + maxTrailing);
	}

	public void resetLayout(SnapHandle handle) {
		// Sizes are written back before the groups collapse again.
		clearLayout(handle);
		restoreCollapsedNodes(handle);
	}

	public void restoreCollapsedNodes(SnapHandle handle) {
		if (collapsedNodes != null) {
			Iterator iterator = collapsedNodes.iterator();
			do {
				if (!iterator.hasNext())
					break;
				LayoutNode node = (LayoutNode) iterator.next();
				node.setCollapsed(true);
			} while (!LayoutNode.stopFlag);
		}
		// Cleared so that a second call does nothing.
		collapsedNodes = null;
	}

	public void clearLayout(SnapHandle handle) {
		// A second call, or a call after a model could not be created, does nothing.
		if (model != null) {
			applyLayout(handle);
			model = null;
		}
	}

	/**
	 * Turns the computed slot sizes into node heights and widths. If the parent's inset at either
	 * end is smaller than the space the grid gives that end, it lowers the first or last leaf's
	 * Placement inset by the difference, so the leaf grows into that space. It then clears the
	 * build state and restores the saved providers. slotBounds and layoutGrid are kept.
	 */
	private void applyLayout(SnapHandle handle) {
		int forward = !isReversed() ? 1 : 0;
		double leadingSize = forward != 0 ? layoutGrid.getRow(0).getSize() : layoutGrid.getColumn(0).getSize();

		ObjectList slots = forward != 0 ? layoutGrid.getRows() : layoutGrid.getColumns();
		if (!model.getLooseNodes().isEmpty()) {
			// remove the two slots added for the nodes outside of the groups
			slots.remove(slots.size() - 1);
			slots.remove(slots.size() - 1);
		}
		Iterator iterator = model.getGroups().iterator();
		groupLoop: while (iterator.hasNext()) {
			LevelGroup group = (LevelGroup) iterator.next();
			Node parent = model.getNode(group);
			if (forward != 0) {
				List rows = ((Extent) primaryExtents.get(group)).leaves;
				int rowCount = rows.size();

				LayoutNode layoutNode = castToPlacedNode(handle, parent);
				double topInset = layoutNode.getTopInset();
				// For example, a leading size of 20 and a top inset of 8 turn a leading of 0 into
				// -12, so the first row becomes 12 taller.
				if (topInset < leadingSize) {
					RowNode node = (RowNode) rows.get(0);
					Placement placement = (Placement) slotBounds.get(node);
					slotBounds.put(node, new Placement(
							placement.slot, placement.leading - leadingSize + topInset,
							placement.trailing));
				}

				ListCell cell = slots.firstCell();
				// This moves to the slot just after this group's last leaf row; in a grid with 3
				// leaf rows, a 2-row group starts summing at slot 3. The sum then covers unused
				// shared rows and the trailing row.
				for (int i = 0; i < rowCount + 1; i++) {
					cell = cell.next();
					if (LayoutNode.stopFlag)
						continue groupLoop;
				}
				double trailingSpace = 0.0D;
				while (cell != null) {
					GridRow row = (GridRow) cell.getInfo();
					trailingSpace += row.getSize();

					cell = cell.next();
					if (LayoutNode.stopFlag) {
						continue groupLoop;
					}

				}

				double bottomInset = layoutNode.getBottomInset();
				if (bottomInset < trailingSpace) {
					RowNode node = (RowNode) rows.get(rowCount - 1);
					Placement placement = (Placement) slotBounds
							.get(node);
					slotBounds.put(node, new Placement(placement.slot,
							placement.leading, placement.trailing - trailingSpace + bottomInset));
				}
			} else {
				List columns = ((Extent) secondaryExtents.get(group)).leaves;
				int columnCount = columns.size();

				LayoutNode nestingParentNode = castToPlacedNode(handle, parent);
				double leftInset = nestingParentNode.getLeftInset();
				if (leftInset < leadingSize) {
					ColumnNode node = (ColumnNode) columns.get(0);
					Placement placement = (Placement) slotBounds.get(node);
					slotBounds.put(node, new Placement(
							placement.slot, placement.leading - leadingSize + leftInset,
							placement.trailing));
				}

				ListCell cell = slots.firstCell();
				for (int i = 0; i < columnCount + 1; i++) {
					cell = cell.next();
					if (LayoutNode.stopFlag)
						continue groupLoop;
				}
				double trailingSpace = 0.0D;
				while (cell != null) {
					GridColumn column = (GridColumn) cell.getInfo();
					trailingSpace += column.getSize();

					cell = cell.next();
					if (LayoutNode.stopFlag) {
						continue groupLoop;
					}
				}

				double rightInset = nestingParentNode.getRightInset();
				if (rightInset < trailingSpace) {
					ColumnNode node = (ColumnNode) columns.get(columnCount - 1);
					Placement placement = (Placement) slotBounds.get(node);
					slotBounds.put(node, new Placement(
							placement.slot, placement.leading, placement.trailing
									- trailingSpace + rightInset));
				}
			}

			// Rows and then columns are sized bottom-up from their leaves.
			Iterator childIterator = group.getRows().iterator();
			do {
				if (!childIterator.hasNext())
					break;
				RowNode node = (RowNode) childIterator.next();
				positionSubtree(node);
			}

			while (!LayoutNode.stopFlag);

			childIterator = group.getColumns().iterator();
			do {
				if (!childIterator.hasNext())
					break;
				ColumnNode node = (ColumnNode) childIterator.next();
				positionSubtree(node);
			}

			while (!LayoutNode.stopFlag);

		}

		// Extents are dropped and the cell map is disposed, so this build cannot be applied a
		// second time.
		primaryExtents = null;
		secondaryExtents = null;
		handle.removeDataProvider(Grid.GRID_KEY);
		if (savedEdgeStyles != null) {
			handle.addDataProvider(Grid.GRID_KEY, savedEdgeStyles);
			savedEdgeStyles = null;
		}
		handle.removeDataProvider(Grid.CELL_KEY);
		handle.disposeNodeMap(edgeStyles);
		edgeStyles = null;
		if (savedRouting != null) {
			handle.addDataProvider(Grid.CELL_KEY, savedRouting);
			savedRouting = null;
		}
	}

	/**
	 * A leaf row takes its slot size minus the Placement insets. An inner row adds its own insets
	 * to the sum of its children: leaves of 30 and 40 with insets of 5 and 5 give 80.
	 */
	private void positionSubtree(RowNode row) {
		if (row.getChildCount() == 0) {
			Placement placement = (Placement) slotBounds.get(row);
			row.setHeight(((GridRow) placement.slot).getSize() - placement.leading
					- placement.trailing);

			return;
		}
		double childrenHeight = 0.0D;

		Iterator iterator = row.getChildren().iterator();
		do {
			if (!iterator.hasNext())
				break;
			RowNode node = (RowNode) iterator.next();
			positionSubtree(node);

			childrenHeight += node.getHeight();
		} while (!LayoutNode.stopFlag);

		row.setHeight(row.getInsets().top
				+ childrenHeight + row.getInsets().bottom);
	}

	/**
	 * This is the column counterpart of the row version and works the same way with widths and
	 * left and right insets.
	 */
	private void positionSubtree(ColumnNode column) {
		if (column.getChildCount() == 0) {
			Placement placement = (Placement) slotBounds.get(column);
			column.setWidth(((GridColumn) placement.slot).getSize() - placement.leading
					- placement.trailing);

			return;
		}
		double childrenWidth = 0.0D;

		Iterator iterator = column.getChildren().iterator();
		do {
			if (!iterator.hasNext())
				break;
			ColumnNode node = (ColumnNode) iterator.next();
			positionSubtree(node);

			childrenWidth += node.getWidth();
		} while (!LayoutNode.stopFlag);

		column.setWidth(column.getInsets().left
				+ childrenWidth + column.getInsets().right);
	}

	/**
	 * The cast throws ClassCastException when the lookup returns a box that is not a LayoutNode.
	 */
	private static LayoutNode castToPlacedNode(SnapHandle handle, Node node) {
		return (LayoutNode) findNode(handle, node);
	}

	private static NodeBox findNode(SnapHandle handle, Node node) {
		return NodeLookup.find(handle, node);
	}

	/**
	 * Package-level access to the row extents; null before buildLayout and after applyLayout.
	 */
	static Map getPrimaryExtents(TreeLayouter o) {
		return o.primaryExtents;
	}

	/**
	 * Package-level access to the column extents; null before buildLayout and after applyLayout.
	 */
	static Map getSecondaryExtents(TreeLayouter o) {
		return o.secondaryExtents;
	}

	/**
	 * Package-level access to the same lookup that findNode uses.
	 */
	static NodeBox lookupNode(SnapHandle handle, Node node) {
		return findNode(handle, node);
	}
}
