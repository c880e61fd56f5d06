// Stand-in for the graph layout library's realizer configuration: a name and the instance of each slot type.
package app.table;

import app.table.model.NodeLabelModel;

class RealizerConfig {
    final String name;
    NodeRealizerFactory nodeRealizerFactory;
    EdgeRealizerFactory edgeRealizerFactory;
    LabelRealizerFactory labelRealizerFactory;
    ArrowStyle arrowStyle;
    PortStyle portStyle;
    SelectionStyle selectionStyle;
    ShadowStyle shadowStyle;
    FillStyle fillStyle;
    BorderStyle borderStyle;
    TextStyle2 textStyle;
    GroupStyle groupStyle;
    NodeLabelModel nodeLabelModel;
    EdgeLabelModel edgeLabelModel;
    SnapSettings snapSettings;
    FontSettings fontSettings;
    ColorSettings colorSettings;
    LayoutSettings layoutSettings;

    RealizerConfig(String name) {
        this.name = name;
    }
}
