// Stand-in for the graph layout library's key of the data provider that marks assistant nodes.
package app.layout.node;

final class AssistantKeys {
    static final Object ASSISTANT_KEY = "AssistantKeys.ASSISTANT_KEY";

    private AssistantKeys() {
    }
}
