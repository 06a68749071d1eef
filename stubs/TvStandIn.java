// A plain stand-in for the TV, which is a device and is not rebuilt here: it listens on
// UDP 127.0.0.1:10241, where the remote sends its commands, and prints each datagram it receives
// as hex bytes, one line each, until stopped. Run: java stubs/TvStandIn.java

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TvStandIn {

	public static void main(String[] args) throws Exception {
		DatagramSocket socket = new DatagramSocket(10241, InetAddress.getByName("127.0.0.1"));
		DatagramPacket packet = new DatagramPacket(new byte[64], 64);
		while (true) {
			packet.setLength(64);
			socket.receive(packet);
			StringBuilder line = new StringBuilder();
			for (int i = 0; i < packet.getLength(); i++) {
				line.append(String.format(i == 0 ? "%02x" : " %02x", packet.getData()[i]));
			}
			System.out.println(line);
		}
	}
}
