package unnamed;

/**
 * Service endpoint returned by TopupService.getTopupProcessorPort.
 */
public interface TopupProcessor {

  public TopupResponse topup(TopupOrder topupOrder);

  public TopupResponse queryTopup(SessionRequest sessionRequest);

  public TopupReply reserveTopup(TopupAmountRequest topupAmountRequest);

  public TopupReply cancelTopup(SessionRequest sessionRequest);
}
