// Stand-in for the graph layout library's navigation controls of a view.
package app.table;

import javax.swing.JComponent;

public class NavigationComponent extends JComponent {
    final Canvas view;

    public NavigationComponent(Canvas view) {
        this.view = view;
    }
}
