/*
 * Orders edges so that those whose target is flagged as an assistant come first. Each group is
 * then ordered by its own comparator, and a missing comparator leaves the group's order tied.
 */
package app.layout.node;

import app.graph.DataProvider;
import app.graph.Edge;

import java.util.Comparator;

class AssistantFirstComparator implements Comparator {

	private final Comparator assistantComparator;

	private final Comparator childComparator;

	AssistantFirstComparator(final Comparator assistantComparator, final Comparator childComparator) {
		this.assistantComparator = assistantComparator;
		this.childComparator = childComparator;
	}

	public int compare(final Object edge1, final Object edge2) {
		final Edge opposite1 = (Edge) edge1;
		final Edge opposite2 = (Edge) edge2;
		final DataProvider dpAssistant1 = opposite1.getGraph().getDataProvider(AssistantKeys.ASSISTANT_KEY);
		// The flag is read from the first edge's graph data provider; with no provider, neither
		// edge counts as an assistant.
		final boolean edge1Assistant = dpAssistant1 != null
			&& dpAssistant1.getBool(opposite1.target());
		final boolean edge2Assistant =
			dpAssistant1 != null
				&& dpAssistant1.getBool(opposite2.target());
		if (edge1Assistant != edge2Assistant) {
			// Exactly one edge is an assistant: it sorts first.
			return edge1Assistant ? -1 : 1;
		} else if (edge1Assistant && edge2Assistant) {
			// Both edges are assistants, so the assistant comparator decides.
			return this.assistantComparator != null ? this.assistantComparator.compare(edge1, edge2) : 0;
		} else {
			return this.childComparator != null ? this.childComparator.compare(edge1, edge2) : 0;
		}
	}
}
