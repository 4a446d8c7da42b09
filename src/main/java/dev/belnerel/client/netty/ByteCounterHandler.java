package dev.belnerel.client.netty;

import dev.belnerel.client.NetworkStats;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

/**
 * Sits at the head of the connection's pipeline and counts the raw bytes of every buffer read
 * and written. Every message is passed on unchanged.
 */
public class ByteCounterHandler extends ChannelDuplexHandler {

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof ByteBuf buf) NetworkStats.getInstance().addRx(buf.readableBytes());
        super.channelRead(ctx, msg);
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof ByteBuf buf) NetworkStats.getInstance().addTx(buf.readableBytes());
        super.write(ctx, msg, promise);
    }
}
