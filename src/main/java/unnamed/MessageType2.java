package unnamed;

/**
 * Packet types of the Pekao / FROB terminal link (field 1 of a packet). EMPTY stands for "nothing
 * received yet".
 */
public enum MessageType2 {
	A1, A2, B1, B2, B3, B4, C2, D0, D1, D2, I1, K1, K2, K3, K4, K5, K6, K7, S2, SB, T1, T2, T4, T5, EMPTY
}
