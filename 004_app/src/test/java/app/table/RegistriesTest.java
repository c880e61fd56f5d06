/*
 * Tests for the two name-keyed registries. The router registry must refuse a style lacking a
 * required factory, look up factories by name and type, and attach a style to a lookup only once.
 * The realizer configuration registry must apply a configuration to a realizer once per name and
 * reject unknown names.
 */
package app.table;

import java.util.Map;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RegistriesTest {
  @Test
  void routerStyleNeedsPathCalculatorAndBendHandler() {
    RouterRegistry registry = ClassLookup.getRegistry();
    Map factories = registry.createDefaultFactories();
    // Without the BendHandler factory, registration fails with that exact message and adds no
    // name.
    factories.remove(BendHandler.class);
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.register("plain", factories));
    assertEquals("Need BendHandler instance!", e.getMessage());
    assertFalse(registry.getNames().contains("plain"));

    Map full = registry.createDefaultFactories();
    StringBuilder attached = new StringBuilder();
    // The Anchor lambda records each time it is attached, so the test can count the attachments.
    full.put(Anchor.class, (Anchor) lookup -> attached.append("attached;"));
    registry.register("full", full);
    assertSame(full.get(PathCalculator.class), registry.lookup("full", PathCalculator.class));
    // No Router factory was given for "full", so the lookup by that type yields null.
    assertNull(registry.lookup("full", Router.class));

    ClassLookup lookup = new ClassLookup();
    registry.apply(lookup, "full");
    // Applying the same style twice must attach it only once, which is why the text holds a single
    // entry.
    registry.apply(lookup, "full");
    assertEquals("attached;", attached.toString());
    assertThrows(IllegalArgumentException.class, () -> registry.apply(lookup, "unknown"));
    // The name is removed so that later use of the registry returned by getRegistry does not see
    // it.
    registry.remove("full");
  }

  @Test
  void realizerConfigurationIsAppliedByName() {
    ConfigRegistry registry = NodeRealizer.getFactory();
    Map config = registry.newMap();
    StringBuilder applied = new StringBuilder();
    config.put(SnapSettings.class, (SnapSettings) realizer -> applied.append(realizer.getLabelText()).append(';'));
    registry.addConfig("snapping", config);

    NodeRealizer realizer = new DefaultNodeRealizer();
    realizer.setLabelText("a");
    realizer.setConfiguration("snapping");
    // A repeated setConfiguration with the same name must not apply again, so the label text is
    // recorded once.
    realizer.setConfiguration("snapping");
    assertEquals("a;", applied.toString());
    assertEquals("snapping", realizer.getConfigurationId());
    assertSame(config.get(SnapSettings.class), registry.getByType("snapping", SnapSettings.class));
    assertThrows(IllegalArgumentException.class, () -> realizer.setConfiguration("missing"));
    registry.removeConfig("snapping");
  }
}
