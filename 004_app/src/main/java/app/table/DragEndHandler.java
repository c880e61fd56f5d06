/*
 * Drag-source listener that clears the editor's active drag once a drag gesture ends, whether it
 * was dropped or cancelled.
 */
package app.table;

import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

class DragEndHandler extends DragSourceAdapter
{
    private final RouteEditor editor;

    DragEndHandler( RouteEditor editor )
    {
        this.editor = editor;
    }

    public void dragDropEnd( DragSourceDropEvent event )
    {
        RouteEditor.setActiveDrag( editor, null );
    }
}
