/*
 * Base for interactions; its reset does nothing unless a subclass overrides it.
 */
package app.table;

abstract class AbstractInteraction implements b.graph.Interaction {
   public void reset() {
   }
}
