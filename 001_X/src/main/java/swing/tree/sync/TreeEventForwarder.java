/*
 * Translates change notifications from the diagram model into Swing TreeModelEvents and delivers
 * them to the listeners held by a NodeTreeModel. Changes of type 10 and 11 open and close a batch.
 * While depth is above zero, per-node events are queued in pending instead of being fired. When
 * the outermost batch closes, the queue is reduced to one structure change or replayed event by
 * event. Insertions, removals, changes and branch rebuilds each take the parent path and child
 * index from the model's tree before building a one-child event, and the four fire methods share
 * one pattern of copying the listener list and calling each listener in turn.
 */
package swing.tree.sync;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import diagram.base.NodeIterator;
import diagram.base.ObjectInfo;
import diagram.base.TreeBranch;
import diagram.base.TreeGroup;

class TreeEventForwarder implements ModelEventListener {
    private final NodeTreeModel model;
    // nesting depth of open change batches (types 10 and 11)
    private int depth;
    // events held back while a batch is open; kinds: 0 removed, 1 inserted, 2 changed
    private List pending;

    /**
     * Starts with depth zero and an empty queue, so events fire immediately until a type-10 change
     * opens a batch.
     */
    private TreeEventForwarder(NodeTreeModel treeModel) {
        model = treeModel;
        pending = new ArrayList();
    }

