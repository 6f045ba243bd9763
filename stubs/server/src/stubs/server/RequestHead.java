/*
 * Stand-in for the tracking back-end that the app talks to: reads the 184-byte protocol head
 * and the fixed-width fields of a request body.
 */
package stubs.server;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 协议头: the fields the server needs from the head that AbstractGalbsMsg.writeHead writes
 * (ints big-endian, strings UTF-8 zero-padded), plus a reader positioned on the content.
 */
final class RequestHead {

    static final int HEAD_LENGTH = 184;

    final int requestIdentity;
    /** The user name field: the logged-in ward's phone. */
    final String userName;
    /** The IMSI field, or the IMEI when the device has no SIM. */
    final String imsi;
    /** The body from the first content byte on. */
    final ByteBuffer content;

    private RequestHead(ByteBuffer body) {
        body.position(2); // appIdentity(1) protocolIdentity(1)
        requestIdentity = readInt(body, 4);
        body.position(body.position() + 14 + 32); // timeStamp encryptTimeStamp
        userName = readString(body, 15);
        imsi = readString(body, 15);
        body.position(HEAD_LENGTH);
        content = body.slice();
    }

    /**
     * @throws IllegalArgumentException when the body is shorter than a head
     */
    static RequestHead read(byte[] body) {
        if (body == null || body.length < HEAD_LENGTH) {
            throw new IllegalArgumentException("body shorter than the protocol head");
        }
        return new RequestHead(ByteBuffer.wrap(body));
    }

    /** Reads a big-endian int of len bytes. */
    static int readInt(ByteBuffer b, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) {
            v = (v << 8) | (b.get() & 0xff);
        }
        return v;
    }

    /** Reads len bytes, failing when the body holds fewer. */
    static byte[] readBytes(ByteBuffer b, int len) {
        if (len < 0 || len > b.remaining()) {
            throw new IllegalArgumentException("bad field length " + len);
        }
        byte[] bytes = new byte[len];
        b.get(bytes);
        return bytes;
    }

    /** Reads a fixed-width UTF-8 field without its trailing zero padding. */
    static String readString(ByteBuffer b, int len) {
        byte[] bytes = readBytes(b, len);
        int end = len;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }
}
