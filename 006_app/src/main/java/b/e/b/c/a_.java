/*
 * Writes a NodeLabel element for a label placed by a column or row label model. The element holds
 * a LabelModel element with the model's offset and a ModelParameter element with an id, the inside
 * flag and a position. The chosen model type must match the label's actual model, because the
 * model and its parameter are cast to it.
 */
package b.e.b.c;

/**
 * <p>
 * A serializer for node labels placed by a column or a row label model.
 */
final class a_ extends aZ{
    /**
     * True selects the column model and parameter, false selects the row ones.
     */
    private final boolean c_2;

    /**
     * Creates a new instance of a_ that writes the column label model if
     * <code>column</code> is true and the row label model otherwise.
     */
    a_(final boolean column) {
        this.c_2 = column;
    }

    void d(final b.i.bs label, final b.e.b.a.t writer, b.e.b.a.N context)
            throws b.e.b.a.q {
        // Opens NodeLabel, hands the body to c and closes the element with writer.b().
        writer.b("NodeLabel", "http://www.yworks.com/xml/graphml");
        c(label, writer, context);
        writer.b();
    }

    protected void b(final b.i.bs label, final b.e.b.a.t writer,
                     b.e.b.a.N context) {
        // package-wide control switch read from aK
        int flag = aK.a;
        writer.b("LabelModel", "http://www.yworks.com/xml/graphml");
        if(c_2) {
            writer.b("ColumnNodeLabelModel",
                    "http://www.yworks.com/xml/graphml");
            // label.a() must be a b.i.b.c here and a b.i.b.d on the row path, or the cast throws
            // ClassCastException.
            writer.a("offset", ((b.i.b.c) label.a()).a_5());
            writer.b();
            if(flag != 0) {
                writer.b("RowNodeLabelModel", "http://www.yworks.com/xml/graphml");
                writer.a("offset", ((b.i.b.d) label.a()).a_5());
                writer.b();
            }
        } else {
            writer.b("RowNodeLabelModel", "http://www.yworks.com/xml/graphml");
            writer.a("offset", ((b.i.b.d) label.a()).a_5());
            writer.b();
        }
        // Closes LabelModel before ModelParameter starts, so the two are siblings.
        writer.b();

        // ModelParameter
        final aB idAssigner =
            (aB) context.a(ay.o != null ? ay.o : (ay.o = ay.d("b.e.b.c.aB")));
        final Object param = label.a_4();
        writer.b("ModelParameter", "http://www.yworks.com/xml/graphml");
        if(c_2) {
            writer.b("ColumnNodeLabelModelParameter",
                    "http://www.yworks.com/xml/graphml");
            // The id comes from the context's aB, which maps the object returned by
            // b.i.b.c.a(label).
            writer.c("id", idAssigner.a(b.i.b.c.a(label)));
            writer.a("inside", b.i.b.c.a(param));
            writer.a("verticalPosition", b.i.b.c.a_6(param));
            writer.b();
            // The column path closes ModelParameter itself and returns, skipping the row parameter
            // below.
            if(flag == 0) {
                writer.b();
                return;
            }
        }
        writer.b("RowNodeLabelModelParameter",
                "http://www.yworks.com/xml/graphml");
        writer.c("id", idAssigner.a(b.i.b.d.a(label)));
        writer.a("inside", b.i.b.d.a(param));
        writer.a("horizontalPosition", b.i.b.d.a_6(param));
        writer.b();
        // Closes ModelParameter.
        writer.b();
    }
}
