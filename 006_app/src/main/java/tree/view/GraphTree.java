/*
 * Shows a View's graph hierarchy as a JTree. It uses GraphTreeModel by default and a
 * GraphSelectionModel that ties tree selection to node selection. Editing is enabled only for
 * Graph2D root graphs. reset installs plain Swing models first and then disposes or releases the
 * graph-backed ones.
 */
package tree.view;

import app.table.Graph2D;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;

public class GraphTree extends JTree {
	public GraphTree(View view) {
		this(view, new GraphTreeModel(view));
	}

	public GraphTree(View h, TreeModel model) {
		super(model);
		setLargeModel(true);
		setSelectionModel(new GraphSelectionModel(h));

		setCellRenderer(new GraphTreeCellRenderer());
		// the tree is editable only when the root graph is a Graph2D
		if (h.getRootGraph() instanceof Graph2D) {
			setEditable(true);
			setCellEditor(new DefaultTreeCellEditor(this,
					new DefaultTreeCellRenderer()));
		}
		setLargeModel(true);
	}

	/**
	 * Performs any necessary cleanup operations.
	 */
	public void reset() {
		if (getModel() instanceof GraphTreeModel) {
			GraphTreeModel model = (GraphTreeModel) getModel();
			// The plain model is installed before dispose, so the tree no longer holds the model
			// being disposed.
			setModel(new DefaultTreeModel(null));
			model.dispose();
		}
		if (getSelectionModel() instanceof GraphSelectionModel) {
			GraphSelectionModel model = (GraphSelectionModel) getSelectionModel();
			// Same order as above: swap first, then release the old selection model.
			setSelectionModel(new DefaultTreeSelectionModel());
			model.release();
		}
	}
}
