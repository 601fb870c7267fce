/*
 * Collects a frame's bytes into a Netty heap buffer sized to the expected length. append marks the
 * frame complete once no writable space is left, and drain then returns the bytes, or null while
 * the frame is incomplete.
 */
package com.telbevan.telbevan.socket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public final class FrameBuffer {

    private ByteBuf buffer;

    private boolean complete = true;

    public FrameBuffer() {
    }

    private FrameBuffer(int length) {
        buffer = Unpooled.buffer(length);
    }

    private void append(ByteBuf data) {
        data.readBytes(buffer, data.readableBytes());
        // For example, with length 10, appending 4 bytes leaves it incomplete, and a further 6
        // fills it and sets complete.
        if (this.buffer.writableBytes() == 0) {
            complete = true;
        } else {
            complete = false;
        }
    }

    private boolean isComplete() {
        return complete;
    }

    private byte[] drain() {
        if (complete) {
            byte[] data = readAllBytes(buffer);
            // The buffer is released here, so it must not be appended to or drained again.
            buffer.release();
            return data;
        }
        return null;
    }

    private static byte[] readAllBytes(ByteBuf buffer) {
        byte[] data = new byte[buffer.readableBytes()];
        buffer.readBytes(data);
        return data;
    }
}
