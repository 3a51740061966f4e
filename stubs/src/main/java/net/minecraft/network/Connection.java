// Stand-in for Minecraft's Connection: server and client share one process and exchange packets through this queue.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

public class Connection {
    private final Deque<Runnable> packets = new ArrayDeque<>();

    public void enqueue(Runnable packet) {
        packets.add(packet);
    }

    /** Delivers packets, including those sent while delivering, until none is left; false when there were none. */
    public boolean pump() {
        boolean any = false;
        for (Runnable packet = packets.poll(); packet != null; packet = packets.poll()) {
            packet.run();
            any = true;
        }
        return any;
    }
}
