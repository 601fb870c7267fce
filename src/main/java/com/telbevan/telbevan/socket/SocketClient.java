/*
 * Singleton that opens the app's Netty TCP client channel and wraps it in a Connection. connect
 * builds the event loop group and bootstrap on first use or after close, and attaches a pipeline
 * that reports to the given callback. It then blocks until a new channel connects, unless an open
 * one already exists. close shuts the group down and drops the bootstrap, so the next connect
 * rebuilds both. keepAlive and close also clear SessionState's connected flag.
 */
package com.telbevan.telbevan.socket;

import com.telbevan.telbevan.socket.transport.Connection;
import com.telbevan.telbevan.socket.transport.ConnectionCallback;
import com.telbevan.telbevan.socket.transport.SocketApi;
import com.telbevan.telbevan.util.LogUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class SocketClient implements SocketApi {

    private static volatile SocketClient instance;

    private Connection connection = null;
    
    
    private boolean closed = false;
    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;

    private SocketClient() {
    }

    public static SocketClient getInstance() {
        if (instance == null) {
            synchronized (SocketClient.class) {
                if (instance == null) {
                    instance = new SocketClient();
                }
            }
        }
        return instance;
    }
    
    @Override
    public final synchronized Connection connect(String host, int port, ConnectionCallback callback) throws Exception {
        closed = false;
        // close nulls the group, so this rebuilds it after a close; a terminated group is replaced
        // too.
        if (null == group || group.isTerminated()) {
			group = new NioEventLoopGroup();
		}
        if (null == bootstrap) {
			bootstrap = new Bootstrap();
			bootstrap.group(group);
			bootstrap.channel(NioSocketChannel.class);
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
		}
        // This is set on every call, so the next new channel reports to this callback. An already
        // open channel keeps its pipeline and its earlier callback.
        bootstrap.handler(new PipelineInitializer(callback));
        if (null == channel || !channel.isOpen()) {
        	// sync blocks the caller until the connect finishes and rethrows its failure.
        	channel = bootstrap.connect(host, port).sync().channel();
            LogUtils.warn("FindBugs", "-----Client---connect-------hostName, port---->" + host + "-------->" + port);
		}
        connection = new Connection(channel);
        
        return connection;
    }

    @Override
    public final boolean keepAlive() throws Exception {
        // Returns true on every path; it only clears the flag and closes an open connection.
        SessionState.getInstance().setConnected(false);
        if (connection == null || !connection.isOpen()) {
            return true;
        }
        connection.close();
        
        return true;
    }
    
    // 初始化 Netty 变量
 	private void initBootstrap() {
 		closed = false;
		
 		if (null == group || group.isTerminated()) {
			group = new NioEventLoopGroup();
		}
 		
		if (null == bootstrap) {
			bootstrap = new Bootstrap();
			bootstrap.group(group);
			bootstrap.channel(NioSocketChannel.class);
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
		}
 	}
    
    public final boolean isConnected() {
        // Also clears SessionState when the connection is missing or no longer open.
        if ((connection != null && connection.isOpen())) {
            return true;
        }
        SessionState.getInstance().setConnected(false);
        return false;
    }

    public final void close() {
    	SessionState.getInstance().setConnected(false);
		setClosed(true);
		
		if (group != null) {
			// shutdownGracefully returns at once, and nulling the field makes connect create a new
			// group.
			group.shutdownGracefully();
			group = null;
		}
		if (bootstrap != null) {
			bootstrap = null;
		}
		if (connection != null && connection.isOpen()) {
			connection.close();
		}
    }
    
    public final boolean isClosed() {
		return closed;
	}

	private void setClosed(boolean closed) {
		this.closed = true;
	}

}
