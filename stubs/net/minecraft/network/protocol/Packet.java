// Stand-in for the host: a packet sent over a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
