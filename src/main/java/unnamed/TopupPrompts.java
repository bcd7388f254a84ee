/*
 * Static dialogs that gather what a top-up needs through a UserDialogs object. They cover a
 * product or operator, the operation mode and the amount, plus customer data: brand, client type,
 * names, identity numbers, document, country and company, followed by a confirmation screen. Later
 * prompts take earlier answers as input: payment type leads to mode, then operator, then amount,
 * and brand plus client type decide which fields are asked. Free text goes through the readField
 * loop, and choices are converted back to enums or numbers. Cancelling a choice or a required
 * field throws OperationException; fields that do not apply to a client type come back as null.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TopupPrompts {

  /**
   * Lists the keys of the catalog's products for the payment type that fit the mode, lets the user
   * pick one and returns that product. Offline keeps products of kind Kod and Online those of kind
   * Online. A payment type other than PREPAID or BILL leaves the list empty, so no key can match
   * and the method ends in OperationException.
   */
  protected static ProductLine4 selectProduct(UserDialogs ud, PaymentType type, ProductCatalog catalog, TopUpType operationMode) throws OperationException {

    List<String> keyNamesList = new ArrayList<String>();
    List<ProductLine4> productsList = new ArrayList<ProductLine4>();

    if (type == PaymentType.PREPAID) {
      productsList = catalog.getPrepaidProducts();
    }
    if (type == PaymentType.BILL) {
      productsList = catalog.getBillProducts();
    }

    for (ProductLine4 pr : productsList) {
      if (operationMode == TopUpType.Offline && pr.getKind() == ProductType.Kod) {
        keyNamesList.add(pr.getKey());
      }
      if (operationMode == TopUpType.Online && pr.getKind() == ProductType.Online) {
        keyNamesList.add(pr.getKey());
      }
    }
    DialogResult dr = ud.select("Wybierz produkt", keyNamesList.toArray(new String[0]));
    String selectedOption = dr.getInput();

    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Operacja anulowana");
    }

    // The second pass repeats the kind filter because a key alone may also match a product of the
    // other kind; the first match in catalog order wins.
    for (ProductLine4 pr : productsList) {
      if (pr.getKey().equals(selectedOption) && ((operationMode == TopUpType.Offline && pr.getKind() == ProductType.Kod) || (operationMode == TopUpType.Online && pr.getKind() == ProductType.Online))) {
        return pr;
      }
    }
    // Reached when the returned input matches no listed product key.
    throw new OperationException("Błąd wybory produktu");
  }

  /**
   * Kind Kod means Offline; every other kind, including null, maps to Online.
   */
  protected static TopUpType operationModeOf(ProductLine4 product) {
    if (product.getKind() == ProductType.Kod) {
      return TopUpType.Offline;
    }
    else {
      return TopUpType.Online;
    }
  }

  /**
   * Compares the product's count value with each operator id in declaration order, falling back to
   * Operator.Unknow when none matches.
   */
  protected static Operator findOperatorOf(ProductLine4 product) {
    for (Operator i : Operator.values()) {
      if (i.getId() == product.getCount()) {
        return i;
      }
    }
    return Operator.Unknow;
  }

  /**
   * The value from getEan is read either as a fixed amount or as a "min-max" range. A fixed "20"
   * returns 20 at once, and a non-numeric string throws NumberFormatException. For "5-100" the
   * user is asked again while the number is below 5 or above 100; entering 40 is accepted and 40
   * is returned.
   */
  protected static BigDecimal askAmount(UserDialogs ud, ProductLine4 product) throws OperationException {
    BigDecimal amount;

    String range = product.getEan();
    if (!range.contains("-")) {
      amount = new BigDecimal(range);
    }
    else {
      INumber minNumber = TNumbersFactory.createNumber(range.substring(0, range.indexOf("-")).trim());
      INumber maxNumber = TNumbersFactory.createNumber(range.substring(range.indexOf("-") + 1, range.length()));
      DialogResult dr = null;
      // Loops until Cancel or an in-range value; each out-of-range entry shows a message and calls
      // ThreadUtils.sleep(2000) before asking again.
      while (dr == null || dr.getButton() != ButtonResult.Cancel) {
        dr = ud.inputNumber("Wpisz nominał.\nZakres [" + range + "]", false);
        if (dr.getButton() != ButtonResult.Cancel) {
          // A number equal to either bound passes both checks, so the range is inclusive.
          if (dr.getNumber().compareTo(minNumber) == -1) {
            ud.showMessage("Wartość poniżej dopuszczalnej.");
            ThreadUtils.sleep(2000);
          }
          else {
            if (dr.getNumber().compareTo(maxNumber) == 1) {
              ud.showMessage("Wartość powyżej dopuszczalnej.");
              ThreadUtils.sleep(2000);
            }
            else {
              break;
            }
          }
        }
      }
      if (dr.getButton() == ButtonResult.Cancel) {
        throw new OperationException("Operacja anulowana");
      }
      amount = new BigDecimal(dr.getNumber().asInt());
    }

    return amount;
  }

  /**
   * Offers only the modes that some operator supports for the payment type. With exactly one mode
   * it returns that mode without a dialog; with both it asks and maps the chosen label back
   * through TopUpType.findByLabel.
   */
  protected static TopUpType askOperationMode(UserDialogs ud, PaymentType type) throws OperationException {
    List<String> options = new ArrayList<String>();
    TopUpType singleOperationModeCase = null;

    boolean isOnline = isModeAvailable(type, TopUpType.Online);
    boolean isOffline = isModeAvailable(type, TopUpType.Offline);

    if (isOnline) {
      options.add(TopUpType.Online.getLabel());
      singleOperationModeCase = TopUpType.Online;
    }
    if (isOffline) {
      options.add(TopUpType.Offline.getLabel());
      singleOperationModeCase = TopUpType.Offline;
    }
    if (options.size() == 1) {
      return singleOperationModeCase;
    }

    DialogResult dr = ud.select("Wybierz typ operacji", options.toArray(new String[0]));
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Operacja anulowana");
    }

    return TopUpType.findByLabel(dr.getInput());
  }

  /**
   * Returns true at the first operator with this payment type whose amount range (Online) or
   * amount list (Offline) is not "N/D"; any other mode gives false.
   */
  protected static boolean isModeAvailable(PaymentType type, TopUpType mode) {
    boolean b = false;
    for (Operator i : Operator.values()) {
      if (mode == TopUpType.Online) {
        if (!i.getAmountRange().equals("N/D") && type.equals(i.getPaymentType())) {
          b = true;
          break;
        }
      }
      else {
        if (mode == TopUpType.Offline) {
          if (!i.getAmountList().equals("N/D") && type.equals(i.getPaymentType())) {
            b = true;
            break;
          }
        }
      }
    }
    return b;
  }

  /**
   * Uses the same filter as isModeAvailable but also leaves out operators with id -1, shows their
   * names and resolves the chosen name with Operator.findByName.
   */
  protected static Operator askOperator(UserDialogs ud, PaymentType type, TopUpType mode) throws OperationException {
    List<String> operators = new ArrayList<String>();
    for (Operator i : Operator.values()) {
      if (i.getId() != -1) {
        if (mode == TopUpType.Online) {
          if (!i.getAmountRange().equals("N/D") && type.equals(i.getPaymentType())) {
            operators.add(i.getName());
          }
        }
        else {
          if (mode == TopUpType.Offline) {
            if (!i.getAmountList().equals("N/D") && type.equals(i.getPaymentType())) {
              operators.add(i.getName());
            }
          }
        }
      }
    }

    DialogResult dr = ud.select("Wybierz operatora", operators.toArray(new String[0]));
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Operacja anulowana");
    }

    return Operator.findByName(dr.getInput());
  }

  /**
   * Returns the raw text; nothing here checks its format or emptiness.
   */
  protected static String askPhoneNumber(UserDialogs ud) throws OperationException {
    DialogResult dr = ud.inputText("Podaj numer telefonu", false);
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Operacja anulowana");
    }
    return dr.getInput();
  }

  /**
   * Online reads the operator's amount range and Offline its amount list; any other mode,
   * including null, throws before a dialog opens.
   */
  protected static BigDecimal askAmountForOperator(UserDialogs ud, TopUpType operationMode, Operator operator) throws OperationException {

    String range;
    if (operationMode == TopUpType.Online) {
      range = operator.getAmountRange();
    }
    else {
      if (operationMode == TopUpType.Offline) {
        range = operator.getAmountList();
      }
      else {
        throw new OperationException("Nierozpoznany tryb operacji");
      }
    }

    DialogResult dr;
    // A hyphen selects free entry with inclusive bounds, as in askAmount. After every "/1" is
    // removed, "5-500/1" becomes "5-500", with minimum 5 and maximum 500.
    if (range.contains("-")) {
      range = range.replace("/1", "");
      INumber minNumber = TNumbersFactory.createNumber(range.substring(0, range.indexOf("-")).trim());
      INumber maxNumber = TNumbersFactory.createNumber(range.substring(range.indexOf("-") + 1, range.length()));
      dr = null;
      while (dr == null || dr.getButton() != ButtonResult.Cancel) {
        dr = ud.inputNumber("Wpisz nominał.\nZakres [" + range + "]", false);
        if (dr.getButton() != ButtonResult.Cancel) {
          if (dr.getNumber().compareTo(minNumber) == -1) {
            ud.showMessage("Wartość poniżej dopuszczalnej.");
            ThreadUtils.sleep(2000);
          }
          else {
            if (dr.getNumber().compareTo(maxNumber) == 1) {
              ud.showMessage("Wartość powyżej dopuszczalnej.");
              ThreadUtils.sleep(2000);
            }
            else {
              break;
            }
          }
        }
      }
      if (dr.getButton() == ButtonResult.Cancel) {
        throw new OperationException("Operacja anulowana");
      }
      return new BigDecimal(dr.getNumber().asInt());
    }
    else {
      // Otherwise the text is taken as a comma list: spaces are removed, it is passed to
      // ThreadUtils.split with ",", and the entries it returns are offered; the chosen text is
      // parsed as a BigDecimal, so "20" gives 20.
      String[] amounts = ThreadUtils.split(range.replaceAll(" ", ""), ",");
      dr = ud.select("Wybierz nominał", amounts);
      if (dr.getButton() == ButtonResult.Cancel) {
        throw new OperationException("Operacja anulowana");
      }
      return new BigDecimal(dr.getInput());
    }
  }

  /**
   * Offers each Brand constant's toString and converts the answer with Brand.valueOf. This relies
   * on toString returning the constant name; otherwise valueOf throws IllegalArgumentException.
   */
  protected static Brand askProvider(UserDialogs ud) throws OperationException {
    String providers[] = new String[Brand.values().length];
    for (int i = 0; i < Brand.values().length; i++) {
      providers[i] = Brand.values()[i].toString();
    }
    DialogResult dr = ud.select("Operator", providers);
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Anulowano podczas wyboru operatora");
    }
    return Brand.valueOf(dr.getInput());
  }

  /**
   * Every client type is offered except Company, which is left out for the six brands listed in
   * the condition below.
   */
  protected static ClientType askClientType(UserDialogs ud, Brand provider) throws OperationException {

    List<String> clientTypes = new ArrayList<String>();
    for (int i = 0; i < ClientType.values().length; i++) {
      if (ClientType.values()[i] != ClientType.Company) {
        clientTypes.add(ClientType.values()[i].getLabel());
      }
      else {
        if (provider != Brand.Play && provider != Brand.RedBull && provider != Brand.Fakt && provider != Brand.Plus && provider != Brand.Orange && provider != Brand.nju) {
          clientTypes.add(ClientType.values()[i].getLabel());
        }
      }
    }

    DialogResult dr = ud.select("Typ klienta", clientTypes.toArray(new String[0]));
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Anulowano podczas wyboru typu klienta");
    }
    return ClientType.findByLabel(dr.getInput());
  }

  protected static String askFirstName(UserDialogs ud) throws OperationException {
    return readField(ud, "Imię", "Imię", true, false, false, 0, 0);
  }

  protected static String askLastName(UserDialogs ud) throws OperationException {
    return readField(ud, "Nazwisko", "Nazwisko", true, false, false, 0, 0);
  }

  /**
   * Only a Citizen is asked. The answer must be digits and exactly 11 characters long, so "1234"
   * is rejected with the at-least-11 message.
   */
  protected static String askPesel(UserDialogs ud, ClientType clientType) throws OperationException {
    if (!clientType.equals(ClientType.Citizen)) {
      return null;
    }
    return readField(ud, "PESEL", "PESEL", true, true, false, 11, 11);
  }

  /**
   * One brand skips the field and returns null. Two brands make it optional, so a blank answer
   * returns "", and all others require it. A given value must be exactly 9 digits.
   */
  protected static String askMsisdn(UserDialogs ud, Brand provider) throws OperationException {
    String label = "MSISDN (Numer telefoniczny karty SIM - 9 cyfr)\n";

    boolean isRequired = true;

    if (provider == Brand.Lycamobile) {
      return null;
    }
    else {
      if (provider == Brand.Orange || provider == Brand.nju) {
        isRequired = false;
        label += "Pole opcjonalne";
      }
      else {
        label += "Pole obowiązkowe";
      }
    }

    return readField(ud, label, "MSISDN", isRequired, true, false, 9, 9);
  }

  /**
   * ICCID rules by brand group: the first group may leave it blank with no length limit, and the
   * second must enter exactly 3 characters. The third must enter it with no length limit, and any
   * other brand gets an optional field. Digits are not enforced here.
   */
  protected static String askIccid(UserDialogs ud, Brand provider) throws OperationException {
    String label = "ICCID (Identyfikator karty SIM/ICCID)\n";

    boolean isRequired = false;
    int lengthOfIccid = 0;
    int maxLengthOfIccid = 0;

    if (provider == Brand.Orange || provider == Brand.nju || provider == Brand.TMobile) {
      isRequired = false;
      label += "Pole opcjonalne";
    }
    else {
      if (provider == Brand.Play || provider == Brand.RedBull || provider == Brand.Fakt || provider == Brand.Virgin) {
        isRequired = true;
        label += "Pole obowiązkowe - ostatnie 3 cyfry";
        lengthOfIccid = 3;
        maxLengthOfIccid = 3;
      }
      else {
        if (provider == Brand.Plus || provider == Brand.Lycamobile) {
          isRequired = true;
          label += "Pole obowiązkowe";
        }
        else {
          label += "Pole opcjonalne";
        }
      }
    }

    return readField(ud, label, "ICCID", isRequired, false, false, lengthOfIccid, maxLengthOfIccid);
  }

  /**
   * Required free text with no format or length limits.
   */
  protected static String askRegistrationNumber(UserDialogs ud) throws OperationException {
    String label = "Numer rejestracji";
    boolean isRequired = true;
    return readField(ud, label, "Numer rejestracji", isRequired, false, false, 0, 0);
  }

  /**
   * Only foreigners and companies are asked; others get null. Labels are mapped back with
   * DocumentType.findByLabel.
   */
  protected static DocumentType askDocumentType(UserDialogs ud, ClientType type) throws OperationException {
    if (!(type.equals(ClientType.Foreigner) || type.equals(ClientType.Company))) {
      return null;
    }
    String[] documentTypes = new String[DocumentType.values().length];
    for (int i = 0; i < DocumentType.values().length; i++) {
      documentTypes[i] = DocumentType.values()[i].getLabel();
    }
    DialogResult dr = ud.select("Typ dokumentu", documentTypes);
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Anulowano podczas wyboru typu dokumentu");
    }
    return DocumentType.findByLabel(dr.getInput());
  }

  /**
   * Asks the same client types as askDocumentType; the number is required but otherwise unchecked.
   */
  protected static String askDocumentNumber(UserDialogs ud, ClientType type) throws OperationException {
    if (!(type.equals(ClientType.Foreigner) || type.equals(ClientType.Company))) {
      return null;
    }
    String label = "Numer Dokumentu";
    boolean isRequired = true;
    return readField(ud, label, "Numer Dokumentu", isRequired, false, false, 0, 0);
  }

  /**
   * Only foreigners are asked. Each option is the country's display name in the default locale, a
   * space and its three-letter ISO code, sorted as text. The method returns the last three
   * characters, so an entry built from "DE" yields "DEU".
   */
  protected static String askCountryCode(UserDialogs ud, ClientType type) throws OperationException {
    if (!type.equals(ClientType.Foreigner)) {
      return null;
    }
    String[] countryCodes = Locale.getISOCountries();

    List<String> options = new ArrayList<String>(countryCodes.length);
    for (String countryCode : countryCodes) {
      Locale locale = new Locale("", countryCode);
      options.add(locale.getDisplayCountry() + " " + locale.getISO3Country());
    }
    Collections.sort(options);
    DialogResult dr = ud.select("Wybierz kod kraju", options.toArray(new String[0]));
    if (dr.getButton() == ButtonResult.Cancel) {
      throw new OperationException("Anulowano podczas wyboru kodu kraju");
    }
    String selectedOption = dr.getInput();
    selectedOption = selectedOption.substring(selectedOption.length() - 3, selectedOption.length());
    return selectedOption;
  }

  /**
   * Only companies are asked; any non-empty text is accepted.
   */
  protected static String askCompanyName(UserDialogs ud, ClientType type) throws OperationException {
    if (!type.equals(ClientType.Company)) {
      return null;
    }
    return readField(ud, "Nazwa firmy", "Nazwa firmy", true, false, false, 0, 0);
  }

  /**
   * Companies only; digits are enforced, but with both limits at 0 no length is checked.
   */
  protected static String askNip(UserDialogs ud, ClientType type) throws OperationException {
    if (!type.equals(ClientType.Company)) {
      return null;
    }
    return readField(ud, "NIP", "NIP", true, true, false, 0, 0);
  }

  /**
   * Prompts until it can return or throw. Text confirmed with OK is checked in order: digits when
   * onlyDigits is set, letters when withoutDigits is set, then minimum and maximum length, where 0
   * turns a limit off. Each failure shows a message, calls ThreadUtils.sleep(2000) and asks again.
   * Empty or non-OK answers throw on Cancel for a required field and ask again in other required
   * cases. For an optional field they return "", Cancel included.
   */
  private static String readField(UserDialogs ud, String label, String fieldName, boolean isRequired, boolean onlyDigits, boolean withoutDigits, int lengthOfField, int maxLengthOfField) throws OperationException {
    for (; ; ) {
      DialogResult dr = ud.inputText(label, false);
      if (dr.getButton() == ButtonResult.Ok && dr.getInput().length() > 0) {
        String res = dr.getInput();
        if (ThreadUtils.violates(res, ThreadUtils.DIGITS_ONLY) && onlyDigits) {
          ud.showMessage("Pole powinno zawierać tylko cyfry");
          ThreadUtils.sleep(2000);
        }
        else {
          if (ThreadUtils.violates(res, ThreadUtils.LETTERS_ONLY) && withoutDigits) {
            ud.showMessage("Pole powinno zawierać tylko litery, spacje, myślnik");
            ThreadUtils.sleep(2000);
          }
          else {
            if (lengthOfField != 0 && res.length() < lengthOfField) {
              ud.showMessage("Pole powinno zawierać przynajmniej " + lengthOfField + " znaków");
              ThreadUtils.sleep(2000);
            }
            else {
              if (maxLengthOfField != 0 && res.length() > maxLengthOfField) {
                ud.showMessage("Pole powinno zawierać maksymalnie " + maxLengthOfField + " znaków");
                ThreadUtils.sleep(2000);
              }
              else {
                return res;
              }
            }
          }
        }
      }
      else {
        if (dr.getButton() == ButtonResult.Cancel && isRequired) {
          throw new OperationException("Anulowano podczas podawania wymaganego parametru: " + fieldName);
        }
        else {
          if (isRequired) {
            ud.showMessage("Pole jest wymagane, podaj aby kontynuować operację");
            ThreadUtils.sleep(2000);
          }
          else {
            return "";
          }
        }
      }
    }
  }

  /**
   * Builds a summary of the collected data and throws OperationException unless the user presses
   * Ok. Null arguments are skipped, but an optional field left blank in readField is "" rather
   * than null, so its label, such as "ICCID: ", still appears.
   */
  protected static void confirmData(UserDialogs ud, Brand provider, ClientType type, String firstName, String lastName, String pesel, String msisdn, String iccid, DocumentType documentType, String documentNumber, String countryCode, String companyName, String nip) throws OperationException {
    String sb = "" + provider.toString() + ", " + type.getLabel() + ": " + firstName + " " + lastName + ", \n";

    if (companyName != null) {
      sb += companyName + ", ";
    }
    if (nip != null) {
      sb += "NIP: " + nip + ",\n";
    }
    if (pesel != null) {
      sb += "PESEL " + pesel + ", ";
    }
    if (documentType != null) {
      sb += documentType.getLabel() + ": ";
    }
    if (documentNumber != null) {
      sb += documentNumber + ", ";
    }
    if (countryCode != null) {
      sb += countryCode + ", ";
    }
    // The MSISDN and ICCID part always starts on a new line, even when both are null.
    sb += "\n";
    if (msisdn != null) {
      sb += "MSISDN: " + msisdn + ", ";
    }
    if (iccid != null) {
      sb += "ICCID: " + iccid;
    }

    DialogResult dr = ud.confirm("Czy dane poprawne?\n" + sb);
    if (dr.getButton() != ButtonResult.Ok) {
      throw new OperationException("Wprowadzone dane nie zostały potwierdzone");
    }
  }
}
