/*
 * States passed to StateListener; SoundListener maps each of them to its own sound file.
 */
package unnamed;

public enum PetrolState {
  st_Error,
  st_PetrolTankStart,
  st_PetrolTankEnd,
  st_PetrolUpdatePrices,
  st_PetrolDispenserCalling
}
