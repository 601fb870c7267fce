/*
 * Splits the inbound TCP stream into frames and turns each into a message for the next handler. A
 * frame starts with a 6-byte ASCII header. Its hex length, with any "##" removed, plus 2 gives the
 * payload size. The decoder waits until that many bytes follow, reads them as text and maps them
 * to a BaseMsg.
 */
package com.telbevan.telbevan.socket;

import android.text.TextUtils;

import com.telbevan.telbevan.message.BaseMsg;
import com.telbevan.telbevan.message.KeepConnectMsg;
import com.telbevan.telbevan.message.ReceiveMsg;
import com.telbevan.telbevan.util.LogUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FrameDecoder extends ByteToMessageDecoder {
	
	private String TAG = "Decoder";
	
	@Override
	protected final void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
		in.resetReaderIndex();
		if (in.readableBytes() < 6)	return;
		
		// 6字节的帧头：十六进制长度，以"##"填充
		ByteBuf buf = in.readSlice(6);
		String lenString = new String(ByteBufUtil.getBytes(buf)).replace("##", "");
		// For example, header ##001A gives 001A, so 26 + 2 = 28 payload bytes. An unparseable
		// header gives 0 + 2.
		int frameLength = parseHexLength(lenString) + 2;		
		
		// With too few bytes, the index is rewound so the header is read again when more data
		// arrive.
		if (in.readableBytes() < frameLength) {
			in.resetReaderIndex();
			return;
		}
		
		if (frameLength > 0) {
			buf = in.readSlice(frameLength);
			String message = new String(ByteBufUtil.getBytes(buf));
            LogUtils.error(TAG, "-----1---decoded=" + message);
			out.add(parseMessage(message));
			in.discardReadBytes();
		}
	}

	
	private int readFrameLength(ByteBuf in) {
		byte[] bytes = new byte[in.readableBytes()];
		in.readBytes(bytes);
		String lenString = new String(bytes).replace("##", "");
		int length = parseHexLength(lenString) + 2;
		return length;
	}
	
	/**
	 * Translate receive message from RMT json to BaseMsg
	 * @param json string
	 * @return 解析出的消息，json为空时返回null
	 */
	private static BaseMsg parseMessage(String json) {
		BaseMsg msg = null;
		if (TextUtils.isEmpty(json)) return msg;
		
		// Any payload containing KeepConnect counts as a keep-alive, and this check comes before
		// JSON parsing. Text that is not JSON, or that lacks an integer wifi_cmd, also ends up as
		// a KeepConnectMsg.
		if (json.contains("KeepConnect")) {
			return new KeepConnectMsg();
		}
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			int cmd = jsonObject.getInt("wifi_cmd");
			msg = new ReceiveMsg(cmd, jsonObject.toString());
		} catch (JSONException e) {
			msg = new KeepConnectMsg();
		}
		return msg;
	}
	
	private static int parseHexLength(String hexString) {
		int length = 0;
		try {
			length = Integer.parseInt(hexString, 16);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return length;
	}
}
