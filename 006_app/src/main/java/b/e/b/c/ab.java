package b.e.b.c;

import app.table.gS;
import app.table.gT;
import app.table.ia;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Default implementation for registering all GraphML serializers and parsers.
 */
public class ab extends b.e.b.W{
    /**
     * A list of {@link D} elements.
     */
    private List u_2;

    /**
     * A list of {@link N} elements.
     */
    private List A;

    /**
     * Creates a new instance of ab with default
     * implementations of the serializers and parsers.
     */
    public ab() {
        // l() registers through b(...), which inserts into these lists, so they must exist first.
        this.u_2 = new LinkedList();
        this.A = new LinkedList();

        // Order: built-in serializers, then default serializers, then default parsers.
        l();
        a_5();
        k();
    }

    /**
     * Registers the serializer created by {@link #a_4(b.k.a_2, b.e.b.a.F)}
     * if there is one, an {@link L} for {@link K} and an {@link F} for
     * {@link b.e.b.aB}.
     * @param graph the graph that is written
     * @param ser   the serializer factory to register all serializers with.
     */
    protected void c(final b.k.a_2 graph, final b.e.b.a.F ser) {
        // Inherited registrations run first; the hierarchy serializer is added only when a_4
        // returns one.
        super.c(graph, ser);
        final b.e.b.a.G hierarchySerializer = a_4(graph, ser);
        if(hierarchySerializer != null) {
            ser.a(v != null ? v : (v = a("b.e.b.a.G")),
                    hierarchySerializer);
        }
        ser.a(B != null ? B : (B = a("b.e.b.c.K")), new L(null));
        ser.a(q != null ? q : (q = a("b.e.b.aB")), new F(null));
    }

    /**
     * Creates an {@link ap} for {@link app.table.Y} graphs that have a
     * {@link b.i.a.u}.
     * @return the serializer, or <code>null</code> otherwise.
     */
    protected b.e.b.a.G a_4(final b.k.a_2 graph, final b.e.b.a.F ser) {
        // Only a Y graph with a manager found by b.i.a.u.l gets a hierarchy serializer.
        if(graph instanceof app.table.Y) {
            final b.i.a.u manager = b.i.a.u.l(graph);
            if(manager != null) {
                return new ap(manager, graph);
            }
        }
        return null;
    }

    /**
     * Registers the parsers created by {@link #g()}, {@link #b_4()},
     * {@link #e()} and {@link #j()} for {@link app.table.Y} graphs and the one
     * created by {@link #f()} for every graph.
     * @param graph the graph that will be read
     * @param p     the parser factory to register all parsers with.
     */
    protected void c(final b.k.a_2 graph, final b.e.b.d.q p) {
        super.c(graph, p);
        // The four Y-specific parsers are skipped for other graphs; f() is registered for every
        // graph.
        if(graph instanceof app.table.Y) {

            p.a(g());
            p.a(b_4());
            p.a(e());
            p.a(j());
        }
        p.a(f());
    }

    /**
     * @return a new {@link a1}.
     */
    protected b.e.b.d.m j() {
        return new a1(this);
    }

    /**
     * @return a new {@link bH}.
     */
    protected b.e.b.d.m g() {
        return new bH(this);
    }

    /**
     * @return a new {@link ae}.
     */
    protected b.e.b.d.m b_4() {
        return new ae(this);
    }

    /**
     * @return a new {@link f}.
     */
    protected b.e.b.d.m e() {
        return new f(this);
    }

    /**
     * @return a new {@link ar}.
     */
    protected b.e.b.d.m f() {
        return new ar(this);
    }

    /**
     * Registers the serializers created by {@link #i()}, {@link #d()} and
     * {@link #h()} for {@link app.table.Y} graphs and the one created by
     * {@link #c()} for every graph.
     * @param graph the graph that is written
     * @param ser   the serializer factory to register all serializers with.
     */
    protected void g(final b.k.a_2 graph, final b.e.b.a.F ser) {
        super.g(graph, ser);
        if(graph instanceof app.table.Y) {
            ser.a(i());
            ser.a(d());
            ser.a(h());
        }
        ser.a(c());
    }

    /**
     * @return a new {@link aE}.
     */
    protected b.e.b.a.E c() {
        return new aE(this);
    }

