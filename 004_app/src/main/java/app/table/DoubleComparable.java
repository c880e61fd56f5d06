/*
 * Wraps a double so it can be sorted; comparison goes through DoubleMath.compare.
 */
package app.table;

import app.util.DoubleMath;

class DoubleComparable implements Comparable
{

    double value;

    DoubleComparable( double value )
    {
        this.value = value;
    }

    public int compareTo( Object other )
    {
        // Comparing with anything that is not a DoubleComparable throws ClassCastException.
        return DoubleMath.compare( value, ( (DoubleComparable)other ).value );
    }
}
