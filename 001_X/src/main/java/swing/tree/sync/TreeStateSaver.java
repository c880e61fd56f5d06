/*
 * Swaps a TreeView's selection, expansion, visibility, listener and focus-listener properties for
 * values backed by a TreeSupport, and puts the previous values back later. install runs
 * refreshNodes, saveState, installListener, enable and installFocusListener in that order, and
 * uninstall undoes them with disable, restoreListener, restoreState and restoreFocusListener. The
 * saved fields hold the view's former property values between the two calls, and every public step
 * does nothing when the view has no TreeSupport. enable and disable toggle the validity of node
 * states, remembering which states were already invalid so that disable leaves those as they were.
 */
package swing.tree.sync;

import diagram.base.BoolNodeMap;
import diagram.base.NodeBoolMap;
import diagram.base.NodeIterator;
import diagram.base.ObjectInfo;
import X.graph.TreeView;
import diagram.render.ViewRenderer;
import diagram.util.MapFactory;
import diagram.view.support.ClientPropertyKeys;

import java.util.HashMap;
import java.util.Iterator;

public class TreeStateSaver {
    /**
     * Holds the view property value taken by saveState. Null means the property was absent and is
     * removed again on restore.
     */
    private NodeBoolMap savedSelection;
    private NodeBoolMap savedExpansion;
    private NodeBoolMap savedVisibility;
    /**
     * Holds the listener displaced by installListener, which restoreListener puts back.
     */
    private NodeBoolMap savedListener;
    private NodeBoolMap savedFocusListener;
    /**
     * Records the nodes whose state was already invalid when enable ran. It exists only between
     * enable and disable.
     */
    private HashMap collapsedNodes;
    /**
     * When true, computeSelection filters the selection instead of passing it through.
     */
    private boolean enabled;
    private TreeSupport support;
    private TreeView owner;

