/*
 * Reads DBGP packets from a debugger connection, turns them into JDOM elements and maps each one
 * to a typed message object. readMessage expects a decimal length, a zero byte, then the XML body
 * and a closing zero byte. readMessageFromProxyServer reads the same framing, but if the text
 * before the first zero byte is not a number it parses that text as the XML itself. Both paths go
 * through getDocument and parseDocument, which drop characters not allowed in XML before loading,
 * and then through parsePacket, which picks the message class by root tag and command.
 */
package com.jetbrains.php.debug.xdebug.dbgp;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.debug.xdebug.dbgp.messages.BreakpointGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.BreakpointRemoveResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.BreakpointSetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ContextNamesResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpInputMessage;
import com.jetbrains.php.debug.xdebug.dbgp.messages.DbgpRequest;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.EvalResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.InitNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpErrorNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpResolvedBreakpointNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpUnknownNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PropertyGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PropertyValueResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ProxyInitResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.ProxyStopResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.SetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StackGetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StdoutNotification;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.Verifier;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds only constants and static helpers; the private constructor keeps it from being
 * instantiated.
 */
public final class DbgpUtil {
  private static final Logger LOG = Logger.getInstance(DbgpUtil.class);

  public static final String DBGP_PREFIX = "dbgp://";

  /**
   * Protocol flags are sent as "1" and "0"; toBoolean treats only this exact string as true.
   */
  public static final String TRUE = "1";
  public static final String FALSE = "0";
  public static final String BASE64 = "base64";

  public static final int DEFAULT_MAX_DEPTH = 3;
  public static final int DEFAULT_MAX_CHILDREN = 100;

  /**
   * parsePacket looks for the error child of a response in this namespace.
   */
  public static final Namespace DBGP_NAMESPACE = Namespace.getNamespace("urn:debugger_protocol_v1");

  public static final String XDEBUG_NAMESPACE_PREFIX = "xdebug";
  /**
   * getXdebugMessageTag tries this fixed URI first, before any namespace the packet itself binds
   * to the same prefix.
   */
  public static final Namespace XDEBUG_NAMESPACE = Namespace.getNamespace(XDEBUG_NAMESPACE_PREFIX,
                                                                          "http://xdebug.org/dbgp/xdebug");

  public static final String ELEMENT_INIT = "init";
  public static final String ELEMENT_NOTIFY = "notify";
  public static final String ELEMENT_PROPERTY = "property";
  public static final String ELEMENT_CONTEXT = "context";
  public static final String ELEMENT_ERROR = "error";
  public static final String ELEMENT_MESSAGE = "message";
  public static final String ELEMENT_BREAKPOINT = "breakpoint";
  public static final String ELEMENT_RESPONSE = "response";
  public static final String ELEMENT_STREAM = "stream";

  public static final String ATTR_RESPONSE_ID = "transaction_id";
  public static final String ATTR_RESPONSE_COMMAND = "command";
  public static final String ATTR_FILENAME = "filename";
  public static final String ATTR_FUNCTION = "function";
  public static final String ATTR_EXCEPTION = "exception";
  public static final String ATTR_EXCEPTION_CODE = "code";
  public static final String ATTR_STACK = "stack";
  public static final String ATTR_LEVEL = "level";
  public static final String ATTR_LINENO = "lineno";
  public static final String ATTR_WHERE = "where";
  public static final String ATTR_STATUS = "status";
  public static final String ATTR_REASON = "reason";
  public static final String ATTR_SUCCESS = "success";
  public static final String ATTR_SUPPORTED = "supported";
  public static final String ATTR_STATE = "state";
  public static final String ATTR_ID = "id";
  public static final String ATTR_RESOLVED = "resolved";
  public static final String ATTR_TYPE = "type";
  public static final String ATTR_NAME = "name";
  public static final String ATTR_ENCODING = "encoding";
  public static final String ATTR_IDEKEY = "idekey";

  public static final String STREAM_TYPE_STDOUT = "stdout";
  public static final String STREAM_TYPE_STDERR = "stderr";

