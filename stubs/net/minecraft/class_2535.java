// Stand-in for Minecraft's ClientConnection (class_2535): the last handler of a real Netty pipeline, which
// keeps its Channel and hands decoded packets to its listener. Frames are a packet id byte and a body:
// id 1 is a world time packet (a long), any other id a packet this stand-in does not decode.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;

public class class_2535 extends ChannelDuplexHandler {
    private static final int WORLD_TIME = 1;

    private Channel channel;
    class_634 listener;

    /** Host: a connection in its own pipeline, behind a codec between frames and packets. */
    public static class_2535 open() {
        class_2535 connection = new class_2535();
        new EmbeddedChannel(new Codec(), connection);
        return connection;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        channel = ctx.channel();
        ctx.fireChannelActive();
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object packet) {
        if (packet instanceof class_2761 worldTime && listener != null) listener.method_11079(worldTime);
        ReferenceCountUtil.release(packet);
    }

    /** Host: a frame arrives from the server. */
    public void receive(ByteBuf frame) {
        ((EmbeddedChannel) channel).writeInbound(frame);
    }

    /** Host: a world time packet arrives from the server, as bytes. */
    public void receiveWorldTime(long time) {
        receive(channel.alloc().buffer().writeByte(WORLD_TIME).writeLong(time));
    }

    /** Host: sends a packet (a class_2761, or a ByteBuf body) to the server. */
    public void send(Object packet) {
        channel.writeAndFlush(packet);
        ((EmbeddedChannel) channel).releaseOutbound();
    }

    /** Host: runs the work queued on the channel's event loop. */
    public void runPendingTasks() {
        ((EmbeddedChannel) channel).runPendingTasks();
    }

    private static final class Codec extends ChannelDuplexHandler {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ByteBuf frame = (ByteBuf) msg;
            if (frame.readByte() == WORLD_TIME) {
                long time = frame.readLong();
                frame.release();
                ctx.fireChannelRead(new class_2761(time));
            } else {
                ctx.fireChannelRead(frame);
            }
        }

        @Override
        public void write(ChannelHandlerContext ctx, Object packet, ChannelPromise promise) {
            ByteBuf frame = ctx.alloc().buffer();
            if (packet instanceof class_2761 worldTime) {
                frame.writeByte(WORLD_TIME).writeLong(worldTime.time());
            } else {
                frame.writeByte(0).writeBytes((ByteBuf) packet);
                ReferenceCountUtil.release(packet);
            }
            ctx.write(frame, promise);
        }
    }
}
