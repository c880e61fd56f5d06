// Stand-in for the graph layout library's SVG document of a node painter: loaded with Batik and painted scaled into
// a box.
package svg.painter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

public class SvgDocument {
    private final GraphicsNode root;
    private final Dimension2D size;

    public SvgDocument(URL url) {
        try {
            SVGDocument document = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName())
                .createSVGDocument(url.toString());
            BridgeContext context = new BridgeContext(new UserAgentAdapter());
            root = new GVTBuilder().build(context, document);
            size = context.getDocumentSize();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Paints the document scaled from its own size to the box. */
    public void paint(Graphics2D g, double x, double y, double width, double height) {
        AffineTransform transform = g.getTransform();
        g.translate(x, y);
        g.scale(width / size.getWidth(), height / size.getHeight());
        root.paint(g);
        g.setTransform(transform);
    }
}
