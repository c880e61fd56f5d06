/*
 * Checks the Jupyter message builders and the protocol schema in both directions. The first test
 * builds an execute request and checks its header and its serialized wire form. The second parses
 * a kernel stream message, including its parent link and channel, and expects null for a message
 * type the schema does not read.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.message;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JupyterMessageBuildersTest {
  @Test
  void executeRequestCarriesTheHeaderAndTheCodeOnTheShellChannel() {
    // silent is passed as true, and the wire content below carries it unchanged.
    JupyterMessage message = new JupyterExecuteRequestMessageBuilder("print(6*7)", true, "session-1", JupyterMessageBuildersKt.createProtocolSchema()).build();
    JupyterMessageHeader header = message.getHeader();
    assertEquals(JupyterMessageType.EXECUTE_REQUEST, header.getMessageType());
    assertEquals("session-1", header.getSessionId());
    assertEquals("username", header.getUsername());
    assertEquals("5.3", header.getVersion());
    // Two builds get different message ids, and a null session id is accepted.
    assertNotEquals(header.getMsgId(),
                    new JupyterExecuteRequestMessageBuilder("1", false, null, message.getSchema()).build().getHeader().getMsgId());

    // toJson gives the wire form with the protocol's snake_case keys, such as msg_type and msg_id.
    JsonObject wire = JsonParser.parseString(message.getSchema().toJson(message)).getAsJsonObject();
    assertEquals("shell", wire.get("channel").getAsString());
    JsonObject wireHeader = wire.getAsJsonObject("header");
    assertEquals("execute_request", wireHeader.get("msg_type").getAsString());
    assertEquals(header.getMsgId(), wireHeader.get("msg_id").getAsString());
    assertEquals("session-1", wireHeader.get("session").getAsString());
    assertEquals("username", wireHeader.get("username").getAsString());
    assertEquals("5.3", wireHeader.get("version").getAsString());
    // The date is an ISO-8601 timestamp ending in Z, and the actual value is the failure message.
    assertTrue(wireHeader.get("date").getAsString().matches("\\d{4}-\\d\\d-\\d\\dT.*Z"), wireHeader.get("date").getAsString());
    JsonObject content = wire.getAsJsonObject("content");
    assertEquals("print(6*7)", content.get("code").getAsString());
    assertTrue(content.get("silent").getAsBoolean());
    assertTrue(content.get("allow_stdin").getAsBoolean());
  }

  @Test
  void kernelMessagesAreReadWithTheRequestTheyAnswerAndOnlyOfKnownTypes() {
    JupyterProtocolSchema schema = JupyterMessageBuildersKt.createProtocolSchema();
    // The parent header's msg_id m1 links this output to the request it answers. The escaped \\n
    // is a newline once parsed as JSON.
    String stream = """
      {"header": {"msg_id": "m2", "session": "k", "username": "kernel", "msg_type": "stream", "version": "5.3", "date": "2024-01-01T00:00:00Z"},
       "parent_header": {"msg_id": "m1", "msg_type": "execute_request"}, "metadata": {}, "channel": "iopub", "buffers": [],
       "content": {"name": "stdout", "text": "42\\n"}}
      """;
    JupyterMessage message = schema.fromJson(stream);
    assertEquals("m1", message.getParentMessageId());
    assertEquals(JupyterMessageType.STREAM, message.getHeader().getMessageType());
    assertEquals(JupyterMessageChannel.IOPUB, message.getChannel());
    assertEquals("42\n", message.getMessageContent().get("text").getAsString());
    // Only the message type is changed, and parsing then yields null rather than a message.
    assertNull(schema.fromJson(stream.replace("\"stream\"", "\"kernel_info_reply\"")));
  }
}
