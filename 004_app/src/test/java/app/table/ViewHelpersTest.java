/*
 * Tests for view helpers: snap-line collection between two nodes, release of a graph handle when
 * the selection model's graph changes, a key-release trigger that can be switched off, a
 * fit-to-content toggle that restores the previous view, and growing and shrinking a node box.
 */
package app.table;

import app.geom.Point;
import app.graph.Node;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ViewHelpersTest {
  @Test
  void snapLinesOfTwoNodesOneAboveTheOther() {
    SnapHandle handle = new SnapHandle();
    Node dummy = handle.createNode();
    handle.setSize(dummy, 20, 20);
    Node node = handle.createNode();
    handle.setLocation(node, 0, 50);
    handle.setSize(node, 20, 30);
    List nodeLines = new ArrayList();
    List segmentLines = new ArrayList();
    SnapLineCollector collector = new SnapLineCollector(new MouseTracker(Point.ORIGIN, 5, true, true), handle, nodeLines, segmentLines);

    // The dummy spans y 0 to 20 and the node 50 to 80; with the last argument at 5 nothing is
    // collected, while at 100 six lines are.
    collector.collectSnapLines(dummy, node, true, 0, 5);
    assertTrue(nodeLines.isEmpty());

    collector.collectSnapLines(dummy, node, true, 0, 100);
    List ys = new ArrayList();
    for (Object line : nodeLines) ys.add(((BaseEdge) line).getPoint().y);
    // The first value, 35, lies halfway between the dummy's bottom at 20 and the node's top at 50.
    assertEquals(List.of(35.0, 110.0, -30.0, 120.0, -45.0, 37.5), ys);
    assertEquals(List.of(nodeLines.get(0)), segmentLines);
    // Both nodes span x 0 to 20, and this line reaches 5 beyond that range on each side.
    assertEquals(-5, ((BaseEdge) nodeLines.get(0)).getStart());
    assertEquals(25, ((BaseEdge) nodeLines.get(0)).getEnd());
  }

  @Test
  void propertyWatcherReleasesTheHandleOfTheOldGraph() {
    SnapHandle graph = new SnapHandle();
    Object held = graph.hold();
    SelectionModel model = new SelectionModel();
    SelectionModel.setHandle(model, held);
    int[] changes = {0};
    model.addChangeListener(e -> changes[0]++);
    PropertyWatcher watcher = new PropertyWatcher(model);

    // A change from the held graph to null must release the hold and clear the model's handle.
    watcher.propertyChange(new PropertyChangeEvent(this, "graph", graph, null));
    assertFalse(graph.isHeld(held));
    assertNull(SelectionModel.getHandle(model));
    watcher.propertyChange(new PropertyChangeEvent(this, "graph", null, graph));
    // Each of the two graph events must cause exactly one change notification.
    assertEquals(2, changes[0]);
  }

  @Test
  void keyboardControlTriggersOnReleaseOfItsKeyUntilInactive() {
    JPanel canvas = new JPanel();
    int[] triggered = {0};
    KeyboardControl control = new KeyboardControl(canvas, KeyEvent.VK_A, () -> triggered[0]++);
    // Releasing a key other than the control's own does not trigger it.
    canvas.getKeyListeners()[0].keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_B, 'b'));
    canvas.getKeyListeners()[0].keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    assertEquals(1, triggered[0]);

    control.setActive(false);
    canvas.getKeyListeners()[0].keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
    assertEquals(1, triggered[0]);
    // Deactivating the control also removes its key listener from the canvas.
    assertEquals(0, canvas.getKeyListeners().length);
  }

  @Test
  void fitContentToggleFitsAndRestores() {
    Graph2D graph = new Graph2D();
    graph.createNode(100, 100, 200, 50, "a");
    Canvas view = new Canvas(graph);
    view.setSize(100, 100);
    view.zoomTo(2, new Point2D.Double(5, 5), false);
    FitContentToggleAction action = new FitContentToggleAction(new NavigationComponent(view), null);

    action.actionPerformed(null);
    // The 200 by 50 node in a 100 by 100 view fits at 0.5, since 100 / 200 limits the zoom, and
    // the view point moves to the node's corner at (100, 100).
    assertEquals(0.5, view.getZoom());
    assertEquals(new Point2D.Double(100, 100), view.getViewPoint());
    action.actionPerformed(null);
    // The second toggle returns to the zoom and view point set before fitting.
    assertEquals(2, view.getZoom());
    assertEquals(new Point2D.Double(5, 5), view.getViewPoint());

    // A zoom made elsewhere ends the fitted state: the next toggle fits again.
    action.actionPerformed(null);
    view.zoomTo(3, new Point2D.Double(0, 0), false);
    action.actionPerformed(null);
    assertEquals(0.5, view.getZoom());
  }

  @Test
  void modelProxyShrinksAndGrowsTheBox() {
    SnapHandle graph = new SnapHandle();
    Node node = graph.createNode();
    graph.setSize(node, 20, 10);
    ModelProxy proxy = new ModelProxy(graph.getNodeBox(node));
    // Growing by 5 moves each side of the 20 by 10 box out by 5, giving origin (-5, -5) and size
    // 30 by 20.
    proxy.grow(5);
    assertEquals(List.of(-5.0, -5.0, 30.0, 20.0), List.of(graph.getX(node), graph.getY(node), graph.getWidth(node), graph.getHeight(node)));
    proxy.shrink(5);
    // Shrinking by the same amount brings the width back to 20.
    assertEquals(20, graph.getWidth(node));
  }
}
