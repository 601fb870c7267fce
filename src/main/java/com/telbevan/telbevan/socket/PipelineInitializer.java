/*
 * Sets up each new channel's pipeline with fresh handlers. Inbound bytes go through FrameDecoder
 * and then SocketHandler, while outbound strings go through MessageEncoder. New instances per
 * channel matter because the decoder keeps per-channel state; only the callback is shared.
 */
package com.telbevan.telbevan.socket;

import com.telbevan.telbevan.socket.transport.ConnectionCallback;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;

public final class PipelineInitializer extends ChannelInitializer<Channel> {

    private ConnectionCallback listener;
    
    public PipelineInitializer(ConnectionCallback listener) {
		this.listener = listener;
	}

    @Override
    protected final void initChannel(Channel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast("decoder", new FrameDecoder());
        pipeline.addLast("encoder", new MessageEncoder());
		pipeline.addLast("handler", new SocketHandler(listener));
    }
}
