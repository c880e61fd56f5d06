/*
 * Passes ModelListener shrink and grow callbacks on to a swappable NodeBox as contract and expand.
 * Any later setModel redirects the calls that follow it.
 */
package app.table;

import app.util.ModelListener;

final class ModelProxy implements ModelListener
{

    private NodeBox model;

    public ModelProxy( NodeBox model )
    {
        this.model = model;
    }

    public void shrink( double x )
    {
        model.contract( x );
    }

    public void grow( double x )
    {
        model.expand( x );
    }

    public NodeBox getModel()
    {
        return model;
    }

    public void setModel( NodeBox model )
    {
        this.model = model;
    }

}