    /**
     * @return a new {@link i}.
     */
    protected b.e.b.a.E h() {
        return new i(this);
    }

    /**
     * @return a new {@link ao}.
     */
    protected b.e.b.a.E d() {
        return new ao(this);
    }

    /**
     * @return a new {@link aM}.
     */
    protected b.e.b.a.E i() {
        return new aM(this);
    }

    /**
     * Registers the known data types with the specified
     * serializer factory.
     * @param graph the graph that is written
     * @param ser   the serializer factory to register the data types with.
     */
    protected void f(final b.k.a_2 graph, final b.e.b.a.F ser) {
        // The same eleven data types, in the same order, are registered for reading below, so
        // every written type can be read back.
        super.f(graph, ser);
        ser.a(new g());
        ser.a(new af());
        ser.a(new aA());
        ser.a(new aU());
        ser.a(new ag());
        ser.a(new aw());
        ser.a(new aY());
        ser.a(new aa());
        ser.a(new ak());
        ser.a(new ah());
        ser.a(new aP());
    }

    /**
     * Registers the handlers for {@link R}, {@link t}, {@link e}, {@link d},
     * {@link ac}, {@link z} and {@link b.e.b.aB} with the parser factory.
     * @param graph   the graph that will be read
     * @param parsers the parser factory to register the handlers with.
     */
    protected void g(final b.k.a_2 graph, final b.e.b.d.q parsers) {
        super.g(graph, parsers);
        // The F for aB mirrors the one registered on the serializer side and shares the cached
        // class in q.
        parsers.a(s != null ? s : (s = a("b.e.b.c.R")),
                new y(null));
        parsers.a(n != null ? n : (n = a("b.e.b.c.t")),
                new j(this));
        parsers.a(o != null ? o : (o = a("b.e.b.c.e")),
                new av(this));
        parsers.a(x != null ? x : (x = a("b.e.b.c.d")),
                new a3(this));
        parsers.a(p != null ? p : (p = a("b.e.b.c.ac")),
                new at(this));
        parsers.a(t != null ? t : (t = a("b.e.b.c.z")),
                new bB(this));
        parsers.a(q != null ? q : (q = a("b.e.b.aB")), new F(null));
    }

    /**
     * Registers the known data types with the specified
     * parser factory.
     * @param graph the graph that will be read
     * @param p     the parser factory to register the data types with.
     */
    protected void f(final b.k.a_2 graph, final b.e.b.d.q p) {
        super.f(graph, p);
        p.a(new g());
        p.a(new af());
        p.a(new aA());
        p.a(new aU());
        p.a(new ag());
        p.a(new aw());
        p.a(new aY());
        p.a(new aa());
        p.a(new ak());
        p.a(new ah());
        p.a(new aP());
    }

    /**
     * Adds a {@link G} to the serializer factory and registers an
     * {@link aW} for {@link b.e.b.a.u}.
     * @param graph the graph that is written
     * @param ser   the serializer factory to register the serializers with.
     */
    protected void a(b.k.a_2 graph, b.e.b.a.F ser) {
        super.a(graph, ser);
        ser.a().a(new G(this));
        ser.a(r != null ? r : (r = a("b.e.b.a.u")), new aW());
    }

    /**
     * Adds a {@link bV} to the parser factory.
     * @param graph the graph that will be read
     * @param p     the parser factory to register the parser with.
     */
    protected void a(b.k.a_2 graph, b.e.b.d.q p) {
        super.a(graph, p);
        p.a().b(new bV(this));
    }

    /**
     * Chooses the primary parser: an {@link az} for {@link app.table.Y} graphs
     * with a {@link b.i.a.u}, an {@link aV} for other {@link app.table.Y} graphs
     * and the inherited one otherwise.
     * @return the primary parser used in the process.
     */
    protected b.e.b.d.s a(b.e.b.d.q p, b.k.a_2 graph) {
        if(graph instanceof app.table.Y) {
            // Whether a manager exists decides between the hierarchy-aware az and the plain aV.
            if(b.i.a.u.l(graph) != null) {
                return new az();
            }
            return new aV();
        }
        return super.a(p, graph);
    }

    /**
     * Registers the built-in serializers.
     */
    protected void l() {
        // Both b overloads insert at index 0, so the last one registered here ends up first in its
        // list.
        b(new ay());
        b(new aN());
        b(new a5());
        b(new a8());
        b(new a2());
        b(new aF());
        b(new aT());
        b(new aJ());
        b(new bZ());
        b(new b_());
        b(new be());
        b(new bu());
        b(new b3());
        b(new bS());

    }

