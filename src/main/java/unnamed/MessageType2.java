package unnamed;

/**
 * Packet types of the Pekao / FROB terminal link (field 1 of a packet): S1 payment order, R1 day
 * report order, I2 status request. EMPTY stands for "nothing received yet".
 */
public enum MessageType2 {
	A1, A2, B1, B2, B3, B4, C2, D0, D1, D2, I1, I2, K1, K2, K3, K4, K5, K6, K7, R1, S1, S2, SB, T1, T2, T4, T5, EMPTY
}
