package unnamed;

/** One SIM card registration as the portal reports it. */
public interface SimRegistrationItem {

    String getId();

    String getBrand();

    String getMsisdn();

    String getIccid();

    DateTime getDate();

    /** The state's code. */
    String getResult();

    ResultState getResultState();

    String getDescription();
}
