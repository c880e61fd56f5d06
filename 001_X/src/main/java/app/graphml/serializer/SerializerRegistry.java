/*
 * Configures GraphML reading and writing. The constructor fills two realizer lists and registers
 * object readers and writers with the base handler. The protected configure hooks, each of which
 * calls its super version first, then add handlers, codecs, lookups, listeners and properties to a
 * GraphmlReader or GraphmlWriter. Several hooks add extra handlers only when the group is a
 * TreeView. The group hierarchy writer and the group-aware parser also need TreeSupport.forGraph
 * to return non-null. Many helpers receive this instance, and two static accessors expose the live
 * lists within the package.
 */
package app.graphml.serializer;

import app.graph.GraphAttributeIo;
import app.graph.LabelModelIo;
import X.graph.PortLabelModelIo;
import X.graph.TreeView;
import swing.tree.sync.TreeSupport;
import app.graph.table.TableReader;
import app.graph.table.TableWriter;
import app.io.graphml.BaseGraphmlHandler;
import app.io.graphml.ValueHandler;
import app.io.graphml.input.GraphmlReader;
import app.io.graphml.input.ObjectReader;
import app.io.graphml.input.ReadHandler;
import app.io.graphml.input.RealizerParser;
import app.io.graphml.output.AbstractHierarchyWriter;
import app.io.graphml.output.DocumentWriteHook;
import app.io.graphml.output.GraphmlWriter;
import app.io.graphml.output.HierarchyWriter;
import app.io.graphml.output.ObjectWriter;
import app.io.graphml.output.WriteHandler;
import app.model.TreeGroup;

import java.util.LinkedList;
import java.util.List;

public class SerializerRegistry extends BaseGraphmlHandler {
  /**
   * Holds realizer serializers in reverse registration order, because addSerializer inserts at the
   * front.
   */
  private List serializers;
  private List deserializers;

  protected void configureWriterLookup(TreeGroup group, GraphmlWriter sp) {
    super.configureWriterLookup(group, sp);

    AbstractHierarchyWriter nodeSerializer = createGroupNodeSerializer(group, sp);
    if (nodeSerializer != null) {
      sp.setLookup(HierarchyWriter.class, nodeSerializer);
    }

    sp.setLookup(ResourceWriter.class, new DefaultResourceWriter(null));
    sp.setLookup(ValueHandler.class, new DefaultValueHandler(null));
  }

  /**
   * Returns null unless the group is a TreeView and TreeSupport.forGraph finds support for it, so
   * the caller must check for null.
   */
  protected AbstractHierarchyWriter createGroupNodeSerializer
      (TreeGroup group,
       GraphmlWriter sp)
  {
    if (group instanceof TreeView) {
      TreeSupport support = TreeSupport.forGraph(group);
      if (support != null) {
        return new GroupHierarchyWriter(support, group);
      }
    }
    return null;
  }

  /**
   * Both lists must exist before registerElementHandlers runs, because the add methods insert into
   * them. That overridable method is called here, so an override runs before a subclass's own
   * field initializers.
   */
  public SerializerRegistry() {
    super();
    serializers = new LinkedList();
    deserializers = new LinkedList();
    registerElementHandlers();
    registerDeserializers();
    registerSerializers();
  }

  /**
   * The four group handlers are added only for TreeView groups. The generic node handler is added
   * in every case, after them.
   */
  protected void configureReadHandlers(TreeGroup group, GraphmlReader si) {
    super.configureReadHandlers(group, si);
    if (group instanceof TreeView){
      si.addHandler(createInsetsSerializer());
      si.addHandler(createGroupNodeRealizerSerializer());
      si.addHandler(createBorderInsetsSerializer());
      si.addHandler(createNodeStateSerializer());
    }
    si.addHandler(createGenericNodeSerializer());
  }

  protected ReadHandler createNodeStateSerializer(){
    return new NodeStateReadHandler(this);
  }

  protected ReadHandler createInsetsSerializer(){
    return new InsetsReadHandler(this);
  }

  protected ReadHandler createGroupNodeRealizerSerializer(){
    return new GroupNodeRealizerReadHandler(this);
  }

  protected ReadHandler createBorderInsetsSerializer(){
    return new BorderInsetsReadHandler(this);
  }

  protected ReadHandler createGenericNodeSerializer(){
    return new GenericNodeReadHandler(this);
  }

  /**
   * Graph, edge and port handlers are added only for TreeView groups, while the label handler is
   * added for every group, last.
   */
  protected void configureWriteHandlers(TreeGroup group, GraphmlWriter sp){
    super.configureWriteHandlers(group, sp);
    if (group instanceof TreeView){
      sp.addHandler(createGraphSerializer());
      sp.addHandler(createEdgeSerializer());
      sp.addHandler(createPortSerializer());
    }

    sp.addHandler(createLabelSerializer());
  }

