package unnamed;

/**
 * Implementacja FleetCard na potrzeby przenoszenia danych pomiędzy metodami.
 * Używana w celu przechowywania danych identyfikacyjnych klienta jak numer
 * karty, NIP itd.
 *
 * Implementacje mają charakter danych readonly, czyli nie mają zmienianych zmiennych.
 * Nie udostępniają setterów.
 */
class ClientInfoImpl implements FleetCard
{

    final String cardNumber;
    final String nip;
    final PaymentProcessorImpl owner;

    ClientInfoImpl( PaymentProcessorImpl owner, String cardNumber, String nip )
    {
        this.owner = owner;
        this.cardNumber = cardNumber;
        this.nip = nip;
    }

    @Override
    public String getTypeCode()
    {
        return "DEMO";
    }

    @Override
    public String getCardNumber()
    {
        return cardNumber;
    }

    @Override
    public String getExtra()
    {
        return nip;
    }
}
