package b.e.b.c;

/**
 * Attribute type {@link Integer} for GraphML.
 */
final class aY extends an{
    aY(){
        // The Integer class is cached in a_2.f; "Int32" is the GraphML type name.
        super(a_2.f != null ? a_2.f : (a_2.f = a_2.a("java.lang.Integer")), "Int32", true);
    }

    Number a(String value) throws NumberFormatException {
        // Non-numeric text, or a value outside the int range, throws NumberFormatException to the
        // caller.
        return new Integer(value);
    }
}