  protected WriteHandler createLabelSerializer(){
    return new LabelWriteHandler(this);
  }

  protected WriteHandler createPortSerializer(){
    return new PortWriteHandler(this);
  }

  protected WriteHandler createEdgeSerializer(){
    return new EdgeWriteHandler(this);
  }

  protected WriteHandler createGraphSerializer(){
    return new GraphWriteHandler(this);
  }

  /**
   * Uses the same eleven codecs as configureReaderCodecs, each as a new instance. A codec added on
   * one side only would handle that value type in one direction only.
   */
  protected void configureWriterCodecs(TreeGroup group, GraphmlWriter sp){
    super.configureWriterCodecs(group, sp);
    sp.addHandler(new ColorCodec());
    sp.addHandler(new FontCodec());
    sp.addHandler(new LineTypeCodec());
    sp.addHandler(new InsetsCodec());
    sp.addHandler(new PointCodec());
    sp.addHandler(new DimensionCodec());
    sp.addHandler(new RectangleCodec());
    sp.addHandler(new ImageCodec());
    sp.addHandler(new IconCodec());
    sp.addHandler(new ArrowCodec());
    sp.addHandler(new StrokeCodec());
  }

  protected void configureReaderCodecs(TreeGroup group, GraphmlReader si){
    super.configureReaderCodecs(group, si);
    si.addHandler(new ColorCodec());
    si.addHandler(new FontCodec());
    si.addHandler(new LineTypeCodec());
    si.addHandler(new InsetsCodec());
    si.addHandler(new PointCodec());
    si.addHandler(new DimensionCodec());
    si.addHandler(new RectangleCodec());
    si.addHandler(new ImageCodec());
    si.addHandler(new IconCodec());
    si.addHandler(new ArrowCodec());
    si.addHandler(new StrokeCodec());
  }

  /**
   * Adds fifteen object readers to the base handler. The last four are built with this registry,
   * and the three Io classes are cast and created separately from their writer instances.
   */
  private void registerSerializers() {
    super.addObjectReader((ObjectReader) new GraphAttributeIo());
    super.addObjectReader(new NodeLabelModelReader());
    super.addObjectReader(new EdgeLabelModelReader());
    super.addObjectReader(new PortModelReader());
    super.addObjectReader(new BendReader());
    super.addObjectReader(new PathReader());
    super.addObjectReader(new StyleReader());
    super.addObjectReader(new LayoutReader());
    super.addObjectReader(new TableReader());
    super.addObjectReader((ObjectReader) new PortLabelModelIo());
    super.addObjectReader((ObjectReader) new LabelModelIo());
    super.addObjectReader(new NodeRealizerReader(this));
    super.addObjectReader(new EdgeRealizerReader(this));
    super.addObjectReader(new ProxyNodeRealizerReader(this));
    super.addObjectReader(new ProxyEdgeRealizerReader(this));
  }

  /**
   * Adds the fifteen matching object writers, in the same order as the readers.
   */
  private void registerDeserializers() {
    super.addObjectWriter((ObjectWriter) new GraphAttributeIo());
    super.addObjectWriter(new NodeLabelModelWriter());
    super.addObjectWriter(new EdgeLabelModelWriter());
    super.addObjectWriter(new PortModelWriter());
    super.addObjectWriter(new BendWriter());
    super.addObjectWriter(new PathWriter());
    super.addObjectWriter(new StyleWriter());
    super.addObjectWriter(new LayoutWriter());
    super.addObjectWriter(new TableWriter());
    super.addObjectWriter((ObjectWriter) new PortLabelModelIo());
    super.addObjectWriter((ObjectWriter) new LabelModelIo());
    super.addObjectWriter(new NodeRealizerWriter(this));
    super.addObjectWriter(new EdgeRealizerWriter(this));
    super.addObjectWriter(new ProxyNodeRealizerWriter(this));
    super.addObjectWriter(new ProxyEdgeRealizerWriter(this));
  }

