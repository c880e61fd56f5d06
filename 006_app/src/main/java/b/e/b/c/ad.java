package b.e.b.c;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for Resources.
 */
class ad implements b.e.b.d.t {

    /**
     * Instances are created only through the package constructor ad(a1).
     */
    private ad() {
    }

    /**
     * Tests whether the element has a <code>yfiles.type</code> attribute
     * with the value <code>resources</code>.
     */
    public boolean a(Element e) {
        // package-wide control switch read from aK
        int flag = aK.a;
        // The attribute name is compared in lower case, so any capitalisation matches; the value
        // must be exactly "resources".
        NamedNodeMap attributes = e.getAttributes();
        String yFilesType = null;
        for(int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            boolean property = "yfiles.type".equals(attr.getNodeName().toLowerCase());
            if(flag!=0) return property;
            if (property){
                // With the aK switch at zero, later matching attributes overwrite earlier ones.
                yFilesType = attr.getNodeValue();
            }
            if(flag!=0) break;
        }
        return yFilesType != null && "resources".equals(yFilesType);
    }
    /**
     * @return the scope {@link b.e.b.d.k#h}.
     */
    public b.e.b.d.k a() {
        return b.e.b.d.k.h;
    }
    /**
     * Reads the resources from the resources element.
     * <p>
     * Each <code>Resource</code> child of the first <code>Resources</code>
     * element is handed to the {@link R} of the context under its
     * <code>id</code>.
     * </p>
     */
    public void a(b.e.b.d.c ctx, Node resources) {
        int flag = aK.a;
        // read Resources.
        R resourcesHandler = (R) ctx.a(ab.s == null ? (ab.s = ab.a("b.e.b.c.R")) : ab.s);
        if(resourcesHandler != null){
            Node resourcesNode = null;
            // Only the first Resources child in the yworks namespace is used; others are ignored.
            for(int i = 0; i < resources.getChildNodes().getLength(); i++) {
                Node child = resources.getChildNodes().item(i);
                if(flag!=0) return;
                if(child.getNodeType() == Node.ELEMENT_NODE &&
                        "Resources".equals(child.getLocalName()) &&
                        "http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI())) {
                    resourcesNode= child;
                    break;
                }
            }
            if(resourcesNode!=null) {
                NodeList resourceChildren = resourcesNode.getChildNodes();
                for(int j = 0; j < resourceChildren.getLength(); j++) {
                    Node child = resourceChildren.item(j);
                    if(child.getNodeType() == Node.ELEMENT_NODE &&
                            "Resource".equals(child.getLocalName()) &&
                            "http://www.yworks.com/xml/graphml".equals(child.getNamespaceURI())) {
                        // Each Resource element is expected to carry an id attribute.
                        String key = child.getAttributes().getNamedItem("id").getNodeValue();
                        // Resources are handed to R in document order under their id.
                        resourcesHandler.a(key, child);
                    }
                    if(flag!=0) break;
                }
            }
        }
    }
    /**
     * Does nothing.
     */
    public void a(b.e.b.d.c ctx) {
    }

    /**
     * Lets a1 create instances despite the private constructor; the argument is not used.
     */
    ad(a1 access) {
        this();
    }
}
