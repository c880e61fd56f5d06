// Stand-in for the host IDE's SSH-configuration credentials holder: the id of an SSH configuration, saved to XML.
package com.intellij.remote;

import org.jdom.Element;

public class SshConfigCredentialsHolder {
  private PresentableId mySshId;

  public SshConfigCredentialsHolder() {
  }

  public SshConfigCredentialsHolder(PresentableId sshId) {
    mySshId = sshId;
  }

  public PresentableId getSshId() {
    return mySshId;
  }

  public void copyFrom(SshConfigCredentialsHolder other) {
    mySshId = other.mySshId;
  }

  public void save(Element element) {
    if (mySshId == null) return;
    if (mySshId.getId() != null) element.setAttribute("SSH_CONFIG_ID", mySshId.getId());
    element.setAttribute("SSH_CONFIG_NAME", String.valueOf(mySshId.getName()));
  }

  public void load(Element element) {
    String id = element.getAttributeValue("SSH_CONFIG_ID");
    String name = element.getAttributeValue("SSH_CONFIG_NAME");
    mySshId = id == null && name == null ? null : PresentableId.createId(id, name);
  }
}
