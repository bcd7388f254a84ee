package unnamed;

/**
 * Kind of a loyalty rule: how its calculator works out the reward.
 */
public enum RuleCategory {
	Regula_Spot,
	Regula_RabatOdIlosciTow,
	/** A discount the customer pays for with the card's points. */
	Regula_RabatZaPunkty,
	/** Required goods plus goods given free or at a lower price. */
	Regula_TowaryGratis,
	Regula_KuponPunktowy,
	Regula_BonPunktowy,
	Regula_BonKwotowyEmisja,
	Regula_KuponKwotowyOnlineEmisja,
	PromocjaCenowa,
	PromocjaCenowaPakietowa
}
