/*
 * Checks by reflection that each public static Icon field of five icon holder classes is a
 * resource icon loaded from a non-empty SVG or PNG file, and that there are ten such fields in
 * all.
 */
package icons;

import com.intellij.ui.IconManager;
import org.junit.jupiter.api.Test;

import javax.swing.Icon;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.jupiter.api.Assertions.*;

class IconHoldersTest {
  @Test
  void everyIconFieldIsLoadedFromItsShippedFile() throws Exception {
    Class<?>[] holders = {BladeIcons.class, CodeceptionIcons.class, CommandLineToolIcons.class, DqlIcons.class, DrupalIcons.class};
    int icons = 0;
    for (Class<?> holder : holders) {
      for (Field field : holder.getFields()) {
        // Only fields declared exactly as Icon count; a field declared as a subtype of Icon is
        // skipped.
        if (!Modifier.isStatic(field.getModifiers()) || field.getType() != Icon.class) continue;
        // Reading the field runs the holder's static initialiser, and the field name labels any
        // failure.
        IconManager.ResourceIcon icon = assertInstanceOf(IconManager.ResourceIcon.class, field.get(null), field.getName());
        String file = icon.getUrl().getPath();
        assertTrue(file.endsWith(".svg") || file.endsWith(".png"), file);
        assertTrue(icon.getData().length > 0, file);
        icons++;
      }
    }
    // Ten across all five holders, so adding or removing an icon field in any of them changes this
    // count.
    assertEquals(10, icons);
  }
}
