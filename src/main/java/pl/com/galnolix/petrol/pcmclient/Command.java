package pl.com.galnolix.petrol.pcmclient;

/**
 * What the PCM client does: TOT writes the station report, PRGDENSITY sets a tank's density.
 */
enum Command {
    TOT, PRGDENSITY
}
