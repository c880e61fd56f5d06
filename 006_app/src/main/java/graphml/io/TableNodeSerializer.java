/*
 * Writes and reads a table node's layout as a nested Table element inside the node's GraphML data,
 * on top of what BaseNodeSerializer handles. On write, writeNodeData puts a fresh aB into a
 * DelegatingWriteContext. writeTable then emits the default sizes, three insets elements, and
 * recursive Columns and Rows trees, with each column and row tagged by an id from that aB. On
 * read, readNode puts a fresh bM into a DelegatingReadContext, and readTableAttributes applies the
 * Table element through visitor classes that call back into the column, row and insets readers
 * here. The base reading then runs with auto-resize turned off.
 */
package graphml.io;

import b.e.b.d.DelegatingReadContext;
import b.e.b.d.ReadContext;
import b.e.b.d.ReadException;
import b.e.b.d.XmlUtils;
import b.e.b.output.DelegatingWriteContext;
import b.e.b.output.WriteContext;
import b.e.b.output.WriteException;
import b.e.b.output.XmlWriter;
import b.geom.Insets;
import app.table.NodeLabel;
import app.table.NodeRealizer;
import b.i.b.Column;
import b.i.b.ColumnContainer;
import b.i.b.Row;
import b.i.b.RowContainer;
import b.i.b.SectionLabelModel;
import b.i.b.TableLabelModel;
import b.i.b.TableLayout;
import b.i.b.aQ;
import b.layout.LabelModel;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TableNodeSerializer extends BaseNodeSerializer {
    /**
     * When true, readElement drops any ReadException or RuntimeException thrown for a single
     * element instead of passing it on.
     */
    private final boolean lenient;
    /**
     * Class objects resolved on first use and cached across all instances; they serve as keys in
     * the read and write contexts.
     */
    static Class tableGraphClass;
    static Class idAssignerClass;
    static Class idRegistryClass;

    public TableNodeSerializer() {
        this(false);
    }

    public TableNodeSerializer(boolean lenient) {
        this.lenient = lenient;
    }

    public boolean isLenient() {
        return this.lenient;
    }

    public String getElementName() {
        return "TableNode";
    }

    /**
     * Resolves the class on the first call and caches it; a missing class surfaces as
     * NoClassDefFoundError from loadClass.
     */
    public Class getTableGraphClass() {
        if (tableGraphClass == null) {
            tableGraphClass = loadClass("b.i.b.aQ");
        }
        return tableGraphClass;
    }

    public void writeNodeData(NodeRealizer realizer, XmlWriter xmlWriter, WriteContext context) throws WriteException {
        Class cls;
        // The entry goes into a wrapping context, and that wrapper is what reaches both the base
        // writer and writeTable, so writeColumn and writeRow find the same aB throughout this
        // node.
        DelegatingWriteContext delegatingWriteContext = new DelegatingWriteContext(context);
        if (idAssignerClass == null) {
            cls = loadClass("b.e.b.c.aB");
            idAssignerClass = cls;
        } else {
            cls = idAssignerClass;
        }
        delegatingWriteContext.put(cls, new aB());
        super.writeNodeData(realizer, xmlWriter, delegatingWriteContext);
        // Casts the realizer, so this serializer handles only realizers that are aQ instances.
        writeTable((aQ) realizer, xmlWriter, delegatingWriteContext);
    }

    protected void writeTable(aQ table, XmlWriter xmlWriter, WriteContext context) {
        // Output order is the Table element with its five default attributes, then
        // DefaultColumnInsets, DefaultRowInsets and the layout Insets, then Columns and Rows, each
        // of which is left out entirely when empty.
        xmlWriter.startElement("Table", "http://www.yworks.com/xml/graphml").attribute("defaultMinimumColumnWidth", table.getDefaultMinimumColumnWidth()).attribute("defaultColumnWidth", table.getDefaultColumnWidth()).attribute("defaultMinimumRowHeight", table.getDefaultMinimumRowHeight()).attribute("defaultRowHeight", table.getDefaultRowHeight()).attribute("autoResizeTable", table.isAutoResizeTable());
        writeInsets(table.getDefaultColumnInsets(), "DefaultColumnInsets", xmlWriter);
        writeInsets(table.getDefaultRowInsets(), "DefaultRowInsets", xmlWriter);
        TableLayout layout = table.getLayout();
        writeInsets(layout.getInsets(), "Insets", xmlWriter);
        writeColumns(layout.getColumns(), xmlWriter, context);
        writeRows(layout.getRows(), xmlWriter, context);
        xmlWriter.endElement();
    }

    /**
     * Shared by the top level and by writeColumn for child columns, so the recursion stops at a
     * column with no children, which writes no Columns element.
     */
    private void writeColumns(List list, XmlWriter xmlWriter, WriteContext context) {
        if (!list.isEmpty()) {
            xmlWriter.startElement("Columns", "http://www.yworks.com/xml/graphml");
            Iterator it = list.iterator();
            while (it.hasNext()) {
                writeColumn((Column) it.next(), xmlWriter, context);
            }
            xmlWriter.endElement();
        }
    }

    protected void writeColumn(Column column, XmlWriter xmlWriter, WriteContext context) {
        Class cls;
        XmlWriter startElement = xmlWriter.startElement("Column", "http://www.yworks.com/xml/graphml");
        if (idAssignerClass == null) {
            cls = loadClass("b.e.b.c.aB");
            idAssignerClass = cls;
        } else {
            cls = idAssignerClass;
        }
        // Expects the context to hold the object that writeNodeData put under the idAssignerClass
        // key; a context without that entry cannot be used here.
        startElement.textAttribute("id", ((aB) context.get(cls)).idOf(column)).attribute("minimumWidth", column.getMinimumWidth()).attribute("width", column.getWidth());
        writeInsets(column.getInsets(), "Insets", xmlWriter);
        writeColumns(column.getChildren(), xmlWriter, context);
        xmlWriter.endElement();
    }

    private void writeRows(List list, XmlWriter xmlWriter, WriteContext context) {
        if (!list.isEmpty()) {
            xmlWriter.startElement("Rows", "http://www.yworks.com/xml/graphml");
            Iterator it = list.iterator();
            while (it.hasNext()) {
                writeRow((Row) it.next(), xmlWriter, context);
            }
            xmlWriter.endElement();
        }
    }

    protected void writeRow(Row row, XmlWriter xmlWriter, WriteContext context) {
        Class cls;
        XmlWriter startElement = xmlWriter.startElement("Row", "http://www.yworks.com/xml/graphml");
        if (idAssignerClass == null) {
            cls = loadClass("b.e.b.c.aB");
            idAssignerClass = cls;
        } else {
            cls = idAssignerClass;
        }
        // Same lookup as in writeColumn; rows nest through writeRows in the same way that columns
        // nest through writeColumns.
        startElement.textAttribute("id", ((aB) context.get(cls)).idOf(row)).attribute("minimumHeight", row.getMinimumHeight()).attribute("height", row.getHeight());
        writeInsets(row.getInsets(), "Insets", xmlWriter);
        writeRows(row.getChildren(), xmlWriter, context);
        xmlWriter.endElement();
    }

    /**
     * Always writes all four sides as top, left, bottom and right, which parseInsets reads back by
     * name.
     */
    private void writeInsets(Insets insets, String str, XmlWriter xmlWriter) {
        xmlWriter.startElement(str, "http://www.yworks.com/xml/graphml").attribute("top", insets.top).attribute("left", insets.left).attribute("bottom", insets.bottom).attribute("right", insets.right).endElement();
    }

    protected void writeNestedContent(NodeLabel label, XmlWriter xmlWriter, WriteContext context) throws WriteException {
        LabelModel model = label.getModel();
        // A label on a TableLabelModel or a SectionLabelModel gets a NodeLabelModelSerializer
        // whose constructor flag differs between the two; any other model falls back to the base
        // serializer.
        if (model instanceof TableLabelModel) {
            new NodeLabelModelSerializer(true).writeLabelModel(label, xmlWriter, context);
            return;
        }
        if (model instanceof SectionLabelModel) {
            new NodeLabelModelSerializer(false).writeLabelModel(label, xmlWriter, context);
            return;
        }
        super.writeNestedContent(label, xmlWriter, context);
    }

    public void readNode(NodeRealizer realizer, Node node, ReadContext context) throws ReadException {
        Class cls;
        boolean autoResizeTable;
        DelegatingReadContext delegatingReadContext = new DelegatingReadContext(context);
        if (idRegistryClass == null) {
            cls = loadClass("b.e.b.c.bM");
            idRegistryClass = cls;
        } else {
            cls = idRegistryClass;
        }
        // Ids found in Column and Row elements are registered with this bM through the wrapping
        // context, which is where readColumnAttributes and readRowAttributes look it up.
        delegatingReadContext.put(cls, new bM());
        aQ table = (aQ) realizer;
        // Without a Table element the table's settings stay as they were, and the base reading
        // still runs.
        Node findChild = XmlUtils.findChild(node, "Table", "http://www.yworks.com/xml/graphml");
        if (findChild != null) {
            readTableAttributes(table, findChild, delegatingReadContext);
        }
        // Auto-resizing stays off while the rest of the node is read.
        if (table.isAutoResizeTable()) {
            autoResizeTable = true;
            table.setAutoResizeTable(false);
        } else {
            autoResizeTable = false;
        }
        // The flag is sampled after readTableAttributes, so the autoResizeTable value read from
        // the file is the one restored; if the base reading throws, the flag stays off.
        super.readNode(realizer, node, delegatingReadContext);
        if (autoResizeTable) {
            table.setAutoResizeTable(true);
        }
    }

    public void readTableAttributes(aQ table, Node node, ReadContext context) {
        NamedNodeMap attributes = node.getAttributes();
        Node namedItem = attributes.getNamedItem("defaultColumnWidth");
        // Each default is parsed first, falling back to the table's current value when the
        // attribute is absent, and is then set to 0 until the children are read; for example,
        // defaultColumnWidth="80" keeps the width at 0 during the child pass and 80 after it.
        double parseDouble = namedItem != null ? Double.parseDouble(namedItem.getNodeValue()) : table.getDefaultColumnWidth();
        table.setDefaultColumnWidth(0.0d);
        Node namedItem2 = attributes.getNamedItem("defaultMinimumColumnWidth");
        double parseDouble2 = namedItem2 != null ? Double.parseDouble(namedItem2.getNodeValue()) : table.getDefaultMinimumColumnWidth();
        table.setDefaultMinimumColumnWidth(0.0d);
        Node namedItem3 = attributes.getNamedItem("defaultRowHeight");
        double parseDouble3 = namedItem3 != null ? Double.parseDouble(namedItem3.getNodeValue()) : table.getDefaultRowHeight();
        table.setDefaultRowHeight(0.0d);
        Node namedItem4 = attributes.getNamedItem("defaultMinimumRowHeight");
        double parseDouble4 = namedItem4 != null ? Double.parseDouble(namedItem4.getNodeValue()) : table.getDefaultMinimumRowHeight();
        table.setDefaultMinimumRowHeight(0.0d);
        Node namedItem5 = attributes.getNamedItem("autoResizeTable");
        // Boolean.valueOf gives true only for the text true in any letter case, so any other value
        // turns auto-resize off.
        boolean booleanValue = namedItem5 != null ? Boolean.valueOf(namedItem5.getNodeValue()).booleanValue() : table.isAutoResizeTable();
        // The defaults are cleared while the child elements are read and restored afterwards.
        Insets defaultColumnInsets = table.getDefaultColumnInsets();
        table.setDefaultColumnInsets(null);
        Insets defaultRowInsets = table.getDefaultRowInsets();
        table.setDefaultRowInsets(null);
        table.setAutoResizeTable(false);
        // Passed as an array so TableBoundsReader can replace either entry during the visit;
        // whatever the array holds afterwards becomes the default insets, so unreplaced entries
        // bring back the previous insets.
        Insets[] insetsArr = {defaultColumnInsets, defaultRowInsets};
        forEachGraphmlChild(node, new TableBoundsReader(this, insetsArr, table, context));
        table.setDefaultColumnInsets(insetsArr[0]);
        table.setDefaultRowInsets(insetsArr[1]);
        // The parsed sizes and the flag are restored only after the children are read, so values
        // applied during the visit are applied while these defaults are 0 and the default insets
        // are null.
        table.setDefaultColumnWidth(parseDouble);
        table.setDefaultMinimumColumnWidth(parseDouble2);
        table.setDefaultRowHeight(parseDouble3);
        table.setDefaultMinimumRowHeight(parseDouble4);
        table.setAutoResizeTable(booleanValue);
    }

    /**
     * Visits each GraphML element under the node with a ColumnChildReader bound to the given
     * container; the visitor classes reach this through readColumnsOf.
     */
    private void readColumnElements(ColumnContainer columnContainer, Node node, ReadContext context) {
        forEachGraphmlChild(node, new ColumnChildReader(this, columnContainer, context));
    }

    /**
     * Registers the id, if present, with the bM that readNode placed under idRegistryClass, then
     * applies minimumWidth before width; absent attributes leave the column unchanged, and a
     * malformed number throws NumberFormatException.
     */
    protected void readColumnAttributes(Column column, Node columnNode, ReadContext context) {
        Class cls;
        NamedNodeMap attributes = columnNode.getAttributes();
        Node namedItem = attributes.getNamedItem("id");
        if (namedItem != null) {
            if (idRegistryClass == null) {
                cls = loadClass("b.e.b.c.bM");
                idRegistryClass = cls;
            } else {
                cls = idRegistryClass;
            }
            ((bM) context.get(cls)).register(namedItem.getNodeValue(), column);
        }
        Node namedItem2 = attributes.getNamedItem("minimumWidth");
        if (namedItem2 != null) {
            column.setMinimumWidth(Double.parseDouble(namedItem2.getNodeValue()));
        }
        Node namedItem3 = attributes.getNamedItem("width");
        if (namedItem3 != null) {
            column.setWidth(Double.parseDouble(namedItem3.getNodeValue()));
        }
        forEachGraphmlChild(columnNode, new ColumnAttributesReader(this, column, context));
    }

    private void readRowElements(RowContainer rowContainer, Node node, ReadContext context) {
        forEachGraphmlChild(node, new RowChildReader(this, rowContainer, context));
    }

    /**
     * Mirrors readColumnAttributes for rows, using minimumHeight and height and a
     * RowAttributesReader for the child elements.
     */
    protected void readRowAttributes(Row row, Node rowNode, ReadContext context) {
        Class cls;
        NamedNodeMap attributes = rowNode.getAttributes();
        Node namedItem = attributes.getNamedItem("id");
        if (namedItem != null) {
            if (idRegistryClass == null) {
                cls = loadClass("b.e.b.c.bM");
                idRegistryClass = cls;
            } else {
                cls = idRegistryClass;
            }
            ((bM) context.get(cls)).register(namedItem.getNodeValue(), row);
        }
        Node namedItem2 = attributes.getNamedItem("minimumHeight");
        if (namedItem2 != null) {
            row.setMinimumHeight(Double.parseDouble(namedItem2.getNodeValue()));
        }
        Node namedItem3 = attributes.getNamedItem("height");
        if (namedItem3 != null) {
            row.setHeight(Double.parseDouble(namedItem3.getNodeValue()));
        }
        forEachGraphmlChild(rowNode, new RowAttributesReader(this, row, context));
    }

    /**
     * Missing sides default to 0 rather than to any current insets; for example, an element with
     * top="5" and left="2" gives Insets(5, 2, 0, 0).
     */
    private static Insets parseInsets(Node node) {
        double d;
        double d2;
        double d3;
        NamedNodeMap attributes = node.getAttributes();
        Node namedItem = attributes.getNamedItem("top");
        double d4 = 0.0d;
        if (namedItem != null) {
            d = Double.parseDouble(namedItem.getNodeValue());
        } else {
            d = 0.0d;
        }
        Node namedItem2 = attributes.getNamedItem("left");
        if (namedItem2 != null) {
            d2 = Double.parseDouble(namedItem2.getNodeValue());
        } else {
            d2 = 0.0d;
        }
        Node namedItem3 = attributes.getNamedItem("bottom");
        if (namedItem3 != null) {
            d3 = Double.parseDouble(namedItem3.getNodeValue());
        } else {
            d3 = 0.0d;
        }
        Node namedItem4 = attributes.getNamedItem("right");
        if (namedItem4 != null) {
            d4 = Double.parseDouble(namedItem4.getNodeValue());
        }
        return new Insets(d, d2, d3, d4);
    }

    protected void readElement(NodeRealizer realizer, Node node, ReadContext context) throws ReadException {
        boolean lenient = isLenient();
        try {
            // Table subgraph elements become a label read by a TableSubgraphReader and added to
            // the realizer, and the base element reading is skipped for them.
            if (TableSubgraphReader.isTableSubgraph(node)) {
                TableSubgraphReader tableSubgraphReader = new TableSubgraphReader((aQ) realizer);
                NodeLabel readLabel = tableSubgraphReader.readLabel(context, node);
                tableSubgraphReader.readLabelContent(context, node, readLabel);
                realizer.addLabel(readLabel);
                return;
            }
            super.readElement(realizer, node, context);
        } catch (ReadException e) {
            if (!lenient) {
                throw e;
            }
        } catch (RuntimeException e2) {
            if (!lenient) {
                throw e2;
            }
        }
    }

    /**
     * Visits only element nodes (DOM type 1) in the GraphML namespace, skipping text, comments and
     * elements from other namespaces; a visitor that returns false ends the walk early.
     */
    private static void forEachGraphmlChild(Node node, ChildNodeVisitor childNodeVisitor) {
        NodeList childNodes = node.getChildNodes();
        if (childNodes != null) {
            int length = childNodes.getLength();
            for (int i = 0; i < length; i++) {
                Node item = childNodes.item(i);
                if (1 == item.getNodeType() && "http://www.yworks.com/xml/graphml".equals(item.getNamespaceURI()) && !childNodeVisitor.visit(item)) {
                    return;
                }
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so the lazy lookups above need no checked
     * exception.
     */
    static Class loadClass(String str) {
        try {
            return Class.forName(str);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Helpers for the child readers in this package.
    static Insets insetsOf(Node node) {
        return parseInsets(node);
    }

    /**
     * Lets the visitor classes call the private readColumnElements and readRowElements on a given
     * serializer instance.
     */
    static void readColumnsOf(TableNodeSerializer serializer, ColumnContainer columnContainer, Node node, ReadContext context) {
        serializer.readColumnElements(columnContainer, node, context);
    }

    static void readRowsOf(TableNodeSerializer serializer, RowContainer rowContainer, Node node, ReadContext context) {
        serializer.readRowElements(rowContainer, node, context);
    }

    static void visitGraphmlChildren(Node node, ChildNodeVisitor childNodeVisitor) {
        forEachGraphmlChild(node, childNodeVisitor);
    }
}