    /**
     * Makes writing ignore unknown realizers.
     */
    protected void b(b.k.a_2 graph, b.e.b.a.F ser) {
        super.b(graph, ser);
        // With this set, writing does not stop on an unknown realizer.
        ser.a("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
    }

    /**
     * Makes reading ignore unknown realizers, resource errors and
     * postprocessor errors.
     */
    protected void e(b.k.a_2 graph, b.e.b.d.q p) {
        super.e(graph, p);
        // All three flags keep reading going past unknown realizers, resource errors and
        // postprocessor errors.
        p.a("y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
        p.a("y.io.graphml.input.DeserializationProperties.IGNORE_RESOURCE_ERRORS", Boolean.TRUE);
        p.a("y.io.graphml.graph2d.PostprocessorInputHandler.IGNORE_POSTPROCESSOR_ERRORS", Boolean.TRUE);
    }

    /**
     * Register all known default serializers.
     */
    private void a_5() {
        // super.b uses the inherited registration, not the list-based b overloads of this class.
        // The casts pick an overload for classes such as gS, which k() registers as b.e.b.d.G as
        // well.
        super.b((b.e.b.a.f) new gS());
        super.b(new aZ());
        super.b(new br());
        super.b(new aj());
        super.b(new bs());
        super.b(new aQ());
        super.b(new al());
        super.b(new C());
        super.b(new b.i.b.B());
        super.b((b.e.b.a.f) new ia());
        super.b((b.e.b.a.f) new gT());
        super.b(new u(this));
        super.b(new as(this));
        super.b(new ax(this));
        super.b(new bd(this));
    }

    /**
     * Register all known default parsers.
     */
    private void k() {
        super.a((b.e.b.d.G) new gS());
        super.a(new a0());
        super.a(new aH());
        super.a(new bD());
        super.a(new Q());
        super.a(new A());
        super.a(new au());
        super.a(new aq());
        super.a(new b.i.b.R());
        super.a((b.e.b.d.G) new ia());
        super.a((b.e.b.d.G) new gT());
        super.a(new aL(this));
        super.a(new M(this));
        super.a(new bQ(this));
        super.a(new aX(this));
    }

    /**
     * Registers a {@link D} in front of the ones already registered.
     * @param ser the serializer to register
     * @throws IllegalArgumentException if <code>ser</code> is <code>null</code>
     * @see #a(D)
     */
    public void b(final D ser) {
        // null is rejected before insertion, so the list never holds null.
        if(ser == null) {
            throw new IllegalArgumentException("serializer may not be null");
        }
        // Index 0 keeps the list newest first.
        u_2.add(0, ser);
    }

    /**
     * Removes the specified {@link D}
     * @param ser the {@link D} to unregister.
     * @see #b(D)
     */
    public void a(final D ser) {
        // Only the first equal entry is removed; an object that was never registered is ignored.
        this.u_2.remove(ser);
    }

    /**
     * Registers the specified {@link N} in front of the ones already registered.
     * @param ser the {@link N} to register.
     * @throws IllegalArgumentException if <code>ser</code> is <code>null</code>
     * @see #a(N)
     */
    public void b(final N ser) {
        if(ser == null) {
            throw new IllegalArgumentException("serializer may not be null");
        }
        this.A.add(0, ser);
    }

    /**
     * Removes the specified {@link N}
     * @param ser the {@link N} to unregister.
     * @see #b(N)
     */
    public void a(final N ser) {
        this.A.remove(ser);
    }

    static Class a(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * @return the list of registered {@link D}s of the given instance.
     */
    static List a(ab registry) {
        // The live list is returned, so a caller's changes affect this registry.
        return registry.u_2;
    }

    /**
     * @return the list of registered {@link N}s of the given instance.
     */
    static List b(ab registry) {
        return registry.A;
    }

    /**
     * Class caches, each filled on first use by a(String).
     */
    static Class v;
    static Class B;
    static Class q;
    static Class y;
    static Class z;
    static Class s;
    static Class n;
    static Class o;
    static Class x;
    static Class p;
    static Class t;
    static Class r;
    static Class w;
}
