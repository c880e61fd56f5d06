package b.e.b.c;

/**
 * Attribute type {@link Long} for GraphML.
 */
final class aa extends an{
    aa(){
        // The Long class is cached in a_2.e; "Int64" is the GraphML type name.
        super(a_2.e != null ? a_2.e : (a_2.e = a_2.a("java.lang.Long")), "Int64", true);
    }

    Number a(String value) throws NumberFormatException {
        // Non-numeric text, or a value outside the long range, throws NumberFormatException.
        return new Long(value);
    }
}
