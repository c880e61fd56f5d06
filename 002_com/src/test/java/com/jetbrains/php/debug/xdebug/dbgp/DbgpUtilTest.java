package com.jetbrains.php.debug.xdebug.dbgp;

import com.jetbrains.php.debug.xdebug.dbgp.messages.ErrorResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.InitNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.PhpUnknownNotification;
import com.jetbrains.php.debug.xdebug.dbgp.messages.SetResponse;
import com.jetbrains.php.debug.xdebug.dbgp.messages.StatusResponse;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class DbgpUtilTest {
  private static final String NS = " xmlns=\"urn:debugger_protocol_v1\" xmlns:xdebug=\"https://xdebug.org/dbgp/xdebug\"";
  private static final String INIT = "<init" + NS + " fileuri=\"file:///srv/a.php\" idekey=\"7\" xdebug:language_version=\"8.2.1\">" +
                                     "<engine version=\"3.2.0\">Xdebug</engine></init>";
  private static final String STATUS = "<response" + NS + " command=\"status\" transaction_id=\"3\" status=\"break\" reason=\"ok\"/>";

  private static byte[] framed(String xml) {
    byte[] body = xml.getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes((body.length + "\0").getBytes(StandardCharsets.UTF_8));
    out.writeBytes(body);
    out.write(0);
    return out.toByteArray();
  }

  private static InputStream stream(String text) {
    return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void readsTwoPacketsSentInOneWriteAndAPacketSplitOverTwoWrites() throws Exception {
    ByteArrayOutputStream oneWrite = new ByteArrayOutputStream();
    oneWrite.writeBytes(framed(INIT));
    oneWrite.writeBytes(framed(STATUS));
    InputStream in = new ByteArrayInputStream(oneWrite.toByteArray());
    InitNotification init = (InitNotification)DbgpUtil.readMessage(in);
    assertEquals("7", init.getSessionId());
    assertEquals("file:///srv/a.php", init.getFileUri());
    assertEquals("3.2.0", init.getEngineVersion());
    assertEquals("8.2.1", init.getLanguageVersion());
    StatusResponse status = (StatusResponse)DbgpUtil.readMessage(in);
    assertEquals(StatusResponse.Status.BREAK, status.getStatus());
    assertEquals(3, status.getTransactionId());

    byte[] packet = framed(STATUS);
    PipedOutputStream engine = new PipedOutputStream();
    PipedInputStream ide = new PipedInputStream(engine);
    Thread writer = new Thread(() -> {
      try {
        engine.write(Arrays.copyOfRange(packet, 0, 40));
        engine.flush();
        Thread.sleep(200);
        engine.write(Arrays.copyOfRange(packet, 40, packet.length));
        engine.flush();
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    writer.start();
    assertEquals(StatusResponse.Status.BREAK, ((StatusResponse)DbgpUtil.readMessage(ide)).getStatus());
    writer.join();
  }

  @Test
  void aPacketWithBrokenFramingGivesNoMessage() {
    IOException notASize = assertThrows(IOException.class, () -> DbgpUtil.readMessage(stream("12a\0<init/>\0")));
    assertEquals("Invalid DBGP packet", notASize.getMessage());
    assertThrows(EOFException.class, () -> DbgpUtil.readMessage(stream("40\0<init/>")));
    assertThrows(IOException.class, () -> DbgpUtil.readMessage(stream("40\0<init/>\0")));
    assertThrows(IOException.class, () -> DbgpUtil.readMessage(stream("")));
  }

  @Test
  void packetsAreTakenByTheirRootTagCommandAndErrorChild() throws Exception {
    ErrorResponse error = (ErrorResponse)DbgpUtil.parsePacket(
      "<response" + NS + " command=\"stack_get\" transaction_id=\"9\"><error code=\"5\"><message>command is not available</message></error></response>");
    assertEquals(5, error.getCode());
    assertEquals("command is not available", error.getMessage());
    assertInstanceOf(SetResponse.class, DbgpUtil.parsePacket("<response" + NS + " command=\"FEATURE_SET\" transaction_id=\"1\" success=\"1\"/>"));
    assertInstanceOf(PhpUnknownNotification.class, DbgpUtil.parsePacket("<notify" + NS + " name=\"user\"/>"));
    assertThrows(IOException.class, () -> DbgpUtil.parsePacket("<response" + NS + " command=\"nothing\" transaction_id=\"1\"/>"));
    assertThrows(IOException.class, () -> DbgpUtil.parsePacket("<hello/>"));

    String withControlByte = "<response" + NS + " command=\"status\" transaction_id=\"4\" status=\"stopping\">\u0001</response>";
    assertEquals(StatusResponse.Status.STOPPING, ((StatusResponse)DbgpUtil.readMessage(new ByteArrayInputStream(framed(withControlByte)))).getStatus());
  }
}