    /**
     * Dispatches on the change type and ignores unknown types. With TreeSupport.flag at zero, each
     * case returns at its end rather than running into the next one. The exception is case 4,
     * which continues into case 2 when the model is sorted.
     */
    public void onModelChange(ModelChange change) {
        int flag = TreeSupport.flag;
        switch(change.getType()) {
        default:
            return;
        case 10:
            depth++;
            if(flag == 0)
                return;
            // fall through
        case 11: {
            // Example: two type-10 changes raise depth to 2, the first type-11 lowers it to 1 and
            // returns, and only the second reaches depth 0 and empties the queue.
            depth--;
            if(depth != 0)
                return;
            finish: {
                notifying: {
                    // More than one queued event is collapsed into a single structure change,
                    // while one or zero queued events are replayed unchanged by the loop below.
                    if(pending.size() > 1) {
                        // Above 500 queued events the whole tree under the root is reported as
                        // changed, skipping the group computation.
                        if(pending.size() > 500) {
                            fireStructureChanged(new TreeModelEvent(this, new Object[] {
                                model.getRoot()
                            }));
                            if(flag == 0)
                                break notifying;
                        }
                        if(flag == 0) {
                            // report a single structure change below the group shared by all pending events
                            TreeGroup group = null;
                            // Example: events under groups A and B give merge(A, B). If any
                            // event's last path component is not an ObjectInfo, the tree's empty
                            // group is used and the loop stops early.
                            for(int index = 0, size = pending.size(); index < size; index++) {
                                Object last = ((PendingEvent)pending.get(index)).node.getTreePath().getLastPathComponent();
                                if(!(last instanceof ObjectInfo)) {
                                    group = model.tree.emptyGroup();
                                    break;
                                }
                                TreeGroup nodeGroup = ((ObjectInfo)last).getGroup();
                                if(group == null)
                                    group = nodeGroup;
                                else if(nodeGroup != null)
                                    group = model.tree.merge(group, nodeGroup);
                            }

                            // If no event produced a group, the root is reported instead.
                            if(group != null) {
                                Object[] groupPath = model.tree.pathOf((Object)group);
                                TreePath treePath = new TreePath(groupPath);
                                fireStructureChanged(new TreeModelEvent(this, treePath));
                            } else {
                                fireStructureChanged(new TreeModelEvent(this, new Object[] {
                                    model.getRoot()
                                }));
                            }
                            break notifying;
                        }
                    }
                    for(int index = 0, size = pending.size(); index < size; index++) {
                        ((PendingEvent)pending.get(index)).dispatch(model.listeners);
                        if(flag != 0)
                            break finish;
                    }
                }
                // Every path through the batch end reaches this point, so the queue is emptied and
                // the model's pending work flushed whichever notification was sent.
                pending.clear();
                model.flushPending();
            }
            if(flag == 0)
                return;
        }
        // fall through
        case 0: {
            // Type 0 is an insertion: the parent path and the node's inserted index form the
            // event, which is fired at once outside a batch and queued as kind 1 inside one.
            ObjectInfo info = (ObjectInfo)change.getInfo();
            Object[] path = model.tree.pathOf((Object)info);
            int[] indices = new int[1];
            Object[] children = new Object[1];
            indices[0] = NodeTreeModel.insertedIndex(model, info);
            children[0] = info;
            TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
            if(depth == 0) {
                fireNodesInserted(event);
                if(flag == 0)
                    return;
            }
            pending.add(new PendingEvent(event, (byte)1));
            if(flag == 0)
                return;
        }
        // fall through
        case 1: {
            // Type 1 is a removal: the index is computed before the node's entry is dropped from
            // nodeMap, and inside a batch the event is queued as kind 0.
            ObjectInfo info = (ObjectInfo)change.getInfo();
            Object[] path = model.tree.pathOf((Object)info);
            int[] indices = new int[1];
            Object[] children = new Object[1];
            children[0] = info;
            indices[0] = NodeTreeModel.removedIndex(model, info);
            model.nodeMap.remove(info);
            TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
            if(depth == 0) {
                fireNodesRemoved(event);
                if(flag == 0)
                    return;
            }
            pending.add(new PendingEvent(event, (byte)0));
            if(flag == 0)
                return;
        }
        // fall through
        case 4:
            // Type 4 matters only for a sorted model, where it takes the same remove-and-reinsert
            // path as type 2.
            if(!NodeTreeModel.isSorted(model))
                return;
            // fall through
        case 2: {
            ObjectInfo info = (ObjectInfo)change.getInfo();
            Object[] path = model.tree.pathOf((Object)info);
            int[] indices = new int[1];
            Object[] children = new Object[1];
            // In an unsorted model the node keeps its place, so a single nodes-changed event, kind
            // 2, is enough.
            if(!NodeTreeModel.isSorted(model)) {
                indices[0] = NodeTreeModel.indexOf(model, info);
                children[0] = info;
                TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
                if(depth == 0) {
                    fireNodesChanged(event);
                    if(flag == 0)
                        return;
                }
                pending.add(new PendingEvent(event, (byte)2));
                if(flag == 0)
                    return;
            }
            // the node may move, so it is removed and inserted again
            model.updateNode(info);
            indices[0] = NodeTreeModel.removedIndex(model, info);
            children[0] = info;
            TreeModelEvent removedEvent = new TreeModelEvent(this, path, indices, children);
            if(depth == 0) {
                fireNodesRemoved(removedEvent);
                if(flag != 0)
                    pending.add(new PendingEvent(removedEvent, (byte)0));
            } else {
                pending.add(new PendingEvent(removedEvent, (byte)0));
            }
            // Both the removal and the insertion use the path computed before updateNode, so they
            // name the same parent. Outside a batch the insertion is followed by a flush of the
            // model's pending work.
            int[] insertedIndices = new int[1];
            Object[] insertedChildren = new Object[1];
            insertedIndices[0] = NodeTreeModel.insertedIndex(model, info);
            insertedChildren[0] = info;
            TreeModelEvent insertedEvent = new TreeModelEvent(this, path, insertedIndices, insertedChildren);
            if(depth == 0) {
                fireNodesInserted(insertedEvent);
                model.flushPending();
                if(flag == 0)
                    return;
            }
            pending.add(new PendingEvent(insertedEvent, (byte)1));
            if(flag == 0)
                return;
        }
        // fall through
        case 3:
        case 8: {
            // Types 3 and 8 carry a TreeBranch. Every child is first reported removed under the
            // path of the change's node, then reported inserted again under the path of the
            // branch's node.
            TreeBranch branch = (TreeBranch)change.getInfo();
            Object[] path = model.tree.pathOf(change.getNode(), true);
            NodeIterator iterator = branch.childIterator();
            boolean resumeAtCurrent = false;
            // remove every child of the branch
            while(iterator.hasNext()) {
                ObjectInfo info = iterator.next();
                model.updateNode(info);
                int[] indices = {
                    NodeTreeModel.removedIndex(model, info)
                };
                Object[] children = {
                    info
                };
                TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
                if(flag != 0) {
                    if(depth == 0)
                        return;
                    resumeAtCurrent = true;
                    break;
                }
                if(depth == 0)
                    fireNodesRemoved(event);
                else
                    pending.add(new PendingEvent(event, (byte)0));
                iterator.advance();
            }

            if(!resumeAtCurrent) {
                // A fresh iterator restarts from the first child for the insertion pass.
                path = model.tree.pathOf((Object)branch.getNode());
                iterator = branch.childIterator();
            }
            // insert the children again
            while(iterator.hasNext()) {
                ObjectInfo info = iterator.next();
                int[] indices = {
                    NodeTreeModel.insertedIndex(model, info)
                };
                Object[] children = {
                    info
                };
                TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
                if(depth == 0) {
                    fireNodesInserted(event);
                    model.flushPending();
                    if(flag != 0)
                        pending.add(new PendingEvent(event, (byte)1));
                } else {
                    pending.add(new PendingEvent(event, (byte)1));
                }
                // Expanded children also need their visible descendants reported again, which
                // notifySubtree does.
                if(model.tree.isExpanded(info))
                    notifySubtree(info);
                iterator.advance();
                if(flag != 0)
                    return;
            }
            return;
        }
        }
    }

