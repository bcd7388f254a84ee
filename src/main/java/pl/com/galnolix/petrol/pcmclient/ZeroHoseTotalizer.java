package pl.com.galnolix.petrol.pcmclient;

import pl.com.galnolix.petrol.common.IDispenserTotalizer.IHoseTotalizer;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

// Totalizer weza z zerowymi wartosciami, uzywany gdy serwer nie podal totalizera dla weza
class ZeroHoseTotalizer implements IHoseTotalizer {

    final TPcmPetrolClient client;

    private final String hoseCode;

    ZeroHoseTotalizer( TPcmPetrolClient aThis, String hoseCode ) {
      this.client = aThis;
      this.hoseCode = hoseCode;
    }

      @Override
      public String getHoseCode() {
        return hoseCode;
      }

      @Override
      public boolean isSaleTotalizer() {
        return false;
      }

      @Override
      public INumber getSaleTotalizer() {
        return TNumbersFactory.ZERO;
      }

      @Override
      public boolean isQuantityTotalizer() {
        return false;
      }

      @Override
      public INumber getQuantityTotalizer() {
        return TNumbersFactory.ZERO;
      }

      // Nothing was cleared, so nothing was refused.
      @Override
      public boolean isClearRefused() {
        return false;
      }
}
