/*
 * Swing dialog content for issuing loyalty coupons or vouchers from rules stored in the local
 * database. The constructor creates the rule combo and loads rules before initView builds the
 * other widgets, so refreshFields and loadRules must cope with widgets that are still null.
 * Reading a card sets cardType, which filters the rules. Toggling a type checkbox also reloads the
 * rules, while the combo and spinner listeners refresh the shown name, nominal and total. Pressing
 * OK runs generate, which calls the static generateCoupons or generateVouchers; each asks the
 * loyalty service for entries, prints one document per valid entry and returns result lines.
 * accruePoints is a separate static helper that registers points for an amount.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.Icons;
import pl.com.galnolix.pcpos7.application.main.Shortcuts;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class LoyaltyCouponGenerator
  implements DialogWindow
{
  /**
   * Set by initView and null before it, so close and generate check it before closing the host.
   */
  private DialogHost host = null;

  private ActionContext actionContext = new ActionContext();
  private final ErrorReporter reporter;
  Font spinnerFont = new Font("Arial", 1, 24);
  Font titleFont = new Font("Arial", 1, 20);
  Font labelFont = new Font("Arial", 1, 16);
  Font comboFont = new Font("Arial", 0, 20);
  private KeyShortcut closeShortcut = null;
  private KeyShortcut okShortcut = null;
  /**
   * Raw list of LoyaltyRule objects shown in the combo; loadRules replaces it with a new list on
   * every reload.
   */
  private ArrayList rules = null;
  JComboBox ruleCombo = null;
  /**
   * Rule whose values are shown and issued; set by reloadRules and by RuleSelectionListener, and
   * may be null when the combo is empty.
   */
  LoyaltyRule selectedRule = null;
  private JSpinner quantitySpinner = null;
  private JTextField ruleNameField = null;
  private JTextField cardTypeField = null;
  private JTextField nominalField = null;
  private JTextField totalValueField = null;
  private JLabel totalValueLabel = null;
  private JCheckBox couponCheckBox = null;
  private JCheckBox voucherCheckBox = null;
  private final Card card;
  private final boolean interactive;
  /**
   * Card type from the last read that returned one; it stays null until then and is passed to the
   * rule query as a filter.
   */
  private Integer cardType;

  public LoyaltyCouponGenerator(ErrorReporter reporter, KeyShortcut closeShortcut, KeyShortcut okShortcut, Card card, boolean interactive)
  {
    this.reporter = reporter;
    this.closeShortcut = closeShortcut;
    this.okShortcut = okShortcut;
    this.card = card;
    this.interactive = interactive;

    // The combo is created here rather than in initView so that reloadRules can fill it from the
    // constructor; refreshFields skips the widgets that do not exist yet.
    this.ruleCombo = new JComboBox();
    this.ruleCombo.setFont(this.comboFont);
    this.ruleCombo.addItemListener(new RuleSelectionListener(this));

    // Runs with cardType null and no checkboxes yet, so loadRules queries both the coupon and the
    // voucher category.
    reloadRules();
  }

  final void readCard()
  {
    // Kept so the rules reload only when the read actually changes the type.
    Integer previousCardType = this.cardType;
    CardReadResult readResult = AppContext.get().readCard(this.reporter, this.card, this.interactive, true);
    this.reporter.handleCardRead(readResult, true);
    // A read that yields no card type keeps the earlier type, so a failed read does not drop the
    // rule filter; only while no type is known can a null result be stored.
    if ((readResult.getCardType() != null) || (this.cardType == null))
    {
      this.cardType = readResult.getCardType();
    }
    // Null-safe comparison: for example, null to 5 or 5 to 7 reloads the rules, while 5 to 5 and
    // null to null do not.
    if ((previousCardType == null) ? (this.cardType != null) : (!previousCardType.equals(this.cardType)))
    {
      reloadRules();
    }
  }

  final void reloadRules()
  {
    loadRules();

    // Clearing the combo can fire RuleSelectionListener, which then reads a null selection before
    // the new items are added.
    this.ruleCombo.removeAllItems();

    for (LoyaltyRule rule : (ArrayList<LoyaltyRule>)this.rules)
    {
      this.ruleCombo.addItem(rule);
    }

    // The first rule is set explicitly so that the fields show it even if the combo listener did
    // not fire for it.
    if (this.rules.size() > 0)
    {
      this.selectedRule = ((LoyaltyRule)this.rules.get(0));
      refreshFields();
    }
    else
    {
      // With no rules the name and value fields are not rewritten here; only the card label is
      // updated.
      refreshCardLabel();
    }
  }

  /**
   * Copies the selected rule into the name, nominal and total fields, or writes placeholder texts
   * when no rules are loaded. Each widget is skipped while null, because this also runs from the
   * constructor and the combo listener before initView has created them.
   */
  final void refreshFields()
  {
    if (this.selectedRule != null)
    {
      if (this.ruleNameField != null)
      {
        this.ruleNameField.setText(this.selectedRule.getName());
      }
      if (this.nominalField != null)
      {
        this.nominalField.setText(this.selectedRule.getNominal().toStringFormatted("0.00") + " PLN");
      }
      if (this.totalValueField != null)
      {
        // Nominal times quantity; for example, nominal 10.00 with quantity 3 shows 30.00 PLN.
        this.totalValueField.setText(totalValue().toStringFormatted("0.00") + " PLN");
      }
      if (this.totalValueLabel != null)
      {
        // Operation 2075 selects the coupon wording here, as it selects the coupon path in
        // generate; any other operation is labelled as vouchers.
        this.totalValueLabel.setText("Wartość " + (this.selectedRule.getOperation() == 2075 ? "kuponów" : "bonów"));
      }
    }
    else if ((this.rules == null) || (this.rules.size() == 0))
    {
      if (this.ruleNameField != null)
      {
        this.ruleNameField.setText("Brak reguł PC-Loyalty");
      }
      if (this.nominalField != null)
      {
        this.nominalField.setText("-");
      }
      if (this.totalValueField != null)
      {
        this.totalValueField.setText("Brak reguł PC-Loyalty");
      }
    }

    refreshCardLabel();
  }

  private void refreshCardLabel()
  {
    if (this.cardTypeField != null)
    {
      if (this.cardType == null)
      {
        this.cardTypeField.setText("Brak karty");
      }
      else
      {
        this.cardTypeField.setText(this.cardType.toString());
      }
    }
  }

  /**
   * Requires selectedRule and quantitySpinner to be non-null; the spinner value is turned into an
   * INumber through its string form.
   */
  private INumber totalValue()
  {
    return this.selectedRule.getNominal().multiply(TNumbersFactory.createNumber(this.quantitySpinner.getValue().toString()));
  }

  @Override
  public Dimension getDialogSize()
  {
    return null;
  }

  @Override
  public Point getDialogLocation()
  {
    return null;
  }

  @Override
  public Component getFocusComponent()
  {
    return null;
  }

  @Override
  public boolean canClose()
  {
    return true;
  }

  @Override
  public boolean isDirty()
  {
    return true;
  }

  @Override
  public boolean hasChanges()
  {
    return false;
  }

  @Override
  public Component getExtraPanel()
  {
    return null;
  }

  @Override
  public void applyParams()
  {
    // Shows the on-screen keyboard with this dialog's action context, where initView binds the
    // button shortcuts.
    AppLauncher.getKeyboard().show(this.actionContext);
  }

  @Override
  public void notifyHost()
  {
    AppLauncher.getKeyboard().hide();
  }

  @Override
  public void setLocked(boolean active)
  {
  }

  @Override
  public void close(boolean confirmed)
  {
    // The confirmed flag is ignored, and the call does nothing before initView has set the host.
    if (this.host != null)
    {
      this.host.close();
    }
  }

  /**
   * Asks for confirmation with the total value, then issues coupons for operation 2075 or vouchers
   * otherwise. Exceptions from issuing are printed and shown to the user, and the dialog stays
   * open; otherwise it closes afterwards unless the user answered NO.
   */
  final void generate()
  {
    if (this.selectedRule == null)
    {
      this.reporter.showInfo("PC-Loyalty", "Nie wybrano reguły do wygenerowania kuponu");
      return;
    }

    // The spinner model from initView keeps this within 1 to 10.
    int quantity = Integer.valueOf(this.quantitySpinner.getValue().toString()).intValue();

    // Only an explicit NO cancels; any other answer goes on to issue.
    if (this.reporter.askQuestion("Kupony PC-Loyalty", "Czy chcesz wygenerować " + (this.selectedRule.getOperation() == 2075 ? "kupony" : "bony") + " na łączną wartość: " + totalValue().toStringFormatted("0.00") + " PLN") == Answer.NO) {
      return;
    }
    try
    {
      if (this.selectedRule.getOperation() == 2075)
        generateCoupons(quantity, this.reporter, this.selectedRule, null);
      else
        generateVouchers(quantity, this.reporter, this.selectedRule, null);
    }
    catch (Exception exception) {
      exception.printStackTrace();
      this.reporter.showError("PC-Loyalty", exception.getMessage());
      return;
    }

    if (this.host != null)
    {
      this.host.close();
    }
  }

  /**
   * Requests quantity vouchers for the rule under a new random request id, then walks the returned
   * entries. An entry with an error code adds a numbered line to the error text; any other entry
   * is printed as a voucher and turned into a result line. An invalid code length or a print
   * failure aborts the loop and propagates. Returns an empty list, not null, when the service
   * returns nothing.
   */
  public static ArrayList generateVouchers(int quantity, ErrorReporter reporter, LoyaltyRule rule, Event event)
  {
    try
    {
      ArrayList results = new ArrayList();

      String requestId = UUID.randomUUID().toString();
      CouponResponse response = AppLauncher.getLoyaltyClient().issueVouchers(rule.getName(), rule.getCode(), rule.getOperation(), rule.getNominal(), requestId, quantity, event);
      // A null response, a null entry list and an empty entry list are all treated as nothing
      // generated.
      if ((response == null) || (response.getEntries() == null) || (response.getEntries().size() == 0))
      {
        reporter.showInfo("PC-Loyalty", "Nie wygenerowano żadnego bonu. Sprawdź połączenie z serwisem PC-Loyalty.");
        return new ArrayList();
      }

      String errors = "";
      for (int index = 0; index < response.getEntries().size(); index++)
      {
        LoyaltyEntry2 entry = (LoyaltyEntry2)response.getEntries().get(index);

        // Error entries print nothing; their message is looked up by error code and numbered by
        // 1-based position, so the third entry yields "LP. 3 - " followed by the message.
        if (entry.getErrorCode() > 0)
        {
          ResponseMessage message = new ResponseMessage(String.valueOf(entry.getErrorCode()));
          if ((message != null) && (message.getMessage() != null))
            errors = errors + "\nLP. " + (index + 1) + " - " + message.getMessage().toString();
        }
        else
        {
          if (entry == null)
            continue;
          // Only codes of length 12 or 16 pass. Any other length throws and stops the whole batch,
          // and vouchers printed for earlier entries stay printed.
          boolean shortCode = entry.getCode().length() == 12;
          boolean longCode = entry.getCode().length() == 16;
          if ((!shortCode) && (!longCode))
          {
            AppLauncher.getLogger().log(Level.FINER, "Bon nie może zostać wyemitowany, nieprawidłowa długość kodu bonu.");
            throw new Exception("Bon nie może zostać wyemitowany, nieprawidłowa długość kodu bonu.");
          }
          DateTime validFrom = entry.getValidFrom();
          DateTime validTo = entry.getValidTo();
          if (validTo != null)
          {
            validTo.addDays(-1);
          }
          try
          {
            CardHolderInfo holderInfo = new CardHolderInfo(rule.getDiscountRule());

            String ruleCode = rule.getCode();
            // Voucher documents use the discount rule's name and the fixed operation 2070, whereas
            // coupon documents use the loyalty rule's own name and operation.
            LoyaltyDocument document = VoucherFactory.createDocument(Integer.valueOf(ContextHolder.getInstance().getDocumentId(rule.getDiscountRule().getDocumentType())), rule.getDiscountRule().getName(), ruleCode, holderInfo.getTaxNumber(), holderInfo.getEmployee(), 2070);

            // The voucher takes the service's entry code, so the printed code, the transaction and
            // the result line all carry the same code.
            Option voucher = VoucherFactory.createVoucher(VoucherType.bon, rule.getNominal(), entry.getCode(), holderInfo.getHolderName(), AppLauncher.getDatabase().getSession().getCashier(), document, validFrom, validTo);

            // Only the first template for the document type and variant is used; a parse failure
            // is printed, and the voucher is then set up with a null template.
            ArrayList templates = AppLauncher.getDatabase().getTemplates().find(Integer.valueOf(document.getTypeId()), document.getVariant());
            Certificate template = null;
            if (templates.size() > 0)
            {
              try
              {
                template = CertificateParser.parse(new ByteArrayInputStream(((CertificateData)templates.get(0)).getData()));
              }
              catch (Exception parseException)
              {
                parseException.printStackTrace();
              }
            }

            String code = entry.getCode();
            voucher.setPrintout(code, voucher.getValidFrom(), voucher.getValidTo(), template);

            // Printing comes before the transaction is built, so a print exception leaves no
            // result line for this entry.
            AppLauncher.getPrinter().print(voucher, String.valueOf(AppLauncher.getDatabase().getPosNumber()));

            LoyaltyTransaction2 transaction = new LoyaltyTransaction2(voucher.getCode(), entry.getId(), entry.getValue(), entry.getValidFrom(), entry.getValidTo(), entry.getStatus());
            results.add(ResultLine.create(rule.getDiscountRule(), voucher.getCode(), transaction, RuleCategory.Regula_BonKwotowyEmisja, rule.getNominal(), null, rule.getNominal(), rule.getNominal(), new ArrayList()));
          }
          catch (Exception exception)
          {
            AppLauncher.getLogger().log(Level.WARNING, exception.getMessage());
            reporter.showError("PC-Loyalty wydruk bonu", exception.getMessage());
            exception.printStackTrace();
            throw exception;
          }
        }
      }

      // Error entries do not stop the successful ones; all their messages are shown together in
      // one dialog after the loop.
      if (errors.length() > 0)
      {
        String summary = "Wystąpiły błędy podczas generowania bonów:" + errors;
        AppLauncher.getLogger().log(Level.WARNING, "PCL-> " + summary);
        reporter.showError("PC-Loyalty", summary);
      }

      return results;
    }
    catch (Throwable thrown)
    {
      // Any throwable, including the checked Exception thrown above, leaves the method unwrapped
      // even though no throws clause is declared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Same flow as generateVouchers, but it calls issueCoupons and builds each coupon from the
   * entry's own value, the request id and the long-code flag; the document uses the rule's own
   * name and operation.
   */
  public static ArrayList generateCoupons(int quantity, ErrorReporter reporter, LoyaltyRule rule, Event event)
  {
    try
    {
      ArrayList results = new ArrayList();

      String requestId = UUID.randomUUID().toString();
      BonusResponse response = AppLauncher.getLoyaltyClient().issueCoupons(rule.getName(), rule.getCode(), rule.getOperation(), rule.getNominal(), requestId, quantity, event);

      if ((response == null) || (response.getEntries() == null) || (response.getEntries().size() == 0))
      {
        reporter.showInfo("PC-Loyalty", "Nie wygenerowano żadnego kuponu. Sprawdź połączenie z serwisem PC-Loyalty.");

        return new ArrayList();
      }

      String errors = "";
      for (int index = 0; index < response.getEntries().size(); index++)
      {
        LoyaltyEntry2 entry = (LoyaltyEntry2)response.getEntries().get(index);

        if (entry.getErrorCode() > 0)
        {
          ResponseMessage message = new ResponseMessage(String.valueOf(entry.getErrorCode()));
          if ((message != null) && (message.getMessage() != null))
            errors = errors + "\nLP. " + (index + 1) + " - " + message.getMessage().toString();
        }
        else
        {
          if (entry == null)
            continue;
          boolean shortCode = entry.getCode().length() == 12;
          boolean longCode = entry.getCode().length() == 16;
          // The same 12-or-16 length rule as for vouchers; longCode is also passed to
          // createCoupon.
          if ((!shortCode) && (!longCode))
          {
            AppLauncher.getLogger().log(Level.FINER, "Kupon nie może zostać wyemitowany, nieprawidłowa długość kodu kuponu.");
            throw new Exception("Kupon nie może zostać wyemitowany, nieprawidłowa długość kodu kuponu.");
          }
          DateTime validFrom = entry.getValidFrom();
          DateTime validTo = entry.getValidTo();
          if (validTo != null)
          {
            validTo.addDays(-1);
          }
          try
          {
            CardHolderInfo holderInfo = new CardHolderInfo(rule.getDiscountRule());

            LoyaltyDocument document = VoucherFactory.createDocument(Integer.valueOf(ContextHolder.getInstance().getDocumentId(rule.getDiscountRule().getDocumentType())), rule.getName(), rule.getCode(), holderInfo.getTaxNumber(), holderInfo.getEmployee(), rule.getOperation());
            Option coupon = VoucherFactory.createCoupon(entry.getCode(), entry.getValue(), validFrom, validTo, requestId, holderInfo.getHolderName(), VoucherKind.kwota, false, longCode, AppLauncher.getDatabase().getSession().getCashier(), document);

            ArrayList templates = AppLauncher.getDatabase().getTemplates().find(Integer.valueOf(document.getTypeId()), document.getVariant());
            Certificate template = null;
            if (templates.size() > 0)
            {
              try
              {
                template = CertificateParser.parse(new ByteArrayInputStream(((CertificateData)templates.get(0)).getData()));
              }
              catch (Exception parseException)
              {
                parseException.printStackTrace();
              }

            }

            coupon.setPrintout(coupon.getCode(), coupon.getValidFrom(), coupon.getValidTo(), template);
            AppLauncher.getPrinter().print(coupon, String.valueOf(AppLauncher.getDatabase().getPosNumber()));

            // The transaction and the result line carry the service's entry code under the online
            // coupon category.
            LoyaltyTransaction2 transaction = new LoyaltyTransaction2(entry.getCode(), entry.getId(), entry.getValue(), entry.getValidFrom(), entry.getValidTo(), entry.getStatus());
            results.add(ResultLine.create(rule.getDiscountRule(), entry.getCode(), transaction, RuleCategory.Regula_KuponKwotowyOnlineEmisja, rule.getNominal(), null, rule.getNominal(), rule.getNominal(), new ArrayList()));
          }
          catch (Exception exception)
          {
            AppLauncher.getLogger().log(Level.WARNING, exception.getMessage());
            reporter.showError("PC-Loyalty wydruk kuponu", exception.getMessage());
            exception.printStackTrace();
            throw exception;
          }
        }
      }

      if (errors.length() > 0)
      {
        String summary = "Wystąpiły błędy podczas generowania kuponów:" + errors;
        AppLauncher.getLogger().log(Level.WARNING, "PCL-> " + summary);
        reporter.showError("PC-Loyalty", summary);
      }

      return results;
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Registers points for the amount and returns the change in balance: for example, a balance of
   * 120.00 after 100.00 returns 20.00. It tells the user and returns ZERO when there is no
   * response, no balance, or zero points.
   */
  public static INumber accruePoints(ErrorReporter reporter, INumber amount, Event event)
  {
    String requestId = UUID.randomUUID().toString();
    PointsResponse pointsResponse = AppLauncher.getLoyaltyClient().registerPoints(amount, requestId, event);

    if ((pointsResponse != null) && (pointsResponse.getSummary().getBalance() != null) && (!pointsResponse.getSummary().getPoints().isZero()))
    {
      INumber difference = pointsResponse.getSummary().getBalance().subtract(pointsResponse.getSummary().getPreviousBalance());
      System.out.println(difference.toStringFormatted("0.00"));
      System.out.println(pointsResponse.getSummary().getPoints().toStringFormatted("0.00"));

      reporter.showInfo("PC-Loyalty", "Naliczono " + pointsResponse.getSummary().getPoints().toStringFormatted("0.00") + " punktów.\nStan konta loj. po transakcji: " + pointsResponse.getSummary().getBalance().toStringFormatted("0.00"));

      return difference;
    }

    reporter.showInfo("PC-Loyalty", "Nie naliczono punktów za tą transakcję!");
    return TNumbersFactory.ZERO;
  }

  /**
   * Rebuilds the rule list from database rules that match the current card type and the categories
   * chosen by the checkboxes.
   */
  private void loadRules()
  {
    this.rules = new ArrayList();

    RuleCategory[] categories = null;
    // If both checkboxes are null (before initView) or both are ticked, both categories are
    // queried; if neither is ticked, an empty category array is passed.
    if (((this.couponCheckBox == null) && (this.voucherCheckBox == null)) || ((this.couponCheckBox.isSelected()) && (this.voucherCheckBox.isSelected())))
      categories = new RuleCategory[] { RuleCategory.Regula_KuponKwotowyOnlineEmisja, RuleCategory.Regula_BonKwotowyEmisja };
    else if (this.couponCheckBox.isSelected())
      categories = new RuleCategory[] { RuleCategory.Regula_KuponKwotowyOnlineEmisja };
    else if (this.voucherCheckBox.isSelected())
      categories = new RuleCategory[] { RuleCategory.Regula_BonKwotowyEmisja };
    else
      categories = new RuleCategory[0];
    DiscountRule[] discountRules = RuleHelper.toArray(AppLauncher.getDatabase().getRules().find(this.cardType, categories));

    for (int index = 0; index < discountRules.length; index++)
    {
      DiscountRule discountRule = discountRules[index];
      if (discountRule == null)
        continue;
      // only rules whose attribute 75 is set to 1 are offered
      RuleAttribute attribute = discountRule.getAttribute(75);
      // A missing attribute or any value other than 1 skips the rule.
      if ((attribute == null) || (attribute.getIntValue().intValue() != 1))
        continue;
      this.rules.add(new LoyaltyRule(discountRule.getDescription(), discountRule.getName(), discountRule.getOperation(), MoneyConverter.toNumber(discountRule.getValue()), discountRule));
    }
  }

  /**
   * Builds the header, a two-column form of label and control pairs, and the OK and close buttons.
   * It must run before generate or totalValue, since they read the spinner it creates.
   */
  @Override
  public void initView(DialogHost dialogHost)
  {
    this.host = dialogHost;
    this.host.setTitle("Generator kuponów/bonów PC-Loyalty");

    this.host.getContentPane().setLayout(new BorderLayout());

    JPanel headerPanel = null;
    JLabel titleLabel = new JLabel("Generator kuponów/bonów PC-Loyalty");
    titleLabel.setFont(this.titleFont);
    headerPanel = new JPanel(new FlowLayout(1));
    headerPanel.add(titleLabel);

    JPanel formPanel = new JPanel(new SpringLayout());

    JLabel quantityLabel = null;
    quantityLabel = createLabel("Ilość: ");
    this.quantitySpinner = createSpinner(1, 10);
    this.quantitySpinner.setValue(Integer.valueOf(1));
    this.quantitySpinner.addChangeListener(new QuantityChangeListener(this));
    formPanel.add(quantityLabel);
    formPanel.add(this.quantitySpinner);

    JPanel typePanel = new JPanel(new SpringLayout());

    // Both boxes start ticked, which matches the both-category query the constructor already ran;
    // each toggle reloads the rules.
    this.couponCheckBox = createCheckBox("kuponowe", true);
    this.voucherCheckBox = createCheckBox("bonowe", true);
    typePanel.add(this.couponCheckBox);
    typePanel.add(this.voucherCheckBox);

    // One row of two columns, with 40 pixels of horizontal padding between the boxes.
    SpringUtilities.makeCompactGrid(typePanel, 1, 2, 0, 0, 40, 0);

    JLabel typeLabel = null;
    typeLabel = createLabel("Typ reguł:                ");
    formPanel.add(typeLabel);
    formPanel.add(typePanel);

    ActionButton cardButton = this.reporter.createButton(Icons.CARD, ButtonStyle.ICON_ON_LEFT);
    cardButton.setText("Wprowadź kartę");
    cardButton.bindShortcut(Shortcuts.READ_CARD.getKey(), this.actionContext, Shortcuts.READ_CARD.getLabel());
    cardButton.addActionListener(new ReadCardListener(this));

    JPanel cardPanel = new JPanel(new SpringLayout());
    JPanel cardTypePanel = new JPanel(new SpringLayout());
    this.cardTypeField = createTextField(false);
    this.cardTypeField.setText("Brak karty");
    this.cardTypeField.setHorizontalAlignment(0);

    JLabel cardTypeLabel = createLabel("Typ odczytanej karty");
    cardTypePanel.add(cardTypeLabel);
    cardTypePanel.add(this.cardTypeField);

    SpringUtilities.makeCompactGrid(cardTypePanel, 2, 1, 0, 5, 0, 10);

    cardPanel.add(cardButton);
    cardPanel.add(cardTypePanel);
    SpringUtilities.makeCompactGrid(cardPanel, 1, 2, 0, 0, 40, 0);

    JLabel cardLabel = createLabel("Karta klienta");
    formPanel.add(cardLabel);
    formPanel.add(cardPanel);

    JLabel ruleLabel = createLabel("Reguła: ");
    formPanel.add(ruleLabel);
    formPanel.add(this.ruleCombo);

    JPanel parametersPanel = new JPanel(new SpringLayout());

    JLabel ruleNameLabel = createLabel("Nazwa reguły: ");
    this.ruleNameField = createTextField(false);
    parametersPanel.add(ruleNameLabel);
    parametersPanel.add(this.ruleNameField);

    JLabel nominalLabel = createLabel("Nominał: ");
    this.nominalField = createTextField(false);
    parametersPanel.add(nominalLabel);
    parametersPanel.add(this.nominalField);

    parametersPanel.setBorder(BorderFactory.createTitledBorder("Parametry reguły"));

    // The row count is the component count divided by two, so components must be added as label
    // and field pairs.
    SpringUtilities.makeCompactGrid(parametersPanel, parametersPanel.getComponentCount() / 2, 2, 15, 15, 15, 15);

    JLabel spacerLabel = null;
    spacerLabel = createLabel("");
    // The blank label keeps the pairing intact, so the parameters panel falls into the control
    // column.
    formPanel.add(spacerLabel);
    formPanel.add(parametersPanel);

    this.totalValueLabel = createLabel("Wartość kuponów: ");
    this.totalValueField = createTextField(false);
    formPanel.add(this.totalValueLabel);
    formPanel.add(this.totalValueField);

    JPanel buttonPanel = new JPanel(new FlowLayout(1));

    ActionButton okButton = this.reporter.createButton(Icons.OK, ButtonStyle.ICON_ON_LEFT);
    okButton.setText("Ok");
    // okShortcut and closeShortcut must be non-null by this point.
    okButton.bindShortcut(this.okShortcut.getKey(), this.actionContext, this.okShortcut.getLabel());
    okButton.addActionListener(new GenerateListener(this));

    ActionButton closeButton = this.reporter.createButton(Icons.CLOSE, ButtonStyle.ICON_ON_LEFT);
    closeButton.setText("Zamknij");
    closeButton.bindShortcut(this.closeShortcut.getKey(), this.actionContext, this.closeShortcut.getLabel());
    closeButton.addActionListener(new CloseListener(this));

    buttonPanel.add(okButton);
    buttonPanel.add(closeButton);

    this.host.getContentPane().add(headerPanel, "North");

    // formPanel holds ten components in label-then-control order, which gives five rows of two
    // columns.
    SpringUtilities.makeCompactGrid(formPanel, formPanel.getComponentCount() / 2, 2, 20, 20, 10, 10);
    this.host.getContentPane().add(formPanel, "Center");

    this.host.getContentPane().add(buttonPanel, "South");

    this.host.getContentPane().setPreferredSize(new Dimension(700, 570));
    // Fills the fields now that they exist; earlier refreshes skipped them because they were null.
    refreshFields();
  }

  private JCheckBox createCheckBox(String text, boolean selected)
  {
    JCheckBox checkBox = new JCheckBox(text);
    checkBox.setFont(this.titleFont);
    checkBox.setSelected(selected);
    // Each checkbox gets its own listener, so one toggle triggers one reload.
    checkBox.addItemListener(new TypeChangeListener(this));

    return checkBox;
  }

  private JLabel createLabel(String text)
  {
    JLabel label = new JLabel(text);
    label.setFont(this.labelFont);
    return label;
  }

  private JTextField createTextField(boolean editable)
  {
    JTextField textField = new JTextField();
    textField.setFont(this.labelFont);
    textField.setEditable(editable);
    return textField;
  }

  private JSpinner createSpinner(int minimum, int maximum)
  {
    // The initial value 1 must lie within minimum to maximum, or SpinnerNumberModel rejects it.
    SpinnerNumberModel spinnerModel = new SpinnerNumberModel(1, minimum, maximum, 1);
    JSpinner spinner = new JSpinner(spinnerModel);
    spinner.setFont(this.spinnerFont);
    return spinner;
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // T is inferred as RuntimeException at call sites, so callers need no throws clause; the
    // declared return type only lets callers write throw.
    throw (T)thrown;
  }
}
