/*
 * Inbound end of the pipeline that passes channel events and decoded messages to the
 * ConnectionCallback and keeps SessionState's connected flag in step. When the channel becomes
 * active, it calls onConnected with a new Connection and sets the flag. When the channel goes
 * inactive, it calls onDisconnected and clears the flag. Each read passes the FrameDecoder result
 * to onMessage and sets the flag. An exception calls onPause, closes the channel and clears the
 * flag.
 */
package com.telbevan.telbevan.socket;

import android.util.Log;

import com.telbevan.telbevan.socket.transport.Connection;
import com.telbevan.telbevan.socket.transport.ConnectionCallback;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public final class SocketHandler extends ChannelInboundHandlerAdapter {

	private ConnectionCallback listener;

	public SocketHandler(ConnectionCallback listener) {
		this.listener = listener;
	}

	@Override
	public final void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
	}
	
	@Override
	public final void channelActive(ChannelHandlerContext ctx) throws Exception {
		// This is a fresh wrapper around the same channel, separate from the one
		// SocketClient.connect returns.
		Connection conn = new Connection(ctx.channel());
		listener.onConnected(conn);
		SessionState.getInstance().setConnected(true);
		Log.i("TAG", "----channelActive----连接ok---");
	}

	@Override
	public final void channelInactive(ChannelHandlerContext ctx) throws Exception {
		listener.onDisconnected();
		Log.d("TAG", "----channelInactive----断连------");
		SessionState.getInstance().setConnected(false);
	}

	@Override
	public final void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
		super.channelUnregistered(ctx);
	}

	@Override
	public final void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		Log.v("TAG", "---------channelRead--------->" + msg.toString());
		listener.onMessage(msg);
		SessionState.getInstance().setConnected(true);
	}

	@Override
	public final void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
		super.channelReadComplete(ctx);
	}

	@Override
	public final void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		Connection conn = new Connection(ctx.channel());
		// The exception is not passed further down the pipeline.
		listener.onPause();
		// Closing the channel also fires channelInactive, so onDisconnected follows onPause.
		conn.close();
		SessionState.getInstance().setConnected(false);
		Log.i("TAG", "---exceptionCaught-----6----" + cause.getLocalizedMessage());
	}
}
