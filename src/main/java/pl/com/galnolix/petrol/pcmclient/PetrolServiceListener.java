package pl.com.galnolix.petrol.pcmclient;

import pl.com.galnolix.petrol.client.IPetrolClientService.PetrolServerMode;
import pl.com.galnolix.petrol.client.PetrolClientListener;

// Wypisuje na konsoli zmiany polaczenia z Petrol Serverem w czasie pracy klienta
class PetrolServiceListener implements PetrolClientListener {

    final TPcmPetrolClient client;

    PetrolServiceListener( TPcmPetrolClient aThis ) {
      this.client = aThis;
    }

    @Override
    public void onServerModeChanged( PetrolServerMode serverMode ) {
      System.out.println( "Tryb pracy Petrol Servera: " + serverMode );
    }

    @Override
    public void onConnectionLost() {
      System.out.println( "Utracono połączenie z Petrol Serverem" );
    }

    @Override
    public void onConnectionRestored() {
      System.out.println( "Przywrócono połączenie z Petrol Serverem" );
    }
}