  /**
   * For every group type, sets a resource reader and a value handler after the base lookups. It
   * also sets four services built with this registry.
   */
  protected void configureReaderLookup(TreeGroup group, GraphmlReader mgr){
    super.configureReaderLookup(group, mgr);
    mgr.setLookup(ResourceReader.class, new DefaultResourceReader(null));
    mgr.setLookup(NodeRealizerProvider.class, new RegistryNodeRealizerProvider(this));
    mgr.setLookup(EdgeRealizerProvider.class, new RegistryEdgeRealizerProvider(this));
    mgr.setLookup(RealizerTypeResolver.class, new RegistryRealizerTypeResolver(this));
    mgr.setLookup(NodeRealizerFactory.class, new RegistryNodeRealizerFactory(this));
    mgr.setLookup(EdgeRealizerFactory.class, new RegistryEdgeRealizerFactory(this));
    mgr.setLookup(ValueHandler.class, new DefaultValueHandler(null));
  }

  /**
   * The document write hook is installed as a lookup, not as an event listener.
   */
  protected void configureWriterListeners(TreeGroup group, GraphmlWriter sp) {
    super.configureWriterListeners(group, sp);
    sp.getWriteEvents().addListener(new SerializationListener(this));
    sp.setLookup(DocumentWriteHook.class, new DefaultDocumentWriteHook());
  }

  protected void configureReaderListeners(TreeGroup treeGroup, GraphmlReader handler){
    super.configureReaderListeners(treeGroup, handler);
    handler.getReadEvents().addListener(new DeserializationListener(this));
  }

  /**
   * Graphs with grouping support get a group aware parser.
   */
  protected RealizerParser createRealizerSerializer(GraphmlReader handler, TreeGroup groupNode){
    // A TreeView without TreeSupport still gets a DefaultRealizerParser. Only groups that are not
    // TreeViews fall through to the base parser.
    if (groupNode instanceof TreeView)
    {
      if (TreeSupport.forGraph(groupNode) != null) {
        return new GroupRealizerParser();
      }
      return new DefaultRealizerParser();
    } else {
      return super.createRealizerSerializer(handler, groupNode);
    }
  }

  /**
   * Because each add inserts at index 0, the lists end up reversed: serializers run from
   * LabelNodeSerializer to ShapeNodeSerializer, and deserializers start with
   * GenericEdgeDeserializer.
   */
  protected void registerElementHandlers() {
    addSerializer(new ShapeNodeSerializer());
    addSerializer(new GroupNodeSerializer());
    addSerializer(new ImageNodeSerializer());
    addSerializer(new GenericNodeSerializer());
    addSerializer(new SvgNodeSerializer());
    addSerializer(new ProxyNodeSerializer());
    addSerializer(new BoxNodeSerializer());
    addSerializer(new LabelNodeSerializer());
    addDeserializer(new PolyLineEdgeDeserializer());
    addDeserializer(new SplineEdgeDeserializer());
    addDeserializer(new ArcEdgeDeserializer());
    addDeserializer(new BezierEdgeDeserializer());
    addDeserializer(new QuadCurveEdgeDeserializer());
    addDeserializer(new GenericEdgeDeserializer());
  }

  protected void configureWriterProperties(TreeGroup group, GraphmlWriter sp){
    super.configureWriterProperties(group, sp);
    sp.setProperty("y.io.graphml.output.SerializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
  }

  /**
   * Sets three ignore flags to TRUE, after the base properties have been applied.
   */
  protected void configureReaderProperties(TreeGroup group, GraphmlReader si) {
    super.configureReaderProperties(group, si);
    si.setProperty("y.io.graphml.input.DeserializationProperties.IGNORE_UNKNOWN_REALIZERS", Boolean.TRUE);
    si.setProperty("y.io.graphml.input.DeserializationProperties.IGNORE_RESOURCE_ERRORS", Boolean.TRUE);
    si.setProperty("y.io.graphml.graph2d.PostprocessorInputHandler.IGNORE_POSTPROCESSOR_ERRORS", Boolean.TRUE);
  }

  /**
   * Rejects null, then inserts at index 0 so the newest serializer comes first. Adding the same
   * instance twice leaves two entries.
   */
  public void addSerializer(RealizerSerializer s){
    if (s == null){
      throw new IllegalArgumentException("serializer may not be null");
    }
    serializers.add(0, s);
  }

  public void addDeserializer(RealizerDeserializer s){
    if (s == null){
      throw new IllegalArgumentException("serializer may not be null");
    }
    deserializers.add(0, s);
  }

  /**
   * Removes the first entry equal to s, and does nothing if s is absent.
   */
  public void removeSerializer(RealizerSerializer s){
    serializers.remove(s);
  }

  public void removeDeserializer(RealizerDeserializer s){
    deserializers.remove(s);
  }

  /**
   * Returns the registry's own list rather than a copy, so changes made through it alter the
   * registry.
   */
  static List getSerializers(SerializerRegistry x0){
    return x0.serializers;
  }

  static List getDeserializers(SerializerRegistry x0){
    return x0.deserializers;
  }
}