  private DbgpUtil() {
  }

  /**
   * Returns the message child in the fixed xdebug namespace if one exists. Otherwise it uses
   * whatever namespace the packet declares under the "xdebug" prefix, so packets that bind that
   * prefix to another URI still match. It returns null when neither lookup finds the child.
   */
  public static @Nullable Element getXdebugMessageTag(@NotNull Element packet) {
    // try standard namespace
    Element messageTag = packet.getChild(ELEMENT_MESSAGE, XDEBUG_NAMESPACE);
    if (messageTag != null) {
      return messageTag;
    }

    // fall back to the namespace declared on the packet under the xdebug prefix
    Namespace namespace = packet.getNamespace(XDEBUG_NAMESPACE_PREFIX);
    return packet.getChild(ELEMENT_MESSAGE, namespace);
  }

  /**
   * Unlike readDocument, the end of the stream stops the header read the same way a zero byte
   * does. For "120\0<response .../>\0" the header "120" becomes the size and getDocument reads the
   * body. A header such as "<proxyinit .../>" fails to parse as a number and is loaded as XML
   * directly.
   */
  private static @NotNull Element readDocumentFromProxyServer(@NotNull InputStream is) throws IOException {
    final ByteArrayOutputStream packetSizeBuffer = new ByteArrayOutputStream();
    while (true) {
      int i = is.read();
      if (i == 0 || i == -1) {
        break;
      }
      packetSizeBuffer.write(i);
    }
    String text = packetSizeBuffer.toString(StandardCharsets.UTF_8);
    int size;
    try {
      size = Integer.parseInt(text);
    } catch (NumberFormatException e) {
      // tries to parse packet size failed - so it is not size but actual packet code
      return parseDocument(text);
    }
    return getDocument(is, size);
  }

  /**
   * Strict framing: if the stream ends before the zero byte after the length, this throws. A
   * length that is not a decimal integer is logged and rejected.
   */
  private static @NotNull Element readDocument(@NotNull InputStream is) throws IOException {
    // need to read until zero byte...
    final ByteArrayOutputStream packetSizeBuffer = new ByteArrayOutputStream();
    while (true) {
      int i = is.read();
      if (i == -1) {
        throw new IOException("input stream is finished");
      }
      if (i == 0) {
        int size;
        try {
          size = Integer.parseInt(packetSizeBuffer.toString(StandardCharsets.UTF_8));
        }
        catch (NumberFormatException e) {
          // The header bytes are logged as Base64 so that binary or garbled input shows up intact
          // in the log.
          LOG.warn("Invalid packet: cannot parse size, got " + dump(packetSizeBuffer));
          throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
        }
        return getDocument(is, size);
      }
      packetSizeBuffer.write(i);
    }
  }

  /**
   * Reads up to size + 1 bytes, that is, the body plus its closing zero byte. Zero bytes are never
   * stored. Only a zero byte found before position size counts as an early end.
   */
  private static @NotNull Element getDocument(@NotNull InputStream is, int size) throws IOException {
    // A negative length would make the loop below read nothing useful, so it is rejected up front.
    if (size < 0) {
      LOG.warn("Invalid packet size: " + size);
      throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
    }
    //noinspection IOResourceOpenedButNotSafelyClosed
    final ByteArrayOutputStream packetBuffer = new ByteArrayOutputStream();
    // Because count is incremented in the loop condition, inside the body it is the 1-based
    // position of the byte just read. For size 3 and bytes "abc\0", count runs 1 to 4 and the zero
    // arrives at 4.
    int count = 0;
    // comparison is <= so that the terminating zero byte is consumed as well
    while (count++ <= size) {
      int read = is.read();
      if (read == -1) {
        // stream ended before the packet was complete
        throw new EOFException();
      }
      if (read == 0) {
        // A zero byte at a position below the declared length means the packet ended early. The
        // partial buffer is logged before failing.
        if (count < size) {
          LOG.warn("Invalid packet size: " + count + " while expected " + size);
          LOG.warn("Last packet: " + dump(packetBuffer));
          throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
        }
        // packet is read
        continue;
      }
      // Only non-zero bytes go into the buffer, so the closing terminator never reaches the XML
      // text.
      packetBuffer.write(read);
    }
    // The body is decoded as UTF-8 only after all its bytes are in, so multi-byte characters are
    // never split.
    return parseDocument(packetBuffer.toString(StandardCharsets.UTF_8));
  }

