/*
 * Handles drag and drop of nodes onto a GraphView. The owner's transfer helper decides acceptance
 * and extracts the data, and the owner's dropNode does the insertion. While highlighting is
 * enabled, a NodeHighlight drawable is added to the canvas on enter and removed on exit or drop.
 * updateHover retargets that drawable on each enter and move. When the canvas's active mode is an
 * EdgeDrawMode, that mode decides which node is highlighted as an edge source.
 */
package app.table;

import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class NodeDropListener implements DropTargetListener {
   private final DropHandler owner;
   private final GraphView canvas;
   private final DropFeedback dropTarget;
   /**
    * Set in dragEnter only when the active mode is an EdgeDrawMode, and cleared on exit and drop,
    * so a later drag does not reuse an old mode.
    */
   private EdgeDrawMode hoverTarget;
   private final NodeHighlight hoverListener;

   public NodeDropListener(DropHandler owner, GraphView canvas) {
      this.owner = owner;
      this.canvas = canvas;
      this.dropTarget = new DropFeedback(canvas);
      // The highlight gets a reference to this listener and is registered with the feedback object
      // that updateHover refreshes.
      this.hoverListener = new NodeHighlight(this);
      this.dropTarget.add(this.hoverListener);
   }

   public void dragEnter(DropTargetDragEvent dtde) {
      if (this.owner.isHighlightEnabled()) {
         // Removing first keeps the drawable from being added twice if an enter arrives without a
         // matching exit.
         this.canvas.removeDrawable(this.hoverListener);
         this.canvas.addDrawable(this.hoverListener);
         ModeContainer hoverPanel = this.owner.getModeContainer(this.canvas);
         if (hoverPanel != null) {
            EditMode content = hoverPanel.getActiveMode();
            if (content instanceof EdgeDrawMode) {
               this.hoverTarget = (EdgeDrawMode) content;
            }
         }

         this.updateHover(dtde);
      }

      // Acceptance is checked apart from highlighting, so hover feedback is still drawn for a drag
      // that is rejected.
      if (!DropHandler.getTransferHelper(this.owner).canAcceptDrag(dtde)) {
         dtde.rejectDrag();
      }
   }

   public void dragOver(DropTargetDragEvent dtde) {
      if (this.owner.isHighlightEnabled()) {
         this.updateHover(dtde);
      }

      if (!DropHandler.getTransferHelper(this.owner).canAcceptDrag(dtde)) {
         dtde.rejectDrag();
      }
   }

   public void dropActionChanged(DropTargetDragEvent dtde) {
   }

   public void dragExit(DropTargetEvent dte) {
      if (this.owner.isHighlightEnabled()) {
         this.hoverTarget = null;
         this.canvas.removeDrawable(this.hoverListener);
         this.canvas.updateView();
      }
   }

   public void drop(DropTargetDropEvent dtde) {
      // Feedback is cleared before the acceptance check, so it goes away whether the drop
      // succeeds, fails or is rejected.
      if (this.owner.isHighlightEnabled()) {
         this.hoverTarget = null;
         this.canvas.removeDrawable(this.hoverListener);
         this.canvas.updateView();
      }

      if (!DropHandler.getTransferHelper(this.owner).canAcceptDrop(dtde)) {
         dtde.rejectDrop();
         return;
      }

      dtde.acceptDrop(dtde.getDropAction());
      DropItem sourceNode = (DropItem) DropHandler.getTransferHelper(this.owner).getTransferData(dtde);
      Point p = dtde.getLocation();
      // Event points are in view pixels, while dropNode and the hit tests work in world
      // coordinates.
      double x = this.canvas.toWorldX(p.x);
      double y = this.canvas.toWorldY(p.y);
      // Only a true result from dropNode reports success and calls dropCompleted; otherwise the
      // drop is completed as failed.
      if (this.owner.dropNode(this.canvas, sourceNode, x, y)) {
         dtde.dropComplete(true);
         this.owner.dropCompleted(this.canvas);
         if (!RuntimeState.active) {
            return;
         }
      }

      dtde.dropComplete(false);
   }

   // highlights the node under the cursor, or the source node an edge would start from
   private void updateHover(DropTargetDragEvent dtde) {
      boolean active = RuntimeState.active;
      Point p = dtde.getLocation();
      double x = this.canvas.toWorldX(p.x);
      double y = this.canvas.toWorldY(p.y);
      if (this.hoverTarget == null) {
         HitInfo port = DropHandler.hitTest(this.canvas, x, y);
         if (port.hasNode()) {
            this.hoverListener.setTarget(this.canvas.getGraph().getRealizer(port.getNode()));
            if (!active) {
               this.dropTarget.update();
               return;
            }
         }

         this.hoverListener.setTarget(null);
         if (!active) {
            this.dropTarget.update();
            return;
         }
      }

      b.graph.Node source;
      // A mode with no view of its own is lent this canvas for the hit test and then set back to
      // no view, leaving it as it was.
      if (this.hoverTarget.view == null) {
         this.hoverTarget.view = this.canvas;
         source = this.hoverTarget.hitAt(x, y).getNode();
         this.hoverTarget.view = null;
         if (active) {
            source = this.hoverTarget.hitAt(x, y).getNode();
         }
      } else {
         source = this.hoverTarget.hitAt(x, y).getNode();
      }

      // The hit node is highlighted only when the mode accepts it as an edge source at this point.
      if (source != null && this.hoverTarget.acceptSourceNode(source, x, y)) {
         this.hoverListener.setTarget(this.canvas.getGraph().getRealizer(source));
      } else {
         this.hoverListener.setTarget(null);
         if (active) {
            this.hoverListener.setTarget(this.canvas.getGraph().getRealizer(source));
         }
      }

      this.dropTarget.update();
   }

   /**
    * Static accessor for the private owner field.
    */
   static DropHandler ownerOf(NodeDropListener listener) {
      return listener.owner;
   }
}
