package dev.belnerel.client.netty;

import dev.belnerel.client.NetworkStats;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

/**
 * Sits just before the connection's own handler, where messages are decoded packets, and counts
 * every packet read and written. Every message is passed on unchanged.
 */
public class PacketCounterHandler extends ChannelDuplexHandler {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        NetworkStats.getInstance().incRxPacket();
        super.channelRead(ctx, msg);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        NetworkStats.getInstance().incTxPacket();
        super.write(ctx, msg, promise);
    }
}
