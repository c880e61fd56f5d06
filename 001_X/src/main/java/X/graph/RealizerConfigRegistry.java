/*
 * Stores named realizer configurations, each built from a map that is keyed by type class, and
 * installs them on GenericNodeRealizer instances. A caller fills a map from createMap, registers
 * it under a name, and later attaches the result to a realizer by name with setConfig. Installing
 * a configuration applies its selection type, if any, and then refreshes the realizer's geometry
 * and style. The configuration map is shared by lookup, getConfig, register, removeConfig and the
 * exposed name set.
 */
package X.graph;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps named realizer configurations and applies them to realizers.
 */

public final class RealizerConfigRegistry {

    /**
     * Not put into configs, so "DEFAULT" does not appear in getConfigNames and
     * getConfig("DEFAULT") throws unless a configuration was registered under that name.
     */
    private final RealizerConfig defaultConfig;

    Map configs;
    Set configNames;

    private RealizerConfigRegistry() {
        defaultConfig = new RealizerConfig("DEFAULT");
        configs = new HashMap();
        // A read-only live view of the map's keys, so later register and removeConfig calls show
        // up in the same Set instance.
        configNames = Collections.unmodifiableSet(configs.keySet());
    }

    public Map createMap() {
        return new HashMap();
    }

    /**
     * Re-registering a name replaces its entry with a new instance; realizers that already hold
     * the old instance keep it until setConfig is called for them again.
     */
    public void register(String name, Map map) {
        RealizerConfig config = createConfig(name, map);
        configs.put(name, config);
    }

    /**
     * Gives null both for an unregistered name and for a class that matches none of the known
     * slots, as well as for a slot the map left empty.
     */
    public Object lookup(String name, Class type) {
        RealizerConfig config = (RealizerConfig) configs.get(name);
        if (config == null) {
            return null;
        } else if (type == np.class) {
            return config.componentType;
        } else if (type == Tr.class) {
            return config.edgeRealizerType;
        } else if (type == Fq.class) {
            return config.labelType;
        } else if (type == kp.class) {
            return config.portType;
        } else if (type == nl.class) {
            return config.painter;
        } else if (type == XP.class) {
            return config.bendType;
        } else if (type == De.class) {
            return config.arrowType;
        } else if (type == Xc.class) {
            return config.decorationType;
        } else if (type == zJ.class) {
            return config.nodeLabelType;
        } else if (type == DN.class) {
            return config.groupType;
        } else if (type == ze.class) {
            return config.shapeType;
        } else if (type == X.c.n.w.class) {
            return config.imageType;
        } else if (type == HF.class) {
            return config.textType;
        } else if (type == z3.class) {
            return config.selectionType;
        } else if (type == TP.class) {
            return config.shadowType;
        } else if (type == Dy.class) {
            return config.fillType;
        } else if (type == kE.class) {
            return config.styleType;
        } else {
            return null;
        }
    }

    RealizerConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Unlike lookup, a missing name is an error here and throws IllegalArgumentException naming
     * the configuration.
     */
    RealizerConfig getConfig(String name) {
        RealizerConfig config = (RealizerConfig) configs.get(name);
        if (config == null) {
            throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \"" + name
                    + "\"");
        }
        return config;
    }

    public void setConfig(GenericNodeRealizer realizer, String name) {
        RealizerConfig config = getConfig(name);
        // Compares by identity, so assigning the same instance again skips the costly reapply,
        // while a re-registered name yields a new instance and is reapplied.
        if (realizer.config != config) {
            realizer.config = config;
            applyConfig(realizer);
        }
    }

    public Set getConfigNames() {
        return configNames;
    }

    public void removeConfig(String name) {
        configs.remove(name);
    }

    /**
     * The realizer's config must already be set; a null selection type is skipped, but geometry
     * and style are refreshed in every case.
     */
    static void applyConfig(GenericNodeRealizer realizer) {
        z3 selectionType = realizer.config.selectionType;
        if (selectionType != null) {
            selectionType.apply(realizer);
        }
        realizer.refreshGeometry();
        realizer.refreshStyle();
    }

    /**
     * Builds a configuration just for this realizer without storing it, so the name is never added
     * to configs.
     */
    static void applyNewConfig(GenericNodeRealizer realizer, String name, Map map) {
        realizer.config = createConfig(name, map);
        applyConfig(realizer);
    }

    /**
     * Each slot reads the map entry keyed by its class; absent keys leave the slot null, and a
     * value of the wrong type throws ClassCastException at its cast.
     */
    private static RealizerConfig createConfig(String name, Map map) {
        RealizerConfig config = new RealizerConfig(name);

        config.componentType = (np) map.get(np.class);
        config.edgeRealizerType = (Tr) map.get(Tr.class);
        config.labelType = (Fq) map.get(Fq.class);
        config.portType = (kp) map.get(kp.class);
        config.painter = (nl) map.get(nl.class);
        config.bendType = (XP) map.get(XP.class);
        config.arrowType = (De) map.get(De.class);
        config.decorationType = (Xc) map.get(Xc.class);
        config.nodeLabelType = (zJ) map.get(zJ.class);
        config.groupType = (DN) map.get(DN.class);
        config.shapeType = (ze) map.get(ze.class);
        config.imageType = (X.c.n.w) map.get(X.c.n.w.class);
        config.textType = (HF) map.get(HF.class);
        config.selectionType = (z3) map.get(z3.class);
        config.shadowType = (TP) map.get(TP.class);
        config.fillType = (Dy) map.get(Dy.class);
        config.styleType = (kE) map.get(kE.class);
        return config;

    }

    RealizerConfigRegistry(RegistryAccess access) {
        this();
    }

}
