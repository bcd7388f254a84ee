/*
 * Handles the customer's choice of paying in the card's currency. It reads the amounts, currency
 * text and rate from the terminal's TLV message, asks the customer yes or no, and builds the reply
 * for the terminal. The reply echoes the DF5A and DF5B elements unchanged and adds DF5D.
 * getResponse() is meaningful only after run() and is null when the dialog was cancelled.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class CurrencyDialogTask implements Runnable
{
    private TlvMessage tlvMsg;
    private MessageChannel channel;
    private CashierDisplay message;
    private CancelCheckImpl cancelCheck;
    /**
     * Written only by run(); it stays null until then, and also whenever the check reports
     * cancellation.
     */
    private byte[] respone = null;
    
    public CurrencyDialogTask(CashierDisplay msgDialog, MessageChannel channel, TlvMessage msg, CancelCheckImpl cancelCheck)
    {
        this.message = msgDialog;
        this.channel = channel;
        this.tlvMsg = msg;
        this.cancelCheck = cancelCheck;
    }

    @Override
    public void run()
    {
        INumber amount = TNumbersFactory.ZERO;
        INumber amountEur = TNumbersFactory.ZERO;
        int accu = 0;
        String waluta = "";
        INumber rate = TNumbersFactory.ZERO;
        TlvElement tot = null;
        TlvElement curr = null;
        for (TlvElement element : tlvMsg.elements)
        {
            switch (element.getTag())
            {
                case 0xDF5A:
                    tot = element;
                    break;
                case 0xDF5B:
                    curr = element;
                    break;
                case 0xDF02:
                    // DF02 is read as minor units and scaled to two decimals, so 12345 becomes
                    // 123.45.
                    amount = TNumbersFactory.createNumber(element.getValue()).divideStd(TNumbersFactory.HUNDRED, 2);
                    break;
                case 0xDF91:
                    // This is the number of decimal places in DF90: the prompt divides DF90 by
                    // 10^accu, so DF90 12345 with accu 2 shows 123.45.
                    accu = element.getInt();
                    break;
                case 0xDF92:
                    waluta = element.getText();
                    break;
                case 0xDF90:
                    amountEur = TNumbersFactory.createNumber(element.getValue());
                    break;
                case 0xDF93:
                    // first digit is the exponent, the rest is the scaled rate
                    String currency = Integer.toString(element.getInt());
                    // For example, getInt() 41234567 gives exp 4 and digits 1234567, so the rate
                    // is 123.4567.
                    int exp = Integer.parseInt(currency.substring(0, 1));
                    rate = TNumbersFactory.createNumber(currency.substring(1, currency.length()))
                            .divideStd(TNumbersFactory.createNumber(Math.pow(10, exp)), exp);
                    break;
            }
        }
        boolean isEurState = message.askYesNo("Czy płatność w walucie karty?\nKwota transakcji: " + amount.toStringFormatted("0.00") + " PLN" + "\nKurs wymiany: " + rate.toString()
                + "\nKwota transakcji po przewalutowaniu: " + amountEur.divideStd(TNumbersFactory.createNumber(Math.pow(10, accu)), accu).toStringFormatted("0.00") + " " + waluta,
                cancelCheck, CashierRole.CUSTOMER);
        message.showMessage("Przetwarzanie...");
        // Checked after the dialog returns, so a cancellation during the question discards the
        // answer and leaves the response null.
        if (!cancelCheck.isCancelled())
        {
            if (isEurState)
            {
                // The two replies differ only in the third argument to TlvElement.ofInt: 2 when
                // the customer accepts, 1 when they decline.
                TlvElement tag16Reps = TlvElement.ofInt((byte)0xDF, (byte)0x5D, 2, 1);
                respone = channel.buildMessage(ProtocolDirection.UP0_toTerminal, PaymentProcessType.tt_01CardPayment,
                            OperationCode.op_71CashierDialogResult, "", tot, curr, tag16Reps);
            }
            else
            {
                TlvElement tag16Reps = TlvElement.ofInt((byte)0xDF, (byte)0x5D, 1, 1);
                respone = channel.buildMessage(ProtocolDirection.UP0_toTerminal, PaymentProcessType.tt_01CardPayment,
                            OperationCode.op_71CashierDialogResult, "", tot, curr, tag16Reps);
            }
        }
    }

    public byte[] getResponse()
    {
        return respone;
    }
}
