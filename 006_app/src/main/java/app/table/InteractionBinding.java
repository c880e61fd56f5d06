/*
 * Pairs one listener with one event source: attach adds the listener to the source, detach removes
 * it, and the inherited reset does nothing.
 */
package app.table;

class InteractionBinding extends AbstractInteraction {
   b.graph.Listener listener;
   b.graph.EventSource dispatcher;

   InteractionBinding(b.graph.EventSource dispatcher, b.graph.Listener listener) {
      this.listener = listener;
      this.dispatcher = dispatcher;
   }

   public void attach() {
      this.dispatcher.addListener(this.listener);
   }

   public void detach() {
      this.dispatcher.removeListener(this.listener);
   }
}
