/*
 * Routes grouped edges together: when a source-group or target-group provider is present, edges
 * that share a group id with another edge at the same end are collected into EdgeGroup objects.
 * Target-grouped edges are reversed so they can be handled like source groups, and the graph's
 * port, candidate, group and layout-descriptor providers are swapped for wrappers until
 * restoreLayouts puts them back. For each routing pass, computePenalties sets up each group once,
 * beginEdge tracks the current group, and routeGroup and addGroupEdges feed group entries into the
 * search. costOf favours those entries, and route merges the results. originalsByCopy and
 * copiesByPath let entries that were copied with a narrowed interval be mapped back to the entries
 * they replace.
 */
package app.router.layout;

import app.layout.GraphCursor;
import app.table.NodeRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class EdgeLayoutRouter extends RouterComponent {

	// edges that were reversed so that target groups can be routed like source groups
	private app.graph.EdgeMap reversedEdges;
	// maps a copied entry to the entry it was copied from
	private final HashMap originalsByCopy = new HashMap();
	// maps a path to the copied entries it holds
	private final HashMap copiesByPath = new HashMap();
	/**
	 * Group of the edge being routed, set in beginEdge from the GROUP_KEY provider; null when that
	 * edge belongs to no group, which makes costOf, routeGroup and addGroupEdges do nothing.
	 */
	private EdgeGroup currentGroup;
	/**
	 * Group of the edge routed before, compared in beginEdge so the copy maps survive only across
	 * consecutive edges of one group.
	 */
	private EdgeGroup previousGroup;
	/**
	 * True only when a group provider existed at prepareLayouts; every hook checks it first and
	 * returns early when it is false.
	 */
	private boolean groupingActive;
	/**
	 * Providers found before installGrouping replaced them; a null here means the key had no
	 * provider, so uninstallGrouping removes the key instead of restoring it.
	 */
	private app.graph.DataProvider savedSourcePorts;
	private app.graph.DataProvider savedSecondary;
	private app.graph.DataProvider savedPrimary;
	private app.graph.DataProvider savedDescriptors;
	private app.graph.DataProvider savedTargetCandidates;
	private app.graph.DataProvider savedTargetPorts;
	private app.graph.DataProvider savedSourceCandidates;

	private static final long routerKey = NodeRegistry.lookup(-718636030323892019L, -1731983345910106355L, null).resolve(176568194175661L);

	protected void prepareLayouts(RouterContext ctx) {
		super.prepareLayouts(ctx);

		app.layout.RoutedGraph s = ctx.getGraph();
		// Either provider is enough, since a graph may group only at sources or only at targets.
		this.groupingActive = s.getDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY) != null || s.getDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY) != null;

		if (this.groupingActive) {
			this.installGrouping();
		}
	}

	protected void restoreLayouts() {
		if (this.groupingActive) {
			this.uninstallGrouping();
			// The copy maps hold entries of this run's paths and must not leak into a later
			// layout.
			this.clearCopies();
			this.previousGroup = this.currentGroup = null;
		}
		super.restoreLayouts();
	}

	// Groups the edges by their group ids, reverses the edges grouped at their target and wraps the affected providers.
	private void installGrouping() {
		// Source groups are read from the primary provider and target groups from the secondary
		// one.
		long key = routerKey ^ 0x132201640917L;
		boolean abort = RoutingKeys.abort;

		app.layout.RoutedGraph s = this.getContext().getGraph();
		app.graph.DataProvider primary = s.getDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY);
		app.graph.DataProvider secondary = s.getDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY);
		app.graph.EdgeMap grouping = app.util.Maps.createEdgeMap();
		HashMap groups = new HashMap();
		// The map is registered at once so every later hook can look up an edge's EdgeGroup under
		// GROUP_KEY.
		s.addDataProvider(RoutingKeys.GROUP_KEY, grouping);
		app.graph.EdgeList rotated = new app.graph.EdgeList();

		app.graph.EdgeCursor edges = s.edges();
		while (edges.ok()) {
			app.graph.Edge edge = edges.edge();
			EdgeGroup group = null;
			if (abort) {
				break;
			}

			// A source group takes precedence, so an edge with both ids is grouped only at its
			// source. The group is made only if another edge at that end has the same id, so a
			// lone id creates nothing.
			if (primary != null && primary.get(edge) != null) {
				Object owner = primary.get(edge);
				if (hasSharedValue(edge, owner, primary, true)) {
					group = new EdgeGroup(edge.source(), owner, false);
				}
			}
			if (group == null && secondary != null && secondary.get(edge) != null) {
				Object owner = secondary.get(edge);
				if (hasSharedValue(edge, owner, secondary, false)) {
					group = new EdgeGroup(edge.target(), owner, true);
				}
				// Edges grouped at their target are collected for reversal after the scan; their
				// group node was already taken as the target.
				if (group != null) {
					rotated.add(edge);
				}
			}
			if (group != null) {
				// An equal group already in the map is reused, so all edges with the same node and
				// id end up in one edge list.
				if (groups.containsKey(group)) {
					group = (EdgeGroup) groups.get(group);
					if (abort) {
						groups.put(group, group);
					}
				} else {
					groups.put(group, group);
				}
				EdgeGroup.getEdges(group).add(edge);
				grouping.set(edge, group);
			}
			edges.next();
			if (abort) {
				break;
			}
		}

		// Records which edges were turned around so uninstallGrouping, computePenalties and the
		// descriptor wrappers can tell the grouped end is now the source.
		this.reversedEdges = app.util.Maps.createEdgeMap();
		app.graph.EdgeCursor moved = rotated.edges();
		while (moved.ok()) {
			app.graph.Edge edge = moved.edge();
			// The edge and its layout are reversed together so the stored geometry keeps matching
			// the edge's direction.
			s.reverseEdge(edge);
			GraphCursor.reverse(s.getEdgeLayout((Object) edge));
			this.reversedEdges.setBool(edge, true);
			moved.next();
			if (abort) {
				break;
			}
		}

		savedSourcePorts = s.getDataProvider(app.layout.EdgeKeys.SOURCE_PORT_KEY);
		savedTargetPorts = s.getDataProvider(app.layout.EdgeKeys.TARGET_PORT_KEY);
		savedSourceCandidates = s.getDataProvider(app.layout.CandidateKeys.SOURCE_CANDIDATES_KEY);
		savedTargetCandidates = s.getDataProvider(app.layout.CandidateKeys.TARGET_CANDIDATES_KEY);
		savedPrimary = primary;
		savedSecondary = secondary;
		// The caller's layout descriptors are kept before they are replaced, so computePenalties
		// can read the real descriptors rather than the wrappers.
		savedDescriptors = s.getDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");

		s.addDataProvider(app.layout.EdgeKeys.SOURCE_PORT_KEY, new SourcePortProvider(this));
		s.addDataProvider(app.layout.EdgeKeys.TARGET_PORT_KEY, new TargetPortProvider(this));
		s.addDataProvider(app.layout.CandidateKeys.SOURCE_CANDIDATES_KEY, new SourceCandidateProvider(this));
		s.addDataProvider(app.layout.CandidateKeys.TARGET_CANDIDATES_KEY, new TargetCandidateProvider(this));

		s.addDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY, new SourceGroupProvider(this));
		s.addDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY, new TargetGroupProvider(this));

		app.graph.EdgeMap cache = app.util.Maps.createEdgeMap();
		app.graph.EdgeCursor all = s.edges();
		while (all.ok()) {
			app.graph.Edge edge = all.edge();
			EdgeLayoutInfo layout = this.getContext().getRouter().getEdgeLayoutInfo(edge);
			if (abort) {
				return;
			}
			if (grouping.get(edge) != null) {
				// Only grouped edges get a GroupedEdgeLayoutInfo wrapper, which is told whether
				// the edge was reversed; all others keep the router's own descriptor.
				cache.set(edge, new GroupedEdgeLayoutInfo(this, layout, edge, this.reversedEdges.getBool(edge)));
				if (abort) {
					cache.set(edge, layout);
				}
			} else {
				cache.set(edge, layout);
			}
			all.next();
			if (abort) {
				break;
			}
		}
		s.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", cache);
	}

	// Tells whether another edge at the same end carries the same group id.
	private static boolean hasSharedValue(app.graph.Edge edge, Object owner, app.graph.DataProvider ownerMap, boolean leadingSide) {
		boolean abort = RoutingKeys.abort;

		// For a source group, the other out-edges of the source node are searched; for a target
		// group, the other in-edges of the target node. Example: e1 and e2 leave node n with the
		// same id object g, so each finds the other and both are grouped; e3 with id h alone at n
		// finds none.
		app.graph.EdgeCursor related = leadingSide ? edge.source().outEdges() : edge.target().inEdges();
		while (related.ok()) {
			app.graph.Edge candidate = related.edge();
			// Ids are compared by identity, so equal but distinct id objects do not form a group.
			if (candidate != edge && ownerMap.get(candidate) == owner) {
				return true;
			}
			related.next();
			if (abort) {
				break;
			}
		}
		return false;
	}

	// Puts the replaced providers back and turns the reversed edges around again.
	private void uninstallGrouping() {
		long key = routerKey ^ 0x678a759a4f82L;
		boolean abort = RoutingKeys.abort;

		app.layout.RoutedGraph s = this.getContext().getGraph();

		// Each key gets the same handling: the saved provider goes back, or the key is removed
		// when there was none, because installGrouping had added a wrapper under it either way.
		if (savedSourcePorts != null) {
			s.addDataProvider(app.layout.EdgeKeys.SOURCE_PORT_KEY, savedSourcePorts);
			savedSourcePorts = null;
			if (abort) {
				s.removeDataProvider(app.layout.EdgeKeys.SOURCE_PORT_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.EdgeKeys.SOURCE_PORT_KEY);
		}
		if (savedTargetPorts != null) {
			s.addDataProvider(app.layout.EdgeKeys.TARGET_PORT_KEY, savedTargetPorts);
			savedTargetPorts = null;
			if (abort) {
				s.removeDataProvider(app.layout.EdgeKeys.TARGET_PORT_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.EdgeKeys.TARGET_PORT_KEY);
		}
		if (savedSourceCandidates != null) {
			s.addDataProvider(app.layout.CandidateKeys.SOURCE_CANDIDATES_KEY, savedSourceCandidates);
			savedSourceCandidates = null;
			if (abort) {
				s.removeDataProvider(app.layout.CandidateKeys.SOURCE_CANDIDATES_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.CandidateKeys.SOURCE_CANDIDATES_KEY);
		}
		if (savedTargetCandidates != null) {
			s.addDataProvider(app.layout.CandidateKeys.TARGET_CANDIDATES_KEY, savedTargetCandidates);
			savedTargetCandidates = null;
			if (abort) {
				s.removeDataProvider(app.layout.CandidateKeys.TARGET_CANDIDATES_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.CandidateKeys.TARGET_CANDIDATES_KEY);
		}
		if (savedPrimary != null) {
			s.addDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY, savedPrimary);
			savedPrimary = null;
			if (abort) {
				s.removeDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.EdgeKeys.SOURCE_GROUP_KEY);
		}
		if (savedSecondary != null) {
			s.addDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY, savedSecondary);
			savedSecondary = null;
			if (abort) {
				s.removeDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY);
			}
		} else {
			s.removeDataProvider(app.layout.EdgeKeys.TARGET_GROUP_KEY);
		}

		if (savedDescriptors != null) {
			s.addDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY", savedDescriptors);
			savedDescriptors = null;
			if (abort) {
				s.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
			}
		} else {
			s.removeDataProvider("y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY");
		}

		// Flagged edges are reversed a second time, together with their layouts, which gives back
		// their original direction and geometry.
		app.graph.EdgeCursor remaining = s.edges();
		while (remaining.ok()) {
			app.graph.Edge edge = remaining.edge();
			if (abort) {
				this.reversedEdges = null;
				return;
			}
			if (this.reversedEdges.getBool(edge)) {
				s.reverseEdge(edge);
				GraphCursor.reverse(s.getEdgeLayout((Object) edge));
			}
			remaining.next();
			if (abort) {
				break;
			}
		}
		s.removeDataProvider(RoutingKeys.GROUP_KEY);
		this.reversedEdges = null;
	}

	protected void computePenalties(NodeLabel context) {
		boolean abort = RoutingKeys.abort;
		super.computePenalties(context);
		if (!this.groupingActive) {
			return;
		}

		RouterContext data = this.getContext();
		app.layout.RoutedGraph s = data.getGraph();
		app.graph.DataProvider grouping = s.getDataProvider(RoutingKeys.GROUP_KEY);
		if (grouping == null) {
			return;
		}

		// Each group touched by this pass's edges is listed once, in the order of first
		// occurrence.
		HashSet seenGroups = new HashSet();
		ArrayList groups = new ArrayList(2);
		app.graph.EdgeCursor graph = context.edges();
		while (graph.ok()) {
			EdgeGroup group = (EdgeGroup) grouping.get(graph.edge());
			if (abort) {
				return;
			}
			if (group != null && seenGroups.add(group)) {
				groups.add(group);
			}
			graph.next();
			if (abort) {
				break;
			}
		}

		EdgeLayoutInfo defaultLayout = data.getRouter().getDefaultEdgeLayoutInfo();

		for (Object item : groups) {
			EdgeGroup outer = (EdgeGroup) item;
			// A group is set up once; the initialized flag skips it in later passes even if other
			// edges of the group are routed.
			if (EdgeGroup.isInitialized(outer)) {
				continue;
			}
			double groupPenalty = 0.0;

			for (int index = 0; index < EdgeGroup.getEdges(outer).size(); ++index) {
				app.graph.Edge edge = (app.graph.Edge) EdgeGroup.getEdges(outer).get(index);
				boolean reversed = this.reversedEdges.getBool(edge);
				EdgeLayoutInfo layout;
				if (savedDescriptors != null) {
					layout = (EdgeLayoutInfo) savedDescriptors.get(edge);
					if (layout == null) {
						layout = defaultLayout;
					}
				} else {
					layout = defaultLayout;
				}

				// Descriptors describe the original direction, so for a reversed edge the grouped
				// end is its last segment. The penalty is the largest such minimum: edges needing
				// 10 and 20 give 20.
				double edgeCost = reversed ? layout.getMinLastSegment() : layout.getMinFirstSegment();
				groupPenalty = Math.max(groupPenalty, edgeCost);
				if (abort) {
					break;
				}
			}

			EdgeGroup.setPenalty(outer, groupPenalty);

			for (int i = 0; i < EdgeGroup.getEdges(outer).size(); ++i) {
				app.graph.Edge edge = (app.graph.Edge) EdgeGroup.getEdges(outer).get(i);

				if (data.getRouter().isExcluded(edge, s)) {
					continue;
				}

				// Entries already stored for the group's routed edges are added to the group,
				// except entries whose cell lists the edge's target node as incoming or outgoing.
				Route map = context.getRouteStore().getRoute(edge);
				if (map != null && map.path != null) {
					ArrayList routes = map.path.getEntries();
					for (int j = 0; j < routes.size(); ++j) {
						CellEntry path = (CellEntry) routes.get(j);
						if (!this.containsEdge(path.getCell(), edge.target())) {
							outer.addEntry(path);
						}
						if (abort) {
							break;
						}
					}
				}
			}
			EdgeGroup.setInitialized(outer, true);
			if (abort) {
				return;
			}
		}
	}

	protected void beginEdge(NodeLabel context) {
		super.beginEdge(context);
		if (!this.groupingActive) {
			return;
		}

		app.layout.RoutedGraph s = this.getContext().getGraph();
		app.graph.DataProvider grouping = s.getDataProvider(RoutingKeys.GROUP_KEY);
		this.currentGroup = (EdgeGroup) grouping.get(context.getEdge());
		// The copy maps are cleared whenever the group changes, or when either the previous or the
		// current edge has no group.
		if (this.currentGroup == null || this.previousGroup == null || !this.previousGroup.equals(this.currentGroup)) {
			this.clearCopies();
		}
		this.previousGroup = this.currentGroup;
	}

	private void clearCopies() {
		this.originalsByCopy.clear();
		this.copiesByPath.clear();
	}

	protected void routeGroup(NodeLabel context) {
		if (!this.groupingActive) {
			return;
		}
		if (this.currentGroup != null) {
			this.replaceEntries(context);
		}
	}

	protected void route(NodeLabel context) {
		if (!this.groupingActive) {
			return;
		}

		// Originals must be back in the paths before their intervals are synced and shared leading
		// segments are split.
		List groups = this.collectGroups(context);
		this.restoreCopies(groups);
		this.syncIntervals(groups);
		this.splitSharedSegments(context, groups);
	}

	private List collectGroups(NodeLabel context) {
		boolean abort = RoutingKeys.abort;
		Set seen = new HashSet();
		ArrayList groups = new ArrayList(2);
		app.layout.RoutedGraph s = this.getContext().getGraph();
		app.graph.DataProvider grouping = s.getDataProvider(RoutingKeys.GROUP_KEY);

		app.graph.EdgeCursor graph = context.edges();
		while (graph.ok()) {
			app.graph.Edge edge = graph.edge();
			if (grouping != null && grouping.get(edge) != null && seen.add(grouping.get(edge))) {
				groups.add(grouping.get(edge));
			}
			graph.next();
			if (abort) {
				break;
			}
		}
		return groups;
	}

	// Puts the original entries back into the paths in place of their copies.
	private void restoreCopies(List groups) {
		boolean abort = RoutingKeys.abort;
		Iterator it = groups.iterator();
		while (it.hasNext()) {
			EdgeGroup group = (EdgeGroup) it.next();
			int index = 0;
			while (index < EdgeGroup.getEdges(group).size()) {
				app.graph.Edge edge = (app.graph.Edge) EdgeGroup.getEdges(group).get(index);
				EntryPath path = this.getRouting().getPathStore().getPath(edge);
				if (path != null && this.copiesByPath.containsKey(path)) {
					// Each copy in the path is replaced by its original at the same index, and the
					// following entry is relinked so its predecessor points at the original.
					for (CellEntry p1 : (List<CellEntry>) this.copiesByPath.get(path)) {
						CellEntry original = (CellEntry) this.originalsByCopy.get(p1);
						int where = path.indexOf(p1);
						path.set(where, original);
						if (path.size() > where + 1) {
							path.get(where + 1).setPredecessor(original);
							if (abort) {
								break;
							}
						}
					}
				}
				++index;
				if (abort) {
					return;
				}
			}
		}
	}

	// Hands the intervals of the copied entries over to their originals.
	private void syncIntervals(List groups) {
		boolean abort = RoutingKeys.abort;
		Iterator it = groups.iterator();
		while (it.hasNext()) {
			EdgeGroup group = (EdgeGroup) it.next();
			List paths = EdgeGroup.getSharedEntries(group);
			if (paths.isEmpty()) {
				continue;
			}
			Iterator pathIt = paths.iterator();
			while (pathIt.hasNext()) {
				CellEntry path = (CellEntry) pathIt.next();
				// Only shared entries that are copies have an original to update; that original
				// takes the copy's narrowed interval.
				if (!this.originalsByCopy.containsKey(path)) {
					continue;
				}
				((CellEntry) this.originalsByCopy.get(path)).setInterval(path.getInterval());
				if (abort) {
					return;
				}
			}
		}
	}

	// Splits the routes of each group whose paths start with the same entry.
	private void splitSharedSegments(NodeLabel context, List groups) {
		boolean abort = RoutingKeys.abort;
		RouterSettings cfg = this.getContext().getRouter().getSettings();

		Iterator it = groups.iterator();
		while (it.hasNext()) {
			EdgeGroup group = (EdgeGroup) it.next();

			ArrayList candidateLists = new ArrayList(EdgeGroup.getEdges(group).size());
			int index = 0;
			while (index < EdgeGroup.getEdges(group).size()) {
				app.graph.Edge edge = (app.graph.Edge) EdgeGroup.getEdges(group).get(index);
				// The path store is tried first; the route store's path is the fallback for edges
				// without a path there.
				EntryPath list = context.getPathStore().getPath(edge);
				if (list == null) {
					list = context.getRouteStore().getPath(edge);
				}
				if (list != null) {
					candidateLists.add(list);
				}
				++index;
				if (abort) {
					break;
				}
			}

			// Each round takes the first remaining path as reference and collects every path whose
			// first entry matches it. The reference path itself is always chosen, so the list
			// shrinks each round and the loop ends.
			while (!candidateLists.isEmpty()) {
				ArrayList firstSegments = new ArrayList(candidateLists.size());
				ArrayList chosenLists = new ArrayList(candidateLists.size());
				CellEntry first = null;

				for (int idx = 0; idx < candidateLists.size(); ++idx) {
					EntryPath list = (EntryPath) candidateLists.get(idx);
					CellEntry p = list.get(0);
					if (first == null) {
						first = p;
						chosenLists.add(list);
						firstSegments.add(context.getRouteStore().getPathRoute(list));
					} else if (first.equals(p) || first.getCell().equals(p.getCell()) && first.getDirection() == p.getDirection() && (first.getDirection() == null || first.getInterval().covers(p.getInterval()))) {
						firstSegments.add(context.getRouteStore().getPathRoute(list));
						chosenLists.add(list);
					}
					if (abort) {
						break;
					}
				}

				// A lone path needs no split; two or more start a breadth-first split queue seeded
				// with level 0, where each SegmentSplit may add child splits. Example: A and B
				// match and C does not, so round one splits A and B, and round two leaves C alone.
				if (firstSegments.size() > 1) {
					app.graph.LinkedItems pending = new app.graph.LinkedItems();
					pending.add(new SegmentSplit(firstSegments, 0, cfg));
					while (!pending.isEmpty()) {
						SegmentSplit node = (SegmentSplit) pending.remove(0);
						app.graph.LinkedItems children = node.split();
						if (children.size() > 0) {
							pending.append(children);
							if (abort) {
								break;
							}
						}
					}
				}

				// When every remaining path was chosen, the list is simply cleared.
				if (candidateLists.size() == chosenLists.size()) {
					candidateLists.clear();
					if (!abort) {
						continue;
					}
				}
				candidateLists.removeAll(chosenLists);
				if (abort) {
					return;
				}
			}
		}
	}

	protected double costOf(CellEntry segment) {
		// Entries in the current group's entry set are free; any other entry costs the edge group
		// penalty, but only while the group has shared entries.
		if (this.currentGroup == null || EdgeGroup.getSharedEntries(this.currentGroup).isEmpty() || EdgeGroup.getEntrySet(this.currentGroup).contains(segment)) {
			return 0.0;
		}
		return this.getRouting().getConfiguration().getPenaltySettings().getEdgeGroupPenalty();
	}

	protected void addGroupEdges(List paths) {
		boolean abort = RoutingKeys.abort;
		if (!this.groupingActive || this.currentGroup == null) {
			return;
		}

		// Shared entries are unmarked before being offered to the search.
		for (CellEntry copy : (List<CellEntry>) EdgeGroup.getSharedEntries(this.currentGroup)) {
			copy.setMarked(false);
			paths.add(copy);
			if (abort) {
				break;
			}
		}
	}

	// Adds the entries of the current path to its group, copying those whose interval does not fit their slot.
	private void replaceEntries(NodeLabel context) {
		boolean abort = RoutingKeys.abort;
		EntryPath original = context.getPathStore().getPath(context.getEdge());
		if (original == null) {
			return;
		}

		ArrayList snapshot = new ArrayList(original.size());
		HashMap mapping = new HashMap();
		// snapshot gets the original entries of the path, and mapping maps each original to the
		// entry actually in the path, which may be a copy.
		this.collectEntries(context, snapshot, mapping);

		for (int i = 0; i < snapshot.size(); ++i) {
			CellEntry clone = (CellEntry) snapshot.get(i);
			CellEntry source = (CellEntry) mapping.get(clone);

			// findSlot may return null when neither the entry nor a copy of it has a slot in the
			// route.
			EntrySlot slot = this.findSlot(original, source);
			Interval lane = slot.getInterval();
			// An entry whose interval fits its slot's interval joins the group as is. Otherwise a
			// copy narrowed to the slot's interval replaces it in the group and is mapped back to
			// the original.
			if (lane.covers(source.getInterval())) {
				this.currentGroup.addEntry(source);
			} else {
				CellEntry replacement = new CellEntry(clone);
				replacement.setInterval(lane);
				this.originalsByCopy.put(replacement, clone);
				this.currentGroup.removeEntry(source);
				this.currentGroup.addEntry(replacement);
			}
			if (abort) {
				break;
			}
		}
	}

	private EntrySlot findSlot(EntryPath original, CellEntry source) {
		Route route = this.getRouting().getRouteStore().getPathRoute(original);
		// The slot is looked up for the entry itself first; failing that, a copy of it recorded
		// for this path is used.
		EntrySlot slot = route.getSlot(source);
		if (slot != null) {
			return slot;
		}

		if (!this.copiesByPath.containsKey(original)) {
			return slot;
		}
		for (CellEntry p1 : (List<CellEntry>) this.copiesByPath.get(original)) {
			Object mapped = this.originalsByCopy.get(p1);
			if (!mapped.equals(source)) {
				continue;
			}
			return route.getSlot(p1);
		}
		return slot;
	}

	private void collectEntries(NodeLabel context, List target, HashMap mapping) {
		boolean abort = RoutingKeys.abort;
		EntryPath original = context.getPathStore().getPath(context.getEdge());
		if (original == null) {
			return;
		}

		int index = 0;
		int limit = original.size();

		while (index < limit) {
			CellEntry source = original.get(index);
			// Every entry's cost is reset, including entries in the source and target cells, which
			// are otherwise skipped.
			source.setCost(0.0);
			Cell node = source.getCell();

			if (!context.isSourceCell(node) && !context.isTargetCell(node)) {
				// A copy is reported under its original and is also recorded in copiesByPath for
				// this path, so restoreCopies can swap it back later.
				CellEntry key = (CellEntry) (this.originalsByCopy.containsKey(source) ? this.originalsByCopy.get(source) : source);
				if (source != key) {
					List bucket = (List) this.copiesByPath.get(original);
					if (bucket == null) {
						bucket = new ArrayList(3);
						this.copiesByPath.put(original, bucket);
					}
					bucket.add(source);
				}
				mapping.put(key, source);
				target.add(key);
			}

			++index;
			if (abort) {
				break;
			}
		}
	}

	/**
	 * Returns true when the node is in the cell's INCOMING or OUTGOING property list; a missing
	 * list counts as not containing it.
	 */
	private boolean containsEdge(Cell cell, app.graph.Node node) {
		List incoming = this.getIncoming(cell);
		if (incoming != null && incoming.contains(node)) {
			return true;
		}
		List outgoing = this.getOutgoing(cell);
		return outgoing != null && outgoing.contains(node);
	}

	@SuppressWarnings("unchecked")
	private List getOutgoing(Cell cell) {
		return (List) cell.getProperty(CellKeys.OUTGOING);
	}

	@SuppressWarnings("unchecked")
	private List getIncoming(Cell cell) {
		return (List) cell.getProperty(CellKeys.INCOMING);
	}

	/**
	 * Returns the map of edges that installGrouping reversed.
	 */
	static app.graph.EdgeMap getLayoutDescriptors(EdgeLayoutRouter instance) {
		return instance.reversedEdges;
	}

	static app.graph.DataProvider getSavedHandlerB(EdgeLayoutRouter instance) {
		return instance.savedTargetPorts;
	}

	static app.graph.DataProvider getSavedHandlerA(EdgeLayoutRouter instance) {
		return instance.savedSourcePorts;
	}

	static app.graph.DataProvider getSavedHandlerD(EdgeLayoutRouter instance) {
		return instance.savedTargetCandidates;
	}

	static app.graph.DataProvider getSavedHandlerC(EdgeLayoutRouter instance) {
		return instance.savedSourceCandidates;
	}

	static app.graph.DataProvider getSavedSecondary(EdgeLayoutRouter instance) {
		return instance.savedSecondary;
	}

	static app.graph.DataProvider getSavedPrimary(EdgeLayoutRouter instance) {
		return instance.savedPrimary;
	}
}