  /**
   * Strips every char that Verifier rejects as an XML character, logging each one as hex, then
   * loads the cleaned text. Any JDOMException is turned into an IOException, so callers only deal
   * with I/O failures.
   */
  public static @NotNull Element parseDocument(@NotNull String is) throws IOException {
    final StringBuilder packet = new StringBuilder(is);
    boolean dump = false;
    // drop characters that are not allowed in XML
    for (int i = 0; i < packet.length(); ) {
      char c = packet.charAt(i);
      if (Verifier.isXMLCharacter(c)) {
        i++;
      } else {
        LOG.warn("Illegal symbol in packet: 0x" + Integer.toHexString(c));
        dump = true;
        packet.deleteCharAt(i);
      }
    }
    // If anything was removed, the original text is logged once, after all removals.
    if (dump) {
      LOG.warn(is);
    }
    Element element;
    try {
      element = JDOMUtil.load(packet);
    }
    catch (JDOMException e) {
      // When the raw text was already logged during cleaning, it is not logged a second time here.
      if (!dump) {
        LOG.warn("Could not parse packet", e);
        LOG.warn(is);
      }
      else {
        LOG.warn("Could not parse the last packet", e);
      }
      throw new IOException(PhpBundle.message("dbgp.invalid.packet"));
    }
    return element;
  }

  /**
   * Loads the string directly, without the character cleaning in parseDocument, so malformed XML
   * reaches the caller as a JDOMException.
   */
  public static @NotNull DbgpInputMessage parsePacket(@NotNull String packet) throws IOException, JDOMException {
    return parsePacket(JDOMUtil.load(packet));
  }

