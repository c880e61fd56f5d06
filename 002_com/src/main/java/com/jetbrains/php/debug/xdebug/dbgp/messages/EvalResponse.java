package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import java.nio.charset.Charset;
import java.util.Base64;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The value an expression evaluated to: the text of its property, base64 where the engine says so.
 */
public class EvalResponse extends DbgpInputMessage {
  private String myValue = "";
  private boolean myBase64;

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    Element property = packet.getChild(DbgpUtil.ELEMENT_PROPERTY, DbgpUtil.DBGP_NAMESPACE);
    if (property != null) {
      myValue = property.getTextTrim();
      myBase64 = DbgpUtil.BASE64.equals(property.getAttributeValue(DbgpUtil.ATTR_ENCODING));
    }
    return this;
  }

  /**
   * The value as text, decoded from base64 with the charset where it came so.
   */
  @NotNull
  public String getValue(@NotNull String charset) {
    return myBase64 ? new String(Base64.getDecoder().decode(myValue), Charset.forName(charset)) : myValue;
  }
}
