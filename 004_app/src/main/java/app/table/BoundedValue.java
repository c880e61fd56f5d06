/*
 * Holds a comparable double plus a limit, span and flag; ordering comes only from the inherited
 * value.
 */
package app.table;

final class BoundedValue extends DoubleComparable
{
    final double limit;
    final double span;
    final boolean flagged;

    public BoundedValue( double value, double limit, double span, boolean flagged )
    {
        super( value );
        this.limit = limit;
        this.span = span;
        this.flagged = flagged;
    }
}
