// Stand-in for the graph layout library's router style: a name and the instance of each slot type.
package app.table;

class RouterConfig {
    final String name;
    NodeStyle nodeStyle;
    EdgeStyle edgeStyle;
    RouteOptions routeOptions;
    LabelStyle labelStyle;
    GridStyle gridStyle;
    PathCalculator pathCalculator;
    BendChecker bendChecker;
    PortStyle2 portStyle;
    ShapeStyle shapeStyle;
    TextStyle textStyle;
    BendHandler bendHandler;
    Router router;
    Obstacle obstacle;
    Anchor anchor;
    Spacing spacing;
    Bounds bounds;

    RouterConfig(String name) {
        this.name = name;
    }
}