    /**
     * Reports each child of the node's group as inserted and recurses depth-first into expanded
     * children, so an expanded subtree reappears after its root is reinserted. Indices come from
     * indexOf rather than insertedIndex, and events are queued as kind 1 while a batch is open.
     */
    private void notifySubtree(ObjectInfo info) {
        int flag = TreeSupport.flag;
        TreeGroup group = model.tree.groupOf(info);
        Object[] path = model.tree.pathOf((Object)group);
        int[] indices = new int[1];
        Object[] children = new Object[1];
        NodeIterator iterator = group.childIterator();
        while(iterator.hasNext()) {
            ObjectInfo child = iterator.next();
            indices[0] = NodeTreeModel.indexOf(model, child);
            children[0] = child;
            TreeModelEvent event = new TreeModelEvent(this, path, indices, children);
            if(depth == 0) {
                fireNodesInserted(event);
                if(flag != 0)
                    pending.add(new PendingEvent(event, (byte)1));
            } else {
                pending.add(new PendingEvent(event, (byte)1));
            }
            if(model.tree.isExpanded(child))
                notifySubtree(child);
            iterator.advance();
            if(flag != 0)
                break;
        }

    }

    /**
     * Nothing is sent when the model has no listener list or an empty one. Listeners are copied
     * into an array first, so a callback that adds or removes listeners does not change this round
     * of delivery.
     */
    private void fireNodesInserted(TreeModelEvent event) {
        int flag = TreeSupport.flag;
        if(model.listeners == null)
            return;
        if(model.listeners.isEmpty())
            return;
        TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
        model.listeners.toArray(listeners);
        for(int index = 0; index < listeners.length; index++) {
            listeners[index].treeNodesInserted(event);
            if(flag != 0)
                return;
        }

    }

    /**
     * Same delivery pattern as fireNodesInserted, calling treeNodesChanged.
     */
    private void fireNodesChanged(TreeModelEvent event) {
        int flag = TreeSupport.flag;
        if(model.listeners == null)
            return;
        if(model.listeners.isEmpty())
            return;
        TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
        model.listeners.toArray(listeners);
        for(int index = 0; index < listeners.length; index++) {
            listeners[index].treeNodesChanged(event);
            if(flag != 0)
                return;
        }

    }

    /**
     * Same delivery pattern as fireNodesInserted, calling treeStructureChanged.
     */
    private void fireStructureChanged(TreeModelEvent event) {
        int flag = TreeSupport.flag;
        if(model.listeners == null)
            return;
        if(model.listeners.isEmpty())
            return;
        TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
        model.listeners.toArray(listeners);
        for(int index = 0; index < listeners.length; index++) {
            listeners[index].treeStructureChanged(event);
            if(flag != 0)
                return;
        }

    }

    /**
     * Same delivery pattern as fireNodesInserted, calling treeNodesRemoved.
     */
    private void fireNodesRemoved(TreeModelEvent event) {
        int flag = TreeSupport.flag;
        if(model.listeners == null)
            return;
        if(model.listeners.isEmpty())
            return;
        TreeModelListener[] listeners = new TreeModelListener[model.listeners.size()];
        model.listeners.toArray(listeners);
        for(int index = 0; index < listeners.length; index++) {
            listeners[index].treeNodesRemoved(event);
            if(flag != 0)
                return;
        }

    }
}
