package pl.com.galnolix.pcm72.pcmrepl;

import unnamed.PriceDocType;

/**
 * Settings of price-change documents: tax from gross (pcmparPrzecenyPodatekOdBrutto), tax from the
 * value (pcmparPrzecenyVatOdWartosci), which stocks (pcmparPrzecenyTylkoStanyDodatnie) and what is
 * written (pcmparZakupyTypDokPrzeceny).
 */
class PriceChangeParams {

	int taxFromGross = 0;
	int vatFromValue = 0;
	PriceChangeMode changeMode = PriceChangeMode.Nieujemne;
	PriceDocType docType = PriceDocType.Zamrozenia;
}
