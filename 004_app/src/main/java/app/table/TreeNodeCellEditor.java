/*
 * Cell editor that supplies the component for editing a node's value within a tree node model.
 */
package app.table;

import javax.swing.CellEditor;
import javax.swing.JComponent;

public interface TreeNodeCellEditor extends CellEditor {
    JComponent getNodeCellEditorComponent(
            TreeNodeModel context, NodeBox node,
            Object value, boolean selected);
}
