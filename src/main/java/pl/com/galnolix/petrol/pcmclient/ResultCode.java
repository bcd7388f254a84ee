package pl.com.galnolix.petrol.pcmclient;

/**
 * Outcome written on the RESULT line; the number written is the ordinal, so the order is fixed.
 */
enum ResultCode {
    OK, ARGS, FILE, COMMUNICATION
}
