// Stand-in for the host IDE's credentials handler: saves a type's credentials to an XML element and loads them back.
package com.intellij.remote.ext;

import org.jdom.Element;

public interface RemoteCredentialsHandler {
  void save(Element element);

  void load(Element element);
}