  /**
   * Dispatches on the root tag name and returns on the first match. Response packets need a
   * command attribute. An error child takes priority over any command. Commands are then matched
   * in order: the status set, the named commands, then the set of set-style commands. A response
   * or stream packet that no branch matches falls through to the final exception.
   */
  private static @NotNull DbgpInputMessage parsePacket(@NotNull Element packet) throws IOException {
    String rootTagName = packet.getName();

    if (ELEMENT_RESPONSE.equals(rootTagName)) {
      String commandName = packet.getAttributeValue(ATTR_RESPONSE_COMMAND);
      if (commandName == null) {
        throw new IOException("Deserialization exception: Cannot find attribute command name in response");
      }

      Element errorTag = packet.getChild(ELEMENT_ERROR, DBGP_NAMESPACE);
      if (errorTag != null) {
        final DbgpInputMessage message = new ErrorResponse().deserialize(packet);
        return message;
      }

      // The status set is checked before the specific names, so a command in that set becomes a
      // StatusResponse even if a later branch also names it.
      if (DbgpRequest.STATUS_RESPONSE_SET.contains(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new StatusResponse().deserialize(packet);
        return message;
      }

      // All command name comparisons are case-insensitive.
      if ("breakpoint_set".equalsIgnoreCase(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new BreakpointSetResponse().deserialize(packet);
        return message;
      }
      if ("breakpoint_get".equalsIgnoreCase(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new BreakpointGetResponse().deserialize(packet);
        return message;
      }
      if ("breakpoint_remove".equalsIgnoreCase(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new BreakpointRemoveResponse().deserialize(packet);
        return message;
      }
      if ("eval".equalsIgnoreCase(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new EvalResponse().deserialize(packet);
        return message;
      }
      if ("property_get".equalsIgnoreCase(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new PropertyGetResponse().deserialize(packet);
        return message;
      }
      if ("property_value".equalsIgnoreCase(commandName)) {
        final DbgpInputMessage message = new PropertyValueResponse().deserialize(packet);
        return message;
      }
      if ("stack_get".equalsIgnoreCase(commandName)) {
        final DbgpInputMessage message = new StackGetResponse().deserialize(packet);
        return message;
      }
      if ("context_names".equalsIgnoreCase(commandName)) {
        final DbgpInputMessage message = new ContextNamesResponse().deserialize(packet);
        return message;
      }
      if ("context_get".equalsIgnoreCase(commandName)) {
        final DbgpInputMessage message = new ContextGetResponse().deserialize(packet);
        return message;
      }
      // Checked last, so this set only catches commands that no earlier branch claimed.
      if (DbgpRequest.SET_RESPONSE_SET.contains(StringUtil.toLowerCase(commandName))) {
        final DbgpInputMessage message = new SetResponse().deserialize(packet);
        return message;
      }

    } else if (ELEMENT_STREAM.equals(rootTagName)) {
      String streamType = packet.getAttributeValue(ATTR_TYPE);
      // Only stdout streams are mapped. A stderr stream, or any other type, ends at the
      // unknown-tag exception.
      if (STREAM_TYPE_STDOUT.equals(streamType)) {
        final DbgpInputMessage message = new StdoutNotification().deserialize(packet);
        return message;
      }

    } else if (ELEMENT_INIT.equals(rootTagName)) {
      final DbgpInputMessage message = new InitNotification().deserialize(packet);
      return message;

    } else if (ELEMENT_NOTIFY.equals(rootTagName)) {
      String name = packet.getAttributeValue(ATTR_NAME);
      if (StringUtil.equals(name, "error")) {
        final DbgpInputMessage message = new PhpErrorNotification().deserialize(packet);
        return message;
      }
      if (StringUtil.equals(name, "breakpoint_resolved")) {
        final DbgpInputMessage message = new PhpResolvedBreakpointNotification().deserialize(packet);
        return message;
      }
      // Any other notify name becomes an unknown notification instead of an error, so new
      // notification kinds do not break reading.
      final DbgpInputMessage message = new PhpUnknownNotification().deserialize(packet);
      return message;
    } else if ("proxyinit".equalsIgnoreCase(rootTagName)) {
      final DbgpInputMessage message = new ProxyInitResponse().deserialize(packet);
      return message;
    } else if ("proxystop".equalsIgnoreCase(rootTagName)) {
      final DbgpInputMessage message = new ProxyStopResponse().deserialize(packet);
      return message;
    }

    // Reached for unknown root tags, and also for known response or stream packets whose command
    // or type matched no branch.
    throw new IOException("Unknown dbgp root tag:" + rootTagName);
  }

  /**
   * Use this for a direct debugger connection, where every packet carries a numeric length header.
   */
  public static @NotNull DbgpInputMessage readMessage(@NotNull InputStream is) throws IOException {
    return parsePacket(readDocument(is));
  }

  /**
   * Use this for proxy traffic, where a packet may arrive without a length header.
   */
  public static @NotNull DbgpInputMessage readMessageFromProxyServer(@NotNull InputStream is) throws IOException {
    return parsePacket(readDocumentFromProxyServer(is));
  }

  /**
   * The buffer is Base64-encoded so that control bytes cannot corrupt the log output.
   */
  private static @NotNull String dump(@NotNull ByteArrayOutputStream buffer) {
    return "BASE64[" + Base64.getEncoder().encodeToString(buffer.toByteArray()) + "]";
  }

  /**
   * Converts the expression to bytes in the named charset and Base64-encodes them; for example
   * "1+1" in UTF-8 gives "MSsx". An unknown charset name throws UnsupportedEncodingException.
   */
  public static String encode(String expression, String encoding) throws UnsupportedEncodingException {
    return Base64.getEncoder().encodeToString(expression.getBytes(encoding));
  }

  /**
   * Only the exact string "1" is true; null, "0" and "true" all give false.
   */
  public static boolean toBoolean(@Nullable final String value) {
    return TRUE.equals(value);
  }
}
