// Stand-in for the host IDE's icon manager: loads an icon from a resource beside the given class, failing when it is missing.
package com.intellij.ui;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class IconManager {
  private static final IconManager ourInstance = new IconManager();

  public static IconManager getInstance() {
    return ourInstance;
  }

  public Icon getIcon(String path, Class<?> aClass) {
    URL url = aClass.getResource(path);
    if (url == null) throw new IllegalStateException("Icon cannot be found: " + path);
    try (InputStream in = url.openStream()) {
      return new ResourceIcon(url, in.readAllBytes());
    }
    catch (IOException e) {
      throw new IllegalStateException("Icon cannot be read: " + path, e);
    }
  }

  /** An icon loaded from an image resource; this stand-in paints nothing. */
  public static final class ResourceIcon implements Icon {
    private final URL myUrl;
    private final byte[] myData;

    ResourceIcon(URL url, byte[] data) {
      myUrl = url;
      myData = data;
    }

    public URL getUrl() {
      return myUrl;
    }

    public byte[] getData() {
      return myData;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
    }

    @Override
    public int getIconWidth() {
      return 16;
    }

    @Override
    public int getIconHeight() {
      return 16;
    }
  }
}
