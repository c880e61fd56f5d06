// Stand-in for the graph layout library's owner of node listeners; only its identity is used here.
package app.layout.order;

class ListenerHost {
}
