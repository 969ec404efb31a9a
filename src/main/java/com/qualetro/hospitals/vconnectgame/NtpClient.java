/*
 * Asks an NTP server for the current time over UDP port 123 and keeps the corrected time.
 * requestTime builds a 48-byte request with the send time in the transmit field, then receives the
 * reply into the same buffer. From the reply's originate, receive and transmit timestamps it
 * computes ntpTime and the round-trip delay. getNtpTime returns the result of the last successful
 * request, or 0 before any.
 */
package com.qualetro.hospitals.vconnectgame;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpClient {

	private long roundTripDelay = 0;
	private long ntpTime;

	private long deviceTimeAtSync;


	/**
	 * Builds a big-endian unsigned value from four bytes. Java bytes are signed, so a byte such as
	 * -1 (0xFF) is rebuilt as 0x7F + 0x80 = 255 before shifting.
	 */
	private long readUnsignedInt(byte[] buffer, int position) {
		int b0 = buffer[position];
		int b1 = buffer[position + 1];

		int b2 = buffer[position + 2];
		int b3 = buffer[position + 3];

		return ((long) (((b0 & 0x80) == 0x80) ? (b0 & 0x7f) + 0x80 : b0) << 24)
				+ ((long) (((b1 & 0x80) == 0x80) ? (b1 & 0x7f) + 0x80 : b1) << 16)
						+ ((long) (((b2 & 0x80) == 0x80) ? (b2 & 0x7f) + 0x80 : b2) << 8)
								+ (((b3 & 0x80) == 0x80) ? (b3 & 0x7f) + 0x80 : b3);
	}

	private void writeTimestamp(byte[] buffer, int index, long time) {
		// timestamp seconds base 1 January 1900 = 2208988800 seconds
		long ntp = time / 1000 + 2208988800L;

		// high-word
		buffer[index++] = (byte) (ntp >> 24);
		buffer[index++] = (byte) (ntp >> 16);
		buffer[index++] = (byte) (ntp >> 8);
		buffer[index++] = (byte) (ntp >> 0);

		// fraction sec-word
		long frac = ((time - ((time / 1000) * 1000)) * 0x100000000L) / 1000L;

		buffer[index++] = (byte) (frac >> 24);
		buffer[index++] = (byte) (frac >> 16);
		buffer[index++] = (byte) (frac >> 8);

		// The lowest fraction byte is filled with a random value instead of the low byte of frac.
		buffer[index++] = (byte) (Math.random() * 255.0);
	}

	private long readTimestamp(byte[] buffer, int position) {
		long seconds = readUnsignedInt(buffer, position);
		long fraction = readUnsignedInt(buffer, position + 4);

		return ((seconds - 2208988800L) * 1000L)
				+ ((fraction * 1000L) / 0x100000000L);
	}


	public long getNtpTime() {
		return ntpTime;
	}

	public boolean requestTime(String host, int timeout) {

		DatagramSocket socket = null;

		try {

			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);

			InetAddress address = InetAddress.getByName(host);
			byte[] buffer = new byte[48];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length,
					address, 123);

			buffer[0] = 0x1B;

			// -----------------------------------------------------------------------------------
			// send request

			long requestTime = System.currentTimeMillis();
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimestamp(buffer, 40, requestTime);
			socket.send(request);


			// -----------------------------------------------------------------------------------
			// get response

			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);

			long responseTicks = SystemClock.elapsedRealtime();
			// The arrival time is the send wall time plus the elapsed time measured on the
			// monotonic elapsedRealtime clock, so a wall-clock change during the wait does not
			// skew it.
			long responseTime = requestTime + (responseTicks - requestTicks);

			// extract the results
			long originateTime = readTimestamp(buffer, 24);     // T0
			long receiveTime = readTimestamp(buffer, 32);       // T1
			long transmitTime = readTimestamp(buffer, 40);      // T2
			long destinationTime = responseTime;                // T3
			// The offset is ((T1 − T0) + (T2 − T3)) / 2, added to T3. Example: T0=1000, T1=1600,
			// T2=1610 and T3=1020 give (600 + 590) / 2 = 595, so ntpTime = 1615.
			ntpTime = ((transmitTime - destinationTime) + (receiveTime - originateTime)) / 2 + destinationTime;
			deviceTimeAtSync = responseTicks;
			roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);
		}
		catch (Exception e) {
			return false;
		}
		finally {
			if (socket != null) {
				socket.close();
			}
		}

		return true;
	}
}