    public TreeStateSaver(TreeView view) {
        owner = view;
        // Null when the view has no TreeSupport, and every public step then returns at once.
        support = TreeSupport.forView(view);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void saveState() {
        if(support == null)
            return;
        // The old values are read before they are replaced, so restoreState can put them back.
        savedSelection = owner.getProperty(ClientPropertyKeys.SELECTION);
        savedExpansion = owner.getProperty(ClientPropertyKeys.EXPANSION);
        savedVisibility = owner.getProperty(ClientPropertyKeys.VISIBILITY);
        if(savedSelection != null)
            owner.removeProperty(ClientPropertyKeys.SELECTION);
        if(savedExpansion != null)
            owner.removeProperty(ClientPropertyKeys.EXPANSION);
        if(savedVisibility != null)
            owner.removeProperty(ClientPropertyKeys.VISIBILITY);
        // Selection goes through computeSelection, so the enabled flag or a subclass can alter it.
        owner.putProperty(ClientPropertyKeys.SELECTION, computeSelection(owner));
        owner.putProperty(ClientPropertyKeys.VISIBILITY, support.visibilityMap());
        owner.putProperty(ClientPropertyKeys.EXPANSION, support.expansionMap());
    }

    // when enabled, a node stays selected only if its group has children
    protected NodeBoolMap computeSelection(TreeView view) {
        int flag = TreeSupport.flag;
        NodeBoolMap selection = support.selectionMap();
        if(!isEnabled() || selection == null)
            return selection;
        // Example: a selected node whose group has zero children maps to false, a selected node
        // with children maps to true, and every unselected node maps to false.
        BoolNodeMap result = MapFactory.createBoolNodeMap();
        NodeIterator nodes = view.nodeIterator();
        while(nodes.hasNext()) {
            ObjectInfo info = nodes.next();
            result.put(info, selection.getBool(info) && support.groupOf(info).childCount() > 0);
            nodes.advance();
            if(flag != 0)
                break;
        }

        return result;
    }

    public void installListener() {
        if(support == null)
            return;
        savedListener = owner.getProperty(ClientPropertyKeys.LISTENER);
        // The new ExpansionListener receives this saver.
        owner.putProperty(ClientPropertyKeys.LISTENER, new ExpansionListener(this));
    }

    protected ViewRenderer getNodeRenderer(TreeView view, ObjectInfo info) {
        // Returns null when the node view has no state.
        NodeState state = view.nodeView(info).getState();
        if(state == null)
            return null;
        return state.getRenderer();
    }

    public void installFocusListener() {
        if(support == null)
            return;
        savedFocusListener = owner.getProperty(ClientPropertyKeys.FOCUS_LISTENER);
        owner.putProperty(ClientPropertyKeys.FOCUS_LISTENER, new FocusHandler(owner));
    }

    // invalidating and revalidating a valid state makes it refresh
    public void refreshNodes() {
        int flag = TreeSupport.flag;
        if(support != null) {
            // The first pass covers the support's nodes that the view contains, and the second
            // covers every view node, so a node in both sets is toggled twice.
            Iterator iterator = support.nodes();
            while(true) {
                if(!iterator.hasNext())
                    break;
                ObjectInfo info = (ObjectInfo)iterator.next();
                if(owner.containsNode(info)) {
                    NodeState state = owner.nodeView(info).getState();
                    if(state != null && state.isValid()) {
                        state.setValid(false);
                        state.setValid(true);
                        if(flag != 0)
                            break;
                    }
                }
            }
        }
        NodeIterator nodes = owner.nodeIterator();
        while(nodes.hasNext()) {
            ObjectInfo info = nodes.next();
            NodeState state = owner.nodeView(info).getState();
            if(state != null && state.isValid()) {
                state.setValid(false);
                state.setValid(true);
            }
            nodes.advance();
            if(flag != 0)
                break;
        }

    }

    public void restoreState() {
        int flag = TreeSupport.flag;
        if(support == null)
            return;
        // A missing saved value means the property did not exist before saveState, so it is
        // removed rather than set.
        if(savedSelection == null) {
            owner.removeProperty(ClientPropertyKeys.SELECTION);
            if(flag != 0)
                owner.putProperty(ClientPropertyKeys.SELECTION, savedSelection);
        } else {
            owner.putProperty(ClientPropertyKeys.SELECTION, savedSelection);
        }
        if(savedVisibility == null) {
            owner.removeProperty(ClientPropertyKeys.VISIBILITY);
            if(flag != 0)
                owner.putProperty(ClientPropertyKeys.VISIBILITY, savedVisibility);
        } else {
            owner.putProperty(ClientPropertyKeys.VISIBILITY, savedVisibility);
        }
        if(savedExpansion == null) {
            owner.removeProperty(ClientPropertyKeys.EXPANSION);
            if(flag != 0)
                owner.putProperty(ClientPropertyKeys.EXPANSION, savedExpansion);
        } else {
            owner.putProperty(ClientPropertyKeys.EXPANSION, savedExpansion);
        }
        // Clearing the fields means that a second restoreState removes the three properties.
        savedExpansion = null;
        savedSelection = null;
        savedVisibility = null;
    }

    public void enable() {
        if(support != null)
            updateCollapsed(true);
    }

    public void restoreListener() {
        if(support == null)
            return;
        // Puts back the listener that installListener displaced, or removes the installed one if
        // there was none before.
        if(savedListener != null) {
            owner.putProperty(ClientPropertyKeys.LISTENER, savedListener);
            if(TreeSupport.flag == 0)
                return;
        }
        owner.removeProperty(ClientPropertyKeys.LISTENER);
    }

    public void restoreFocusListener() {
        if(support == null)
            return;
        if(savedFocusListener != null) {
            owner.putProperty(ClientPropertyKeys.FOCUS_LISTENER, savedFocusListener);
            if(TreeSupport.flag == 0)
                return;
        }
        owner.removeProperty(ClientPropertyKeys.FOCUS_LISTENER);
    }

    public void disable() {
        if(support != null)
            updateCollapsed(false);
    }

    // collapsing invalidates valid states and remembers the ones that were already invalid;
    // restoring revalidates all states except the remembered ones
    private void updateCollapsed(boolean collapse) {
        int flag = TreeSupport.flag;
        if(collapse) {
            // Each enable starts a fresh record.
            collapsedNodes = new HashMap();
        } else if(collapsedNodes == null) {
            // A disable without an earlier enable does nothing.
            return;
        }
        NodeIterator nodes = owner.nodeIterator();
        while(nodes.hasNext()) {
            ObjectInfo info = nodes.next();
            NodeState state = owner.nodeView(info).getState();
            if(flag != 0)
                return;
            if(state != null) {
                if(collapse) {
                    if(state.isValid())
                        state.setValid(false);
                    else
                        collapsedNodes.put(info, Boolean.TRUE);
                } else if(collapsedNodes.get(info) != Boolean.TRUE) {
                    state.setValid(true);
                }
            }
            nodes.advance();
        }

        // Dropping the record turns a repeated disable into a no-op.
        if(!collapse)
            collapsedNodes = null;
    }

    public void install() {
        if(support == null)
            return;
        refreshNodes();
        saveState();
        installListener();
        enable();
        installFocusListener();
    }

    public void uninstall() {
        if(support == null)
            return;
        disable();
        restoreListener();
        restoreState();
        restoreFocusListener();
    }

    /**
     * Gives package code access to the view this saver manages.
     */
    static TreeView ownerOf(TreeStateSaver saver) {
        return saver.owner;
    }
}
