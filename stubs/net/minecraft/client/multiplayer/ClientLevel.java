// Stand-in for the host: the client's copy of the world (the console reads the server's).
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
